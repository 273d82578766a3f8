/*
 * Reflection helpers for constructors and enum lookup.
 */
package ru.zenbeno.lib_utils.reflection;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class UtilsReflection {
	public static Constructor<?> getFirstClassConstructor(Class<?> clazz) {
		Constructor<?>[] constructors = clazz.getDeclaredConstructors();
		return constructors[0];
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> enumClazz, String value) {
		if (enumClazz == null || value == null) {
			return null;
		}

		try {
			// Trims and upper-cases with Locale.ROOT, so " red " matches RED in any device locale;
			// an unknown name yields null.
			return Enum.valueOf(enumClazz, value.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
