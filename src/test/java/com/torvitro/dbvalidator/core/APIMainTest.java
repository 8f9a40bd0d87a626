/*
 * Each test hands APIMain command-line flags through run, then reads what the child left in the
 * temporary folder. CSV output is compared line by line, JSON by parsed value. Input files such as
 * structure.json are written into that folder first, because the child's working directory is the
 * folder, so relative paths resolve there. The rule gives every test a fresh folder, so one test's
 * output can never satisfy another's assertions.
 */
package com.torvitro.dbvalidator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.parser.JSONParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program from its start as a user does, in a child JVM working in a temporary folder
 * (APIMain ends in System.exit), against an in-memory H2 database.
 */
public class APIMainTest {

	/**
	 * An in-memory database exists only inside the child JVM, so each run starts empty; the
	 * queries build their rows from VALUES and need no tables.
	 */
	private static final String URL = "jdbc:h2:mem:test";
	/**
	 * H2 upper-cases unquoted aliases, hence the ID and NAME keys and header.
	 */
	private static final String QUERY = "select * from (values (1, 'a'), (2, null)) as t(id, name)";
	// the pretty printer leaves out members that are null
	private static final String ROWS = "[{\"ID\": \"1\", \"NAME\": \"a\"}, {\"ID\": \"2\"}]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs APIMain with the arguments and hands back what it printed. */
	private String run(String... args) throws Exception {
		// Same Java installation and classpath as the test JVM, so the child finds APIMain and its
		// libraries.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), APIMain.class.getName()));
		command.addAll(Arrays.asList(args));
		// stderr joins stdout in output.txt, so error messages reach the returned text; waitFor
		// makes sure the files are complete before any assertion reads them.
		new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true)
				.redirectOutput(file("output.txt")).start().waitFor();
		return read("output.txt");
	}

	private File file(String name) {
		return new File(folder.getRoot(), name);
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * json-simple parses into maps and lists, so key order and whitespace don't affect equality.
	 */
	private void assertJSON(String expected, String actual) throws Exception {
		assertEquals(new JSONParser().parse(expected), new JSONParser().parse(actual));
	}

	@Test
	public void csvExportWritesHeaderAndRows() throws Exception {
		run("-c", URL, "-q", QUERY);
		// Row 2's null NAME becomes an empty last field, "2,".
		assertEquals(Arrays.asList("ID,NAME", "1,a", "2,"), Files.readAllLines(file("actualResponse.csv").toPath()));
	}

	@Test
	public void credentialsAndDriverClassReachTheSameRows() throws Exception {
		run("-c", URL, "-u", "sa", "-p", "secret", "-n", "org.h2.Driver", "-q", QUERY);
		assertEquals(Arrays.asList("ID,NAME", "1,a", "2,"), Files.readAllLines(file("actualResponse.csv").toPath()));
	}

	@Test
	public void jsonExportWritesPrettyArray() throws Exception {
		run("-c", URL, "-q", QUERY, "-t", "json", "-a", "out.json");
		// Checks the pretty layout, which the parsed comparison below cannot see.
		assertTrue(read("out.json").startsWith("[\n  {"));
		assertJSON(ROWS, read("out.json"));
	}

	@Test
	public void structureWithoutAmountFieldsWritesPlainJSON() throws Exception {
		Files.write(file("structure.json").toPath(), "{\"ID\": \"\", \"NAME\": \"\"}".getBytes());
		run("-c", URL, "-q", QUERY, "-t", "json", "-a", "out.json", "-r", "structure.json");
		assertJSON(ROWS, read("out.json"));
	}

	@Test
	public void amountFieldsAreReshapedPerCurrency() throws Exception {
		// TOTAL's key currencyCode also gets its currency, as the expected rows show.
		Files.write(file("structure.json").toPath(), ("{\"AMOUNT\": {\"value\": 0.0, \"currency\": \"\"},"
				+ " \"TOTAL\": {\"value\": 0, \"currencyCode\": \"\"}}").getBytes());
		run("-c", URL, "-q", "select * from (values (1, 10.50, 3), (2, 20.00, 4)) as t(id, amount, total)",
				"-t", "json", "-a", "out.json", "-r", "structure.json", "-f", "USD:AMOUNT;EUR:TOTAL");
		// ID stays a string because the structure has no ID key; 10.50 parses equal to 10.5.
		assertJSON("[{\"ID\": \"1\", \"AMOUNT\": {\"value\": 10.5, \"currency\": \"USD\"},"
				+ " \"TOTAL\": {\"value\": 3, \"currencyCode\": \"EUR\"}},"
				+ " {\"ID\": \"2\", \"AMOUNT\": {\"value\": 20.0, \"currency\": \"USD\"},"
				+ " \"TOTAL\": {\"value\": 4, \"currencyCode\": \"EUR\"}}]", read("out.json"));
	}

	@Test
	public void structureArrayIsReportedAndNothingWritten() throws Exception {
		// A top-level array must be rejected before out.json is created.
		Files.write(file("structure.json").toPath(), "[{\"AMOUNT\": 0}]".getBytes());
		String output = run("-c", URL, "-q", QUERY, "-t", "json", "-a", "out.json", "-r", "structure.json",
				"-f", "USD:AMOUNT");
		assertTrue(output, output.contains("Should not be Array of JSON"));
		assertFalse(file("out.json").exists());
	}

	@Test
	public void queryQuotedInOneArgumentKeepsTheFlagsAfterIt() throws Exception {
		run("-c", URL, "-q", "\"" + QUERY + "\"", "-t", "json", "-a", "out.json");
		assertJSON(ROWS, read("out.json"));
	}

	@Test
	public void querySplitOverArgumentsGivesTheSameRows() throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList("-c", URL, "-q"));
		// Splits the quoted query on spaces, so the opening quote starts the first argument and
		// the closing quote ends the last.
		args.addAll(Arrays.asList(("\"" + QUERY + "\"").split(" ")));
		args.addAll(Arrays.asList("-t", "json", "-a", "out.json"));
		run(args.toArray(new String[0]));
		assertJSON(ROWS, read("out.json"));
	}
}
