/*
 * Wraps one private SharedPreferences file and reads and writes typed values in it. Integer, long
 * and float reads use -1 as the default for a missing key and map any negative result to null. A
 * missing key and a stored negative number therefore look the same to callers. Every write and
 * remove is sent with apply(), which returns before the change reaches disk.
 */
package ru.tormevex.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpSection {
	
	private static final String DEFAULT_VALUE_STRING = null;
	private static final int DEFAULT_VALUE_INT = -1;
	/**
	 * The -1 defaults serve as "absent" markers: any value below zero read back is reported as
	 * null.
	 */
	private static final float DEFAULT_VALUE_FLOAT = -1;
	
	private SharedPreferences sp;
	
	/**
	 * The section name is used as the preferences file name.
	 */
	public SpSection(Context ctx, String section) {
		sp = ctx.getSharedPreferences(section, Context.MODE_PRIVATE);
	}
	
	public SharedPreferences getSp() {
		return sp;
	}
	
	public String loadString(String aKey) {
		return getPreferenceString(aKey);
	}
	
	public void saveString(String aKey, String aValue) {
		setPreferenceString(aKey, aValue);
	}
	
	public void remove(String key) {
		removePreference(key);
	}
	
	public Integer loadInteger(String aKey) {
		return getPreferenceInt(aKey);
	}
	
	/**
	 * Получить целочисленное значение настройки по его ключу или значение по умолчанию
	 * 
	 * @param aKey
	 *            ключ
	 * @param aDefaultValue
	 *            значение по умолчанию
	 * @return значение настройки
	 */
	public Integer loadInteger(String aKey, int aDefaultValue) {
		// Example: a stored 7 returns 7, while a missing key or a stored -3 returns aDefaultValue.
		Integer value = loadInteger(aKey);
		return value != null ? value.intValue() : aDefaultValue;
	}
	
	public void saveInteger(String aKey, Integer aValue) {
		setPreferenceInt(aKey, aValue);
	}
	
	public void saveInteger(String aKey, int aValue) {
		setPreferenceInt(aKey, aValue);
	}
	
	public Long loadLong(String aKey) {
		return getPreferenceLong(aKey);
	}
	
	public void saveLong(String aKey, long aValue) {
		setPreferenceLong(aKey, aValue);
	}
	
	public Boolean loadBoolean(String aKey) {
		return getPreferenceBoolean(aKey);
	}
	
	/**
	 * Получить логическое значение настройки по его ключу или значение по умолчанию
	 * 
	 * @param aKey
	 *            ключ
	 * @param aDefaultValue
	 *            значение по умолчанию
	 * @return значение настройки
	 */
	public boolean loadBoolean(String aKey, boolean aDefaultValue) {
		// Falls back to aDefaultValue only when the key is missing, because getPreferenceBoolean
		// returns null only in that case.
		Boolean value = loadBoolean(aKey);
		return value != null ? value.booleanValue() : aDefaultValue;
	}
	
	public void saveBoolean(String aKey, Boolean aValue) {
		setPreferenceBoolean(aKey, aValue);
	}
	
	public void saveBoolean(String aKey, boolean aValue) {
		setPreferenceBoolean(aKey, aValue);
	}
	
	public boolean contain(String aKey) {
		return isContainsPreference(aKey);
	}
	
	public Float loadFloat(String aKey) {
		return getPreferenceFloat(aKey);
	}
	
	public void saveFloat(String aKey, float aValue) {
		setPreferenceFloat(aKey, aValue);
	}

	// handle preferences values
	protected String getPreferenceString(String aKey) {
		return sp.getString(aKey, DEFAULT_VALUE_STRING);
	}
	
	protected Integer getPreferenceInt(String aKey) {
		int value = sp.getInt(aKey, DEFAULT_VALUE_INT);
		return ((value < 0) ? null : Integer.valueOf(value));
	}
	
	protected Long getPreferenceLong(String aKey) {
		long value = sp.getLong(aKey, -1L);
		return ((value < 0) ? null : Long.valueOf(value));
	}
	
	/**
	 * Booleans have no sentinel value, so presence is checked first: a missing key gives null, and
	 * a stored false gives FALSE.
	 */
	protected Boolean getPreferenceBoolean(String aKey) {
		return !isContainsPreference(aKey) ? null : Boolean.valueOf(sp.getBoolean(aKey, false));
	}
	
	protected void setPreferenceString(String aKey, String aValue) {
		sp.edit().putString(aKey, aValue).apply();
	}
	
	/**
	 * A null argument is written as -1, so a later loadInteger returns null for that key even
	 * though the key now exists.
	 */
	protected void setPreferenceInt(String aKey, Integer aValue) {
		int value = (aValue != null) ? aValue.intValue() : DEFAULT_VALUE_INT;
		sp.edit().putInt(aKey, value).apply();
	}
	
	protected void setPreferenceLong(String aKey, Long aValue) {
		long value = (aValue != null) ? aValue.longValue() : -1L;
		sp.edit().putLong(aKey, value).apply();
	}
	
	/**
	 * A null argument is stored as false, so a later loadBoolean returns FALSE rather than null.
	 */
	protected void setPreferenceBoolean(String aKey, Boolean aValue) {
		boolean value = (aValue != null) ? Boolean.valueOf(aValue).booleanValue() : false;
		sp.edit().putBoolean(aKey, value).apply();
	}
	
	protected boolean isContainsPreference(String aKey) {
		return sp.contains(aKey);
	}
	
	/**
	 * The key is removed only if present, so a missing key causes no edit.
	 */
	protected void removePreference(String aKey) {
		if (this.isContainsPreference(aKey)) {
			sp.edit().remove(aKey).apply();
		}
	}
	
	protected void setPreferenceFloat(String aKey, Float aValue) {
		float value = (aValue != null) ? aValue.floatValue() : DEFAULT_VALUE_FLOAT;
		sp.edit().putFloat(aKey, value).apply();
	}
	
	/**
	 * As with integers, a stored -0.5f reads back as null.
	 */
	protected Float getPreferenceFloat(String aKey) {
		float value = sp.getFloat(aKey, DEFAULT_VALUE_FLOAT);
		return ((value < 0) ? null : Float.valueOf(value));
	}
	
	/**
	 * Removes every key in this section's file. Other sections and cached SpSection objects are
	 * left alone.
	 */
	public void clear() {
		sp.edit().clear().apply();
	}
}
