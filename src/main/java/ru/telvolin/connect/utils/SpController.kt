/*
 * Wraps one private SharedPreferences file, named by the constructor argument or "mts_connect" by
 * default, with typed put, get, remove and contains calls. Each write opens its own editor and
 * ends with apply, so the in-memory value changes at once and disk is written in the background;
 * several puts are separate edits, not one batch.
 */
package ru.telvolin.connect.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Контроллер для работы с настройками приложения
 */
class SpController(
	private val context: Context,
	private val name: String = BASE_SP_KEY,
) {

	private var sp: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

	fun put(key: String, value: String) {
		sp.edit().putString(key, value).apply()
	}

	fun put(key: String, value: Int) {
		sp.edit().putInt(key, value).apply()
	}

	fun put(key: String, value: Boolean) {
		sp.edit().putBoolean(key, value).apply()
	}

	fun put(key: String, value: Long) {
		sp.edit().putLong(key, value).apply()
	}

	fun put(key: String, value: Float) {
		sp.edit().putFloat(key, value).apply()
	}

	/**
	 * A stored -1 can't be told apart from an absent key, so use contains when that matters;
	 * reading a key stored under another type throws ClassCastException.
	 */
	fun getInt(key: String, default: Int = -1): Int {
		return sp.getInt(key, default)
	}

	fun getString(key: String, default: String = ""): String {
		// The elvis keeps the return non-null because the platform call is typed nullable.
		return sp.getString(key, default) ?: default
	}

	fun getBoolean(key: String, default: Boolean = false): Boolean {
		return sp.getBoolean(key, default)
	}

	fun getLong(key: String, default: Long = -1L): Long {
		return sp.getLong(key, default)
	}

	fun getFloat(key: String, default: Float = -1F): Float {
		return sp.getFloat(key, default)
	}

	fun remove(key: String) {
		sp.edit().remove(key).apply()
	}

	fun contains(key: String): Boolean {
		return sp.contains(key)
	}

	companion object {
		val BASE_SP_KEY = "mts_connect"
	}
}
