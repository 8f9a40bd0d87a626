/*
 * Encodes the JSON text as UTF-8 and writes it to the path, creating the file or replacing what it
 * held.
 */
package com.torvitro.dbvalidator.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes JSON text to a file.
 */
public class JSONWriter {

	public void writeJSON(String json, String filePath) throws IOException {
		Files.write(Paths.get(filePath), json.getBytes(StandardCharsets.UTF_8));
	}
}
