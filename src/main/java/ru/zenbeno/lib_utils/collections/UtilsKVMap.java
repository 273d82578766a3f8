/*
 * Static helpers for raw maps: merging two maps into a new HashMap, building an order-independent
 * key/value string, and null-tolerant emptiness checks used by both.
 */
package ru.zenbeno.lib_utils.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilsKVMap {

	// ------------------------------------------------------
	// public
	// ------------------------------------------------------

	public static HashMap merge(Map map1, Map map2) {
		// Stays null when both maps are null or empty.
		HashMap result = null;

		if (isNotEmpty(map1)) {
			result = new HashMap(map1);
		}

		if (isNotEmpty(map2)) {
			if (result == null) {
				result = new HashMap(map2);
			} else {
				// map2 wins on equal keys: {a=1} with {a=2} gives {a=2}.
				result.putAll(map2);
			}
		}

		return result;
	}

	public static String hash(Map<String, ?> map) {
		String result = null;

		if (isNotEmpty(map)) {
			result = "";
			List<String> keyList = new ArrayList<>(map.keySet());

			if (keyList.size() > 1) {
				// Sorted keys make the string independent of iteration order: {b=2, a=1} gives
				// "a1b2".
				Collections.sort(keyList);
			}

			for (String key : keyList) {
				result += key + map.get(key);
			}
		}

		return result;
	}

	// ------------------------------------------------------
	// public
	// ------------------------------------------------------

	public static boolean isEmpty(Map map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map map) {
		return map != null && !map.isEmpty();
	}
}
