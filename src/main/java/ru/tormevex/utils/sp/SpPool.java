/*
 * Keeps one SpSection per section name in a static concurrent map, creating it on first request
 * with the application context. getCommonSection uses the section named "common".
 * clearSectionsData empties every preferences file that has a section in the map.
 */
package ru.tormevex.utils.sp;

import java.util.concurrent.ConcurrentHashMap;

import ru.tormevex.utils.ImmoUtils;

public class SpPool {
	static ConcurrentHashMap<String, SpSection> sections = new ConcurrentHashMap<>();
	
	public static SpSection getCommonSection() {
		return getSpSection(SECTION_COMMON);
	}
	
	public static SpSection getSpSection(String sectionName) {
		if (!sections.containsKey(sectionName)) {
			SpSection s = new SpSection(ImmoUtils.getContext(), sectionName);
			sections.put(sectionName, s);
		}
		return sections.get(sectionName);
	}
	
	public static void clearSectionsData() {
		for (SpSection eachSection : sections.values()) {
			eachSection.clear();
		}
	}
	
	private static final String SECTION_COMMON = "common";
}
