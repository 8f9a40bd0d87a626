package com.torvitro.dbvalidator.core;

import com.torvitro.dbvalidator.utils.CsvWriter;
import com.torvitro.dbvalidator.utils.JSONWriter;
import com.torvitro.dbvalidator.utils.TransformationUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Holds all parsed options and runs the whole flow: connect, query, then write JSON or CSV output.
 */
public class MainObject {

	private static final String defaultActualResponseFilePathJSON = "actualResponse.json";
	private static final String defaultActualResponseFilePathCSV = "actualResponse.csv";
	private List<List<String>> tabularList = null;
	private String connectionURL = "";
	private String username = "";
	private String pass = "";
	private String query = "";				// Store query that is to be executed in database
	private String resultType = ""; 		// json or others
	private String responseStructureFilePath = "";		// To get the Response Structure Json File path
	private String actualResponseFilePath = defaultActualResponseFilePathJSON;			// To write the ActualResponse Json data into this from the results of Query
	/**
	 * Maps a currency key to the amount field names used by the JSON transformation; empty means
	 * no transformation.
	 */
	private Map<String, String[]> currencyWithAmount = new HashMap<String, String[]>();
	private String forName = "";
	
	public void processData() throws Exception {
			
		
		ConnectionFactory factory = new ConnectionFactory();					// Creating Connection Factory 
		Connection conn = null;													// Assigning a Connection as null
		Extractor extractor = new Extractor();									// Extractor Object
		
		if (getConnectionURL().isEmpty()) {
			System.out.println("Please provide connection String...");
		} 
		else {
			
				// If either username or password is missing, both are ignored and the URL alone is
				// used, so credentials must travel inside the URL.
				if(getUsername().isEmpty() || getPassword().isEmpty()) {
					System.out.println("Username password not found seperately");
					try {
						conn = factory.getConnection(getConnectionURL());
						System.out.println("BQ Connection created!!");
					} catch (SQLException e) {
						e.printStackTrace();
						throw e;
					}
				}
				else {	
					try {
						// The driver class name is used only on the credentials path; the URL-only
						// path never loads it.
						if(forName!=null && !forName.trim().equals("")) {
							conn = factory.getConnection(getConnectionURL(), forName, getUsername(), getPassword());
							if(conn==null) {
								System.out.println("SQL Connection not created!!");
							}
							else {
								System.out.println("SQL Connection created!!");
							}
						}
						else {
							conn = factory.getConnection(getConnectionURL(), getUsername(), getPassword());
						}
					} catch (SQLException e) {
						e.printStackTrace();
						throw e;
					}
				}
		}
		// conn is still null here if the URL was empty or the driver class was not found; the query
		// step then fails and lands in the generic handler.
		extractor.setConection(conn);
		
		if (getQuery().isEmpty()) {
			System.err.println("Did not find query that is to be executed!!");
		} else {
			try {
				
				ResultFormatters result = new ResultFormatters();
				
				ResultSet resultSet = extractor.executeQuery(getQuery());
				List<List<String>> resultTableList = result.getListOfListResult(resultSet);
				System.out.println("Initialized rs Column Count = "+resultSet.getMetaData().getColumnCount());
				// Only "json" (any case, trimmed) selects JSON; every other value, including
				// empty, selects CSV.
				if (getResultType().trim().equalsIgnoreCase("json")) {
					System.out.println("Result type : json");
					
					JSONWriter writer = new JSONWriter();
					// Without -a the JSON goes to actualResponse.json; an empty -a value writes nothing.
					if (!getActualResponseFilePath().isEmpty()) {
						System.out.println("Found data in Actual Response Path");
						if (!getResponseStructureFilePath().isEmpty()) {
							System.out.println("Transformation!!");
							
							// writing pretty json here after transforming json for amount
							// if no transformation is required, getJSONResult() of the ResultFormatters is used

							try {
								
								TransformationUtils tu = new TransformationUtils();			// Class handling all the transformation
								
								JSONParser parser = new JSONParser();					// Parses the String data or file data which is passed to the obj
								
								// The structure file must hold a single JSON object; an array
								// causes the ClassCastException handled below.
								JSONObject responseStructure;
								try (FileReader structureReader = new FileReader(getResponseStructureFilePath())) {
									responseStructure = (JSONObject) parser.parse(structureReader);		// Parse is done
								}
								System.out.println("Found Response Structure");
								
								JSONArray transformedActual = null;	// To store the json Array after transformation

								if (getCurrencyAndAmountFields().isEmpty()) {
									System.out.println(
											"Transformation is not Required as There are no Amount Fields in Response Structure");
									transformedActual = result.getJSONResult(resultTableList);
									System.out.println("Transformed Json:" + transformedActual);
								} else {
									System.out.println(
											"Transformation is Required as There is Amount Field Present in Response Structure");
									System.out.println("Working on Transformation . . .");
									// Parameters : json data, responseStructure, CurrandAmtFields
									transformedActual = tu.transformForAmount(result.getJSONResult(resultTableList),
											responseStructure, getCurrencyAndAmountFields()); 
									System.out.println("Transformed Json:" + transformedActual);
								}
								
								Gson gson = new GsonBuilder().setPrettyPrinting().create();			// for pretty printing
								JsonParser jp = new JsonParser();
								// The simple-json array is re-parsed with Gson only to
								// pretty-print it before writing.
								JsonElement je = jp.parse(transformedActual.toJSONString());		// Parse the result
								String prettyJsonString = gson.toJson(je);							// pretty formatted
								
								writer.writeJSON(prettyJsonString, getActualResponseFilePath());

							} catch (ClassCastException e) {
								System.out.println("Error: Please make sure that your \"Expected_Response.json\" is a JSON only. Should not be Array of JSON ");
								e.printStackTrace();
								throw e;
							} catch (FileNotFoundException e) {
								System.err.println("The file specified was not found!!");
								e.printStackTrace();
								throw e;
							} catch (IOException e) {
								System.err.println("Faced an IO Exception!!");
								e.printStackTrace();
								throw e;
							} catch (ParseException e) {
								System.err.println("Unable to parse the json File!!");
								e.printStackTrace();
								throw e;
							}
						}

						else {						
							// writing pretty json here instead of immediate to file after result json result is got from the method
							// writes to a file as pretty json with line separators after every line element starting and ending curly brackets
							
							Gson gson = new GsonBuilder().setPrettyPrinting().create();
							JsonParser jp = new JsonParser();
							JsonElement je = jp.parse(result.getJSONResult(resultTableList).toJSONString());
							String prettyJsonString = gson.toJson(je);
							writer.writeJSON(prettyJsonString, getActualResponseFilePath());
						}
					}
				}
				else  {
					System.out.println("Into CSV Mode");
					CsvWriter writer = new CsvWriter();
					// CSV mode always writes to the fixed actualResponse.csv and ignores the -a
					// path.
					writer.writeToCSV(resultTableList , defaultActualResponseFilePathCSV ,",");
				}
			} 
			catch(SQLException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				throw e;
			}
			catch (Exception f) {
				System.out.println(f.getMessage());
				f.printStackTrace();
				throw f;
			}
			finally {
				if (conn != null) {
					conn.close();		// also closes the statement and result set of the query
				}
			}
		}
	}
	
	public String getConnectionURL() {
		return connectionURL;
	}



	public void setConnectionURL(String connectionURL) {
		this.connectionURL = connectionURL;
	}



	public String getUsername() {
		return username;
	}



	public void setUsername(String username) {
		this.username = username;
	}



	public String getPassword() {
		return pass;
	}



	public void setPassword(String password) {
		this.pass = password;
	}



	public String getQuery() {
		return query;
	}



	public void setQuery(String query) {
		this.query = query;
	}



	public String getResultType() {
		return resultType;
	}



	public void setResultType(String resultType) {
		this.resultType = resultType;
	}



	public String getResponseStructureFilePath() {
		return responseStructureFilePath;
	}



	public void setResponseStructureFilePath(String responseStructureFilePath) {
		this.responseStructureFilePath = responseStructureFilePath;
	}



	public String getActualResponseFilePath() {
		return actualResponseFilePath;
	}



	public void setActualResponseFilePath(String actualResponseFilePath) {
		this.actualResponseFilePath = actualResponseFilePath;
	}



	public Map<String, String[]> getCurrencyAndAmountFields() {
		return currencyWithAmount;
	}



	public void setCurrencyAndAmountFields(Map<String, String[]> currencyWithAmount) {
		this.currencyWithAmount = currencyWithAmount;
	}
	
	/**
	 * Renders the currency map as "(KEY: [f1, f2] ...)". Example: USD to [amt] gives "(USD: [amt]
	 * )".
	 */
	public String printCurrencyAmount() {
		StringBuilder sb = new StringBuilder();
		Iterator it = currencyWithAmount.entrySet().iterator();
		
		sb.append("(");
		while (it.hasNext()) {
			Map.Entry<String, String[]> pair = (Map.Entry<String, String[]>)it.next();
			sb.append(pair.getKey()+": ");
			sb.append(Arrays.toString(pair.getValue()));
			sb.append(" ");
		}
		sb.append(")");
		
		return sb.toString();
	}
	
	/**
	 * Printed by main on startup; the password is replaced with asterisks, but the connection URL
	 * and username are printed as given.
	 */
	@Override
	public String toString() {
		// the password is masked, this output is printed to the console
		return "MainObject [tabularList=" + tabularList + ", connectionURL=" + connectionURL + ", username=" + username
				+ ", pass=****" + ", query=" + query + ", resultType=" + resultType + ", responseStructureFilePath="
				+ responseStructureFilePath + ", actualResponseFilePath=" + actualResponseFilePath
				+ ", currencyWithAmount=" + currencyWithAmount + ", forName=" + forName + "]";
	}

	public void setClassForName(String forName) {
		this.forName = forName;
	}
	
	public String getClassForName() {
		return forName;
	}
}
