/*
 * Typed wrapper over one private SharedPreferences file. Primitive getters return 0 or false for
 * absent keys, while the nullable boxed variants record null as a separate marker entry named key
 * + "_" + simple type name, which their getters check first. Objects are stored as strings through
 * parser and stringifier interfaces, with any exception caught and printed. Every write uses
 * apply, so it reaches disk asynchronously but is visible to later reads at once.
 */
package ru.zenbeno.lib_utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import ru.zenbeno.lib_utils.interfaces.IDataObject;
import ru.zenbeno.lib_utils.interfaces.IDataParser;
import ru.zenbeno.lib_utils.interfaces.IDataStringify;

public class SpSection {
	private SharedPreferences sp;

	public SpSection(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean exist(String key) {
		return sp.contains(key);
	}

	public void remove(String key) {
		if (exist(key)) {
			// Skips the edit when the key is absent.
			sp.edit().remove(key).apply();
		}
	}

	public void clear() {
		sp.edit().clear().apply();
	}


	//
	// String
	//

	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}


	//
	// Integer
	//

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public Integer getInteger(String key) {
		// setInteger("age", null) writes the marker "age_Integer", so this returns null; after
		// setInteger("age", 5) the marker is removed and 5 is returned.
		return hasNullValue(key, Integer.class) ? null : getInt(key);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void setInteger(String key, Integer value) {
		if (!setNullValue(key, value, Integer.class)) {
			setInt(key, value);
		}
	}


	//
	// Boolean
	//

	public boolean getBool(String key) {
		return sp.getBoolean(key, false);
	}

	public Boolean getBoolean(String key) {
		return hasNullValue(key, Boolean.class) ? null : getBool(key);
	}

	public void setBool(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public void setBoolean(String key, Boolean value) {
		if (!setNullValue(key, value, Boolean.class)) {
			setBool(key, value);
		}
	}


	//
	// Float
	//

	public float getFloat(String key) {
		return sp.getFloat(key, 0);
	}

	public Float getFloatNb(String key) {
		return hasNullValue(key, Float.class) ? null : getFloat(key);
	}

	public void setFloat(String key, float value) {
		sp.edit().putFloat(key, value).apply();
	}

	public void setFloat(String key, Float value) {
		if (!setNullValue(key, value, Float.class)) {
			// The cast unboxes the Float so the primitive overload runs instead of this method
			// recursing.
			setFloat(key, (float) value);
		}
	}


	//
	// Long
	//

	public long getLong(String key) {
		return sp.getLong(key, 0);
	}

	public Long getLongNb(String key) {
		return hasNullValue(key, Long.class) ? null : getLong(key);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public void setLong(String key, Long value) {
		if (!setNullValue(key, value, Long.class)) {
			setLong(key, (long) value);
		}
	}


	//
	// Object
	//

	public <T> T getObject(String key, IDataParser<T> parser) {
		try {
			String json = getString(key);

			if (json != null) {
				// Null is returned when the key is missing or parsing throws.
				return parser.dataFromString(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public <T> boolean setObject(String key, IDataStringify<T> stringifier, T object) {
		try {
			setString(key, stringifier.dataToString(object));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void getParseObject(String key, IDataObject object) {
		try {
			String data = getString(key);

			if (data != null) {
				// Fills the caller's object in place; with a missing key the object is left as it
				// was.
				object.dataFromString(data);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean setStringifyObject(String key, IDataObject object) {
		try {
			setString(key, object.dataToString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	//
	// Service objects
	//

	private boolean hasNullValue(String key, Class classObject) {
		String nullName = getNullName(key, classObject);
		return exist(nullName);
	}

	/**
	 * Returns true when the value was null and has been stored as a marker, telling the caller to
	 * skip its normal write; a non-null value clears any marker first.
	 */
	private <T> boolean setNullValue(String key, T value, Class<T> classObject) {
		String nullName = getNullName(key, classObject);

		if (value == null) {
			remove(key);
			// a null value would remove the key, so store a marker instead
			setString(nullName, "");
			return true;
		} else {
			remove(nullName);
			return false;
		}
	}

	private <T> String getNullName(String key, Class<T> classObject) {
		// Key "age" with Integer gives "age_Integer", a separate string entry so the real key can
		// stay removed.
		return key + "_" + classObject.getSimpleName();
	}
}
