/*
 * Each UtilSP reads and writes typed values in one private SharedPreferences file obtained through
 * ImmoUtils.getContext(). The last instance that getSection created is kept in the static field
 * instance. A null or empty section name selects "COMMON". The accessors follow SpSection's rules:
 * numeric reads treat negatives as null, and writes use apply(). One difference is that
 * loadBoolean never returns null: a missing key reads as FALSE.
 */
package ru.tormevex.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import ru.tormevex.utils.ImmoUtils;

/**
 * Each getSection call returns an instance bound to its own preferences file, so a
 * reference kept from an earlier call stays on its section.
 */
public class UtilSP {
	
	/**
	 * getSection overwrites this field on every call. The returned reference is separate from it.
	 */
	protected static UtilSP instance = null;
	
	private static String COMMON_SECTION = "COMMON";
	private static String PERSISTENT_SECTION = "PERSISTENT";
	
	private static final String DEFAULT_VALUE_STRING = null;
	private static final int DEFAULT_VALUE_INT = -1;

	private SharedPreferences sp = null;
	/**
	 * Starts empty so that the first setSection call always differs from it and opens a file.
	 */
	private String lastSection = "";

	private UtilSP(String section) {
		setSection(section);
	}

	public static UtilSP getSection(String section) {
		// The new instance is returned from a local, so a concurrent call cannot swap in its section.
		UtilSP sp = new UtilSP(section);
		instance = sp;
		return sp;
	}

	public static UtilSP getCommon() {
		return getSection(COMMON_SECTION);
	}

	public static UtilSP getPersistent() {
		return getSection(PERSISTENT_SECTION);
	}

	/**
	 * Example: setSection("") becomes "COMMON". Because sp starts null on a new instance, the
	 * branch always runs from the constructor and opens the file.
	 */
	private void setSection(String section) {
		if (section == null || section.isEmpty()) {
			section = COMMON_SECTION;
		}
		if (sp == null || !lastSection.equals(section)) {
			lastSection = section;
			sp = ImmoUtils.getContext().getSharedPreferences(section, Context.MODE_PRIVATE);
		}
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

	public void saveBoolean(String aKey, Boolean aValue) {
		setPreferenceBoolean(aKey, aValue);
	}

	public void saveBoolean(String aKey, boolean aValue) {
		setPreferenceBoolean(aKey, aValue);
	}

	public boolean contain(String aKey) {
		return isContainsPreference(aKey);
	}

	// handle preferences values
	protected String getPreferenceString(String aKey) {
		return sp.getString(aKey, DEFAULT_VALUE_STRING);
	}

	protected Integer getPreferenceInt(String aKey) {
		// A missing key gives -1 and so null. A stored -8 also gives null.
		int value = sp.getInt(aKey, DEFAULT_VALUE_INT);
		return ((value < 0) ? null : Integer.valueOf(value));
	}

	protected Long getPreferenceLong(String aKey) {
		long value = sp.getLong(aKey, -1L);
		return ((value < 0) ? null : Long.valueOf(value));
	}

	/**
	 * There is no presence check here, so a missing key and a stored false both return FALSE.
	 */
	protected Boolean getPreferenceBoolean(String aKey) {
		return Boolean.valueOf(sp.getBoolean(aKey, false));
	}

	protected void setPreferenceString(String aKey, String aValue) {
		sp.edit().putString(aKey, aValue).apply();
	}

	protected void setPreferenceInt(String aKey, Integer aValue) {
		// A null argument is stored as -1, which later reads back as null.
		int value = (aValue != null) ? aValue.intValue() : DEFAULT_VALUE_INT;
		sp.edit().putInt(aKey, value).apply();
	}

	protected void setPreferenceLong(String aKey, Long aValue) {
		long value = (aValue != null) ? aValue.longValue() : -1L;
		sp.edit().putLong(aKey, value).apply();
	}

	protected void setPreferenceBoolean(String aKey, Boolean aValue) {
		// A null argument is stored as false.
		boolean value = (aValue != null) ? Boolean.valueOf(aValue).booleanValue() : false;
		sp.edit().putBoolean(aKey, value).apply();
	}

	protected boolean isContainsPreference(String aKey) {
		return sp.contains(aKey);
	}

	protected void removePreference(String aKey) {
		if (this.isContainsPreference(aKey)) {
			sp.edit().remove(aKey).apply();
		}
	}
	
	/**
	 * Removes all keys in this instance's section file only.
	 */
	public void clear() {
		sp.edit().clear().apply();
	}
}
