package ru.tormevex.utils.reflection;

import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * Работа с классами и рефлексией
 */
public class UtilReflection {

	/**
	 * Получение первого объявленного конструктора.
	 * 
	 * @param c
	 *            класс
	 * 
	 * @return конструктор класса
	 */
	public static Constructor<?> getFirstClassConstructor(Class<?> c) {
		// Declared constructors come in no particular order, and an interface or array class has
		// none, so index 0 throws.
		return c.getDeclaredConstructors()[0];
	}

	/**
	 * Получение enum'a по значению.
	 * 
	 * @param enumClass
	 *            {@link Class} класс перечисления
	 * @param value
	 *            значение константы
	 * @return экземпляр enum'a
	 */
	public static <T extends Enum<T>> T getEnumFromString(Class<T> enumClass, String value) {
		if (enumClass == null || value == null) {
			return null;
		}
		try {
			// получение по имени константы из class-константы T
			return Enum.valueOf(enumClass, value.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			// Unknown names return null instead of throwing.
			return null;
		}
	}
}
