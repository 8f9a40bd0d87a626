package com.torvitro.dbvalidator.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command-line entry point that fills one shared MainObject from flags and then runs it; all state
 * lives in the static data field.
 */
public class APIMain {

	private static MainObject data = new MainObject();
	
	public static void main(String[] args) {
		try {
			parseArgs(args);				// parses arguments and assigns the data object
			System.out.println("data =  "+data);			// for debugging
			data.processData();		// connects, runs the query and writes the result
			// Exit code 0 is only reached when both parsing and processing return; any exception
			// skips it and ends the run with code 1 after printing it.
			System.exit(0);		// termination with code 0
		} catch (Exception e) {
			System.err.println("Exception occured in main: " + e);
			System.exit(1);
		}
		
	
	}
	/**
	 * @param args
	 * Takes in command line arguments as input and
	 * assigns them into the respective data members of MainObject
	 */
	private static void parseArgs(String[] args) {
		
		
		List<String> argsList = Arrays.asList(args);	// Arguments converted to list to utilize list iterator
		
		Iterator<String> it = argsList.iterator();
		// cycles through the iterator providing the data to relevant strings
		while(it.hasNext()) {
			String currentArg = it.next();
			// Flags are matched after trimming and ignoring case, so "-C" and " -c" both select
			// the connection URL; the value is the next argument taken as-is.
			if(currentArg.trim().equalsIgnoreCase("-c")) {
				// A flag given as the last argument makes it.next() throw NoSuchElementException,
				// which main reports before exiting with code 1.
				data.setConnectionURL(it.next());
			}
			else if(currentArg.trim().equalsIgnoreCase("-u")) {
				data.setUsername(it.next());
			}
			else if(currentArg.trim().equalsIgnoreCase("-p")) {
				data.setPassword(it.next());
			}
			else if(currentArg.trim().equalsIgnoreCase("-q")) {
				// A quoted query arrives split into words; they are rejoined with single spaces
				// and one trailing space. Example: "select * from t" as args "\"select", "*",
				// "from", "t\"" becomes "select * from t ".
				StringBuilder query = new StringBuilder();
				if(it.hasNext()) {
					String first = it.next();
					if(!first.startsWith("\"")) {								// if no start of quotation mark
						query.append(first).append(" ");
						data.setQuery(query.toString());						// then put the string back to query
						// An unquoted query keeps only its first word; any following words are
						// then read as flags or ignored.
						continue;
					}else if(first.length() > 1 && first.endsWith("\"")) {		// the whole query quoted in one word
						data.setQuery(first.substring(1, first.length()-1));
						continue;
					}else {
						query.append(first.substring(1, first.length())).append(" ");		// else cut the quotation mark
					}	
				}
				while(it.hasNext()) {
					String currentData = it.next();
					if(currentData.endsWith("\"")) {
						query.append(currentData.substring(0, currentData.length()-1)).append(" ");		// if the end has a quotation mark, cut it and get out of loop
						break;
					}
					query.append(currentData).append(" ");					// else append data with whole word and continue iteration
				}
				data.setQuery(query.toString());
			}
			else if(currentArg.trim().equalsIgnoreCase("-t")) {
				data.setResultType(it.next());
			}
			else if(currentArg.trim().equalsIgnoreCase("-r")) {
				data.setResponseStructureFilePath(it.next());
			}
			else if(currentArg.trim().equalsIgnoreCase("-a")) {
				data.setActualResponseFilePath(it.next());
			}
			else if(currentArg.trim().equalsIgnoreCase("-f")) {
				String f_data = it.next();
				String currencyWiseAmmountField[] = null;
				Map<String, String[]> currencyWithAmmountFiled = new HashMap<String, String[]>();
				if(!f_data.equalsIgnoreCase("")) {
					// Format is currency:field1,field2;currency2:field3. Example:
					// "USD:amt,fee;EUR:total" gives USD to [amt, fee] and EUR to [total]. An entry
					// without ':' fails on temp_split[1].
					currencyWiseAmmountField = f_data.split(";");
					for (String eachCurrency : currencyWiseAmmountField) {
						String temp_split[] = eachCurrency.split(":");
						String ammountAttributes[] = temp_split[1].split(",");
						currencyWithAmmountFiled.put(temp_split[0], ammountAttributes);
					}				}
				else {
					// An empty -f value stores an empty immutable map, which later means no amount
					// transformation.
					currencyWithAmmountFiled = Collections.emptyMap();
					System.out.println("Error! Could not get Currency and Ammount Fields");
				}
				data.setCurrencyAndAmountFields(currencyWithAmmountFiled);
			}	
			else if(currentArg.trim().equalsIgnoreCase("-n")) {
				data.setClassForName(it.next());
			}
			else {
				// Unknown flags consume and print the following argument too, so an unknown flag
				// swallows its would-be value.
				System.out.println("Ignored Data "+it.next());	// In case there is any unnecessary data
			}
		}
	}
	
}
