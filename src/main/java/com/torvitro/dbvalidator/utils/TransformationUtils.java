package com.torvitro.dbvalidator.utils;

import java.math.BigDecimal;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Reshapes amount fields of the query's rows after the expected response structure.
 */
public class TransformationUtils {

	/**
	 * For every row, each amount field of each currency that the row holds: where the structure's
	 * value is an object, the field becomes an object with its keys, a key naming the currency
	 * getting the currency and every other key the amount; else the field gets the amount.
	 * Example: "USD" to [amt] with structure {"amt": {"value": 0, "currency": ""}} turns
	 * {"amt": "5.10"} into {"amt": {"value": 5.10, "currency": "USD"}}.
	 */
	@SuppressWarnings("unchecked")
	public JSONArray transformForAmount(JSONArray rows, JSONObject responseStructure,
			Map<String, String[]> currencyWithAmount) {
		for (Object eachRow : rows) {
			JSONObject row = (JSONObject) eachRow;
			for (Map.Entry<String, String[]> currency : currencyWithAmount.entrySet()) {
				for (String field : currency.getValue()) {
					// Fields the row lacks are skipped, so listing an absent column adds nothing.
					if (!row.containsKey(field))
						continue;
					Object value = row.get(field);
					// A field missing from the structure gives null here, which is neither an
					// object nor a number, so its value is left as it was.
					Object template = responseStructure.get(field);
					if (template instanceof JSONObject) {
						JSONObject amountObject = new JSONObject();
						for (Object key : ((JSONObject) template).keySet()) {
							// The match ignores case and looks for the substring, so "currency",
							// "currencyCode" and "CurrencyCode" all get the currency.
							if (key.toString().toLowerCase().contains("currency"))
								amountObject.put(key, currency.getKey());
							else
								amountObject.put(key, amount(value, ((JSONObject) template).get(key)));
						}
						// Rows are changed in place, and the array returned is the same one that
						// was passed in.
						row.put(field, amountObject);
					} else {
						row.put(field, amount(value, template));
					}
				}
			}
		}
		return rows;
	}

	/**
	 * The amount as a number where the structure's value is a number, else as it was; null stays
	 * null.
	 */
	private Object amount(Object value, Object template) {
		if (value == null || !(template instanceof Number))
			return value;
		// The scale is kept, so "5.10" stays 5.10; text that is not a number throws
		// NumberFormatException.
		return new BigDecimal(value.toString());
	}
}
