package kd.bos.isc.util.misc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Json {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toString(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @return a Map with its keys in order, a List or a plain value
	 */
	public static Object toObject(String json) {
		try {
			return MAPPER.readValue(json, Object.class);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
