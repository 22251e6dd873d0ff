/*
 * parseObject builds an instance through a no-argument constructor and fills each declared
 * non-static field whose JSON key is present and not null; toJSON does the reverse over the same
 * fields.
 */
package cn.belrira.kysdanysdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps JSON objects to the fields of plain classes by name, and back.
 */
public class JSONHelper {

	public static <T> T parseObject(String json, Class<T> type) throws JSONException {
		return fill(new JSONObject(json), type);
	}

	private static <T> T fill(JSONObject json, Class<T> type) throws JSONException {
		try {
			T object = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getDeclaredFields()) {
				String name = field.getName();
				// An absent or null key keeps the field's default, 0 for int and null otherwise.
				if (Modifier.isStatic(field.getModifiers()) || !json.has(name) || json.isNull(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> fieldType = field.getType();
				if (fieldType == int.class) {
					field.setInt(object, json.getInt(name));
				} else if (fieldType == String.class) {
					field.set(object, json.getString(name));
				} else {
					// Any type other than int or String is read as a nested object and filled
					// recursively, as TokenResult.data is.
					field.set(object, fill(json.getJSONObject(name), fieldType));
				}
			}
			return object;
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as no accessible no-argument constructor, surface as
			// IllegalArgumentException naming the class.
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

	public static String toJSON(Object object) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : object.getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					Object value = field.get(object);
					json.put(field.getName(), value == null ? JSONObject.NULL : value);
				}
			}
		} catch (IllegalAccessException | JSONException e) {
			throw new IllegalArgumentException(object.getClass().getName(), e);
		}
		return json.toString();
	}
}
