package com.torvitro.dbvalidator.utils;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

public class TransformationUtilsTest {

	@Test
	public void amountFieldsFollowTheStructure() throws Exception {
		JSONParser parser = new JSONParser();
		// All values are strings, as getListOfListResult produces them.
		JSONArray rows = (JSONArray) parser.parse("[{\"price\": \"5.25\", \"fee\": \"7\", \"code\": \"8\","
				+ " \"extra\": \"9\", \"empty\": null, \"id\": \"1\"}]");
		// "CurrencyCode" checks that the key match ignores case; "code": "" keeps its value a
		// string; "id" is a number here but is not listed under any currency.
		JSONObject structure = (JSONObject) parser.parse("{\"price\": {\"amount\": 0, \"CurrencyCode\": \"\"},"
				+ " \"fee\": 0.0, \"code\": \"\", \"empty\": 0, \"id\": 0}");
		// The result is compared after parsing its JSON text, so the BigDecimal 5.25 equals the
		// parsed 5.25.
		JSONArray transformed = new TransformationUtils().transformForAmount(rows, structure, Collections
				.singletonMap("USD", new String[] { "price", "fee", "code", "extra", "empty", "missing" }));
		// object shape, number, string kept as string, field absent from the structure or from the
		// row, null, and a field that -f does not name
		assertEquals(parser.parse("[{\"price\": {\"amount\": 5.25, \"CurrencyCode\": \"USD\"}, \"fee\": 7,"
				+ " \"code\": \"8\", \"extra\": \"9\", \"empty\": null, \"id\": \"1\"}]"),
				parser.parse(transformed.toJSONString()));
	}
}
