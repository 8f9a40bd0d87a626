package com.torvitro.dbvalidator.core;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Turns query results into a table of strings and the table into JSON.
 */
public class ResultFormatters {

	/**
	 * Reads the result set once: the first list holds the column labels, then one list per row
	 * with each column's string value (SQL NULL stays null). The result set is left open.
	 */
	public List<List<String>> getListOfListResult(ResultSet resultSet) throws SQLException {
		List<List<String>> table = new ArrayList<List<String>>();
		ResultSetMetaData metaData = resultSet.getMetaData();
		int columnCount = metaData.getColumnCount();
		List<String> header = new ArrayList<String>();
		// JDBC columns are numbered from 1, so the loop runs from 1 to columnCount inclusive.
		for (int i = 1; i <= columnCount; i++) {
			// The label is the SQL alias where the query gives one, which can differ from the
			// column name.
			header.add(metaData.getColumnLabel(i));
		}
		table.add(header);
		while (resultSet.next()) {
			List<String> row = new ArrayList<String>();
			for (int i = 1; i <= columnCount; i++) {
				// getString returns null for SQL NULL, and that null is kept in the row.
				row.add(resultSet.getString(i));
			}
			table.add(row);
		}
		return table;
	}

	/**
	 * One JSON object per data row of the table, keyed by the labels in its first list.
	 */
	@SuppressWarnings("unchecked")
	public JSONArray getJSONResult(List<List<String>> table) {
		JSONArray rows = new JSONArray();
		// An empty table throws here; getListOfListResult always puts a header first.
		List<String> header = table.get(0);
		// The header is skipped, so a table with only a header gives an empty array.
		for (List<String> values : table.subList(1, table.size())) {
			JSONObject row = new JSONObject();
			for (int i = 0; i < header.size(); i++) {
				// If two columns share a label, the later column's value replaces the earlier one.
				row.put(header.get(i), values.get(i));
			}
			rows.add(row);
		}
		return rows;
	}
}
