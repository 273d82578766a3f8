/*
 * Lazily creates and caches one SpSection per name for the whole process; a null or empty name
 * means the "default" section.
 */
package ru.zenbeno.lib_utils.sp;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SpPool {
	private static final String SECTION_DEFAULT = "default";
	private static ConcurrentHashMap<String, SpSection> sections = new ConcurrentHashMap<>();

	public static SpSection getSection(String name, Context context) {
		if (TextUtils.isEmpty(name)) {
			name = SECTION_DEFAULT;
		}

		if (!sections.containsKey(name)) {
			// The context is used only on first creation; later calls reuse the cached section.
			sections.put(name, new SpSection(context, name));
		}

		return sections.get(name);
	}

	public static void clearSections() {
		for (SpSection section : sections.values()) {
			section.clear();
		}
	}

	public static void clearSection(String name) {
		if (TextUtils.isEmpty(name)) {
			name = SECTION_DEFAULT;
		}

		// Names never requested through getSection are ignored.
		if (sections.containsKey(name)) {
			sections.get(name).clear();
		}
	}
}
