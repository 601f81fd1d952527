package com.cydara.android.api.dataobject;

import android.util.Log;

import com.cydara.android.api.ApiHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A class for supporting only XML data object. The structure
 *  of the data cannot contain any repeated structure except 
 *  {@link ArrayList} as the name of {@link Field} will be 
 *  generated directly from {@link XmlPullParser}. 
 * 
 */
public class Xml implements ApiHelper.DataObject<XmlPullParser> {
	public static final String TAG = Xml.class.getSimpleName();

	/**
	 * Parse the passed in {@link XmlPullParser} to this object.
	 * 
	 * @param parser The data object to be parsed onto.
	 */
	@Override
	public void parse(XmlPullParser parser) {
		try {
			int eventType = parser.getEventType();
			String name = null;
			// Walks the whole document; the tag name is taken at START_TAG events and its value
			// at TEXT events, and every other event is skipped.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					break;
				case XmlPullParser.TEXT:
					// e.g. <rating>N</rating> , return "N"
					Log.e(TAG, "parse(): XmlPullParser.TEXT, tagName = " + name);
					if (!parser.isWhitespace()) {
						try {
							set(this.getClass(), name, parser.getText());
						} catch (NoSuchFieldException e) {
							// an element without a matching public field is skipped, as Json skips its keys
						}
					}
					break;
				default:
					break;
				}

				//read next node's data if exist
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void set(final Class<?> clazz, final String name, final String value) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
		// Only public fields can match, and a missing one throws NoSuchFieldException to the
		// caller.
		Field f = clazz.getField(name);
		if (f != null) {
			Log.e(TAG, "set(): field != null");
			f.setAccessible(true);
			if (String.class == f.getType()) {
				Log.e(TAG, "set(): String.class == field.getType()");
				f.set(this, value);
			} else if (Boolean.class == f.getType()) {
				Log.e(TAG, "set(): Boolean.class == field.getType()");
				f.set(this, Boolean.parseBoolean(value));
			} else if (Number.class.isAssignableFrom(f.getType())) {
				Log.e(TAG, "set(): Number.class == field.getType(), " + f.getType().getSimpleName());

				if (Byte.class == f.getType()) {
					f.set(this, Byte.parseByte(value));
				} else if (Double.class == f.getType()) {
					f.set(this, Double.parseDouble(value));
				} else if (Float.class == f.getType()) {
					f.set(this, Float.parseFloat(value));
				} else if (Integer.class == f.getType()) {
					f.set(this, Integer.parseInt(value));
				} else if (Long.class == f.getType()) {
					f.set(this, Long.parseLong(value));
				} else if (Short.class == f.getType()) {
					f.set(this, Short.parseShort(value));
				}

			} else {
				Log.e(TAG, "set(): Parsing error, this field type does not handle. " + f.getType().getSimpleName());
			}
		}

	}

	/**
	 * Get the list of attributes of the node and save it as {@link ArrayList},  from the specified type.
	 * 
	 * @param opener The {@link XmlPullParser} as a pull processor.
	 * @param clazz {@link ArrayList} Generic Type, required in runtime
	 * @return a list of attributes of the node.
	 * @throws Exception May due to {@link XmlPullParser#getAttributeCount()} being -1 or reflection errors.
	 */
	public ArrayList<? extends Xml> getAttributes(XmlPullParser opener, ArrayList clazz) throws Exception {
		int acount = opener.getAttributeCount();
		//get A Generic Class by ArrayList argument
		Field f = this.getClass().getField(opener.getName());
		ParameterizedType listType = (ParameterizedType) f.getGenericType();	
		Class<?> realType = (Class<?>) listType.getActualTypeArguments()[0];

		if (acount == -1) {
			throw new Exception("Required entity attributes missing");
		}

		Log.e(TAG, "Attributes for [" + opener.getName() + "]");

		ArrayList dataList = new ArrayList();

		for (int i=0; i < acount; i++)
		{
			Log.d(TAG, "\t[" + opener.getAttributeName(i) + "]=[" + opener.getAttributeValue(i) + "]");
			// The element type needs a public no-argument constructor; one new element is made per
			// attribute, each holding a single value.
			Object newInstance = realType.newInstance();
			((Xml) newInstance).set(newInstance.getClass(), opener.getAttributeName(i), opener.getAttributeValue(i));
			dataList.add(newInstance);
		}

		return dataList;
	}

	/**
	 * Get the list of attributes of the node and save it as {@link Map}.
	 * 
	 * @param opener The {@link XmlPullParser} as a pull processor.
	 * @return a list of attributes of the node.
	 * @throws Exception May due to {@link XmlPullParser#getAttributeCount()} being -1.
	 */
	public static Map<String, String> getAttributes(XmlPullParser opener) throws Exception {
		int acount = opener.getAttributeCount();

		// getAttributeCount() returns -1 when the parser is not positioned on a start tag.
		if (acount == -1) {
			throw new Exception("Required entity attributes missing");
		}

		Log.e(TAG, "Attributes for [" + opener.getName() + "]");

		// Duplicate attribute names keep the last value.
		Map<String, String> attrs = new HashMap<String, String>(acount);

		for (int i=0; i < acount; i++)
		{
			Log.d(TAG, "\t[" + opener.getAttributeName(i) + "]=[" + opener.getAttributeValue(i) + "]");
			attrs.put(opener.getAttributeName(i), opener.getAttributeValue(i));
		}

		return attrs;
	}

	@Override
	public String toString() {
		StringBuffer bf = new StringBuffer();
		Field[] fs = getClass().getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			try {
				bf.append(fs[i].getName() + " = " + fs[i].get(this) + "\n");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return bf.toString();
	}
}
