/*
 * Stand-in for the maker's com.ibm.team.json.JSONObject, which no registry serves: a JSON object
 * as a map, with integral numbers as Long. Parsing is handed on to Jackson.
 */
package com.ibm.team.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONObject extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads one JSON object; a nested object is a JSONObject, an array a List.
	 */
	public static JSONObject parse(Reader reader) throws IOException {
		JsonNode node = new ObjectMapper().readTree(reader);
		if (node == null || !node.isObject()) {
			throw new IOException("not a JSON object");
		}
		return (JSONObject) convert(node);
	}

	private static Object convert(JsonNode node) {
		if (node.isObject()) {
			JSONObject object = new JSONObject();
			Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				object.put(field.getKey(), convert(field.getValue()));
			}
			return object;
		}
		if (node.isArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonNode item : node) {
				list.add(convert(item));
			}
			return list;
		}
		if (node.isIntegralNumber()) {
			return node.longValue();
		}
		if (node.isNumber()) {
			return node.doubleValue();
		}
		if (node.isBoolean()) {
			return node.booleanValue();
		}
		return node.isNull() ? null : node.asText();
	}
}
