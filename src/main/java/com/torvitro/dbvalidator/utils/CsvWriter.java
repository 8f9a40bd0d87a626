package com.torvitro.dbvalidator.utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Writes a table of strings as separated values, one line per list.
 */
public class CsvWriter {

	/**
	 * Joins each list's values with the separator; a null value is written as an empty field.
	 */
	public void writeToCSV(List<List<String>> rows, String filePath, String separator) throws IOException {
		// Creates the file or truncates an existing one, and writes the text as UTF-8.
		try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(filePath))) {
			for (List<String> row : rows) {
				for (int i = 0; i < row.size(); i++) {
					// Values are written without quoting, so the separator must not appear inside
					// a value.
					if (i > 0)
						writer.write(separator);
					if (row.get(i) != null)
						writer.write(row.get(i));
				}
				writer.newLine();
			}
		}
	}
}
