/*
 * Fills a subclass's public fields from a JSONObject by reflection, matching each key to a field
 * of the same name, and prints declared fields back as name = value lines.
 */
package com.cydara.android.api.dataobject;

import com.cydara.android.api.ApiHelper;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for supporting only JSON data object. 
 * 
 */
public class Json implements ApiHelper.DataObject<JSONObject> {
	public static final String TAG = Json.class.getSimpleName();
	
	/**
	 * Parse the passed in {@link JSONObject} to this object.
	 * 
	 * @param data The data object to be parsed onto.
	 */
	@Override
	public void parse(JSONObject data) {
		Iterator<?> it = data.keys();
		while (it.hasNext()) {
			String key = String.valueOf(it.next());
			try {
				// getField finds only public fields, inherited included; a key without one throws
				// NoSuchFieldException and is skipped.
				Field f = getClass().getField(key);
				if (f != null) {
					f.setAccessible(true);
					String value = String.valueOf(data.get(key));

					// String and Boolean fields take the raw JSON value, so a mismatched type
					// fails the set and is skipped.
					if (String.class == f.getType()) {
						f.set(this, data.get(key));
					} else if (Integer.class == f.getType() || int.class == f.getType()) {
						// "42" parses to 42; "x" throws NumberFormatException, an
						// IllegalArgumentException, so the field keeps its value.
						f.set(this, Integer.parseInt(value));
					} else if (Boolean.class == f.getType() || boolean.class == f.getType()) {
						f.set(this, data.get(key));
					} else if (Byte.class == f.getType() || byte.class == f.getType()) {
						f.set(this, Byte.parseByte(value));
					} else if (Double.class == f.getType() || double.class == f.getType()) {
						f.set(this, Double.parseDouble(value));
					} else if (Float.class == f.getType() || float.class == f.getType()) {
						f.set(this, Float.parseFloat(value));
					} else if (Long.class == f.getType() || long.class == f.getType()) {
						f.set(this, Long.parseLong(value));
					} else if (Short.class == f.getType() || short.class == f.getType()) {
						f.set(this, Short.parseShort(value));
					}
				}
			} catch (SecurityException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer bf = new StringBuffer();
		// Lists only the runtime class's own fields, not inherited ones; unreadable fields are
		// left out.
		Field[] fs = getClass().getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			try {
				bf.append(fs[i].getName() + " = " + fs[i].get(this) + "\n");
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}

		return bf.toString();
	}
}
