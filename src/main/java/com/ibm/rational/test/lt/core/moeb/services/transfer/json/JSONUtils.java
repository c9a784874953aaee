/*
 * Converts the transfer objects to JSON and back through one shared Jackson mapper, set up once in
 * the static block. The mapper reads and writes public fields only and ignores getters. It adds a
 * "@class" property with the full class name to every non-final, non-enum, non-array class under
 * com.ibm., so steps, expressions and log events come back as their concrete classes. Reading
 * ignores unknown properties. fromJson also takes a top-level array. Every failure comes out as a
 * JSONException that wraps the cause.
 */
package com.ibm.rational.test.lt.core.moeb.services.transfer.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;

import java.lang.reflect.Modifier;

/**
 * Writes and reads the transfer objects as JSON: their public fields, with a "@class" property on
 * each object of the model whose class is not final, so that abstract and extended types (steps,
 * expressions, log events) read back as the class that was written. When reading, "@class" is
 * needed only where the declared class is abstract.
 */
public class JSONUtils {

	public static class JSONException extends Exception {
		private static final long serialVersionUID = 1L;

		public JSONException(Throwable cause) {
			// The message is copied from the cause, so it is null when the cause has none.
			super(cause.getMessage(), cause);
		}
	}

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// Accessor detection is switched off first so that only the rules below apply: getters and
		// setters are ignored.
		MAPPER.setVisibility(PropertyAccessor.ALL, Visibility.NONE);
		MAPPER.setVisibility(PropertyAccessor.FIELD, Visibility.PUBLIC_ONLY);
		// Any creator, even a non-public constructor, may be used when reading.
		MAPPER.setVisibility(PropertyAccessor.CREATOR, Visibility.ANY);
		// Reading ignores properties with no matching field instead of failing.
		MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Lets field-less classes such as DeviceTestLogEnd be written, as an object holding only
		// its "@class".
		MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		// an object of a concrete declared class may leave its "@class" out
		MAPPER.configure(MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL, true);
		ObjectMapper.DefaultTypeResolverBuilder typing = new ObjectMapper.DefaultTypeResolverBuilder(
				ObjectMapper.DefaultTyping.NON_FINAL, LaissezFaireSubTypeValidator.instance) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean useForType(JavaType t) {
				Class<?> c = t.getRawClass();
				// Decides which declared types carry "@class". For example, each element of a
				// DeviceTestStep[] gets it, while String, Map and enum fields do not.
				return c.getName().startsWith("com.ibm.") && !c.isEnum() && !c.isArray()
						&& !Modifier.isFinal(c.getModifiers());
			}
		};
		// The CLASS id writes the fully qualified class name, and PROPERTY inclusion puts it
		// inside the object itself.
		typing = (ObjectMapper.DefaultTypeResolverBuilder) typing.init(JsonTypeInfo.Id.CLASS, null);
		typing = (ObjectMapper.DefaultTypeResolverBuilder) typing.inclusion(JsonTypeInfo.As.PROPERTY);
		MAPPER.setDefaultTyping(typing);
	}

	public static String toJson(Object object) throws JSONException {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Reads an object of the given class, or an array of it when the text is a JSON array.
	 */
	public static Object fromJson(String json, Class<?> clazz) throws JSONException {
		try {
			// Leading whitespace is skipped. For example, "  [{...}]" read with
			// DeviceVariable.class returns a DeviceVariable[] rather than one object. A null json
			// fails here with a NullPointerException, which is wrapped like any other error.
			if (json.trim().startsWith("[")) {
				return MAPPER.readValue(json, MAPPER.getTypeFactory().constructArrayType(clazz));
			}
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			throw new JSONException(e);
		}
	}
}
