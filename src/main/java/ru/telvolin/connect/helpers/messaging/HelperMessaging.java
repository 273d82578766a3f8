/*
 * Provides three separate tools for outgoing messages. isASCII checks that a text uses only a
 * fixed character set. Two counters, stored in the current profile's shared preferences, give
 * message and part IDs that wrap within 0 to 255. splitMessage cuts a text into parts counted in
 * code points, using the charset flag the caller passes, for example the result of isASCII.
 */
package ru.telvolin.connect.helpers.messaging;

import java.util.ArrayList;
import java.util.regex.Pattern;

import ru.telvolin.connect.helpers.HelperSp;

/**
 * Помощник Обмена сообщениями [+Вспомогательный].
 */
public class HelperMessaging {

	/* Константы. */
	private static final String SP_MESSAGE_ID = "SP_MESSAGE_ID";
	private static final String SP_PART_ID = "SP_PART_ID";
	public static final String CHARSET_ASCII = "ascii";
	public static final String CHARSET_UTF8 = "utf8";

	/**
	 * A text that fits the single-part limit stays as one part; otherwise every part uses the
	 * smaller multi-part limit.
	 */
	private static final int LEN_ASCII_ONE = 160;
	private static final int LEN_ASCII_MULTI = 153;

	private static final int LEN_UTF8_ONE = 70;
	private static final int LEN_UTF8_MULTI = 67;
	
	/**
	 * The pattern is anchored at both ends with *, so the whole string must consist of listed
	 * characters, and an empty string matches.
	 */
	private static final Pattern ASCII_CHARS = Pattern.compile("^[@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà]*$");
	
	/**
	 * ASCII.
	 */
	public static boolean isASCII(String str) {
		return ASCII_CHARS.matcher(str).matches();
	}
	
	/**
	 * Генератор "ИД сообщения".
     *
	 * @return String идентификатор (Hex)
	 */
	public static String nextMessageId() {
		// A missing value reads as 0, so the first ID is 1; a stored 9 gives 10, returned as "a",
		// and a stored 255 wraps to 0, returned as "0".
		int nextMessageId = HelperSp.getSpCurrentProfile().loadInteger(SP_MESSAGE_ID, 0) + 1;
		if (nextMessageId > 255) nextMessageId = 0;
		HelperSp.getSpCurrentProfile().saveInteger(SP_MESSAGE_ID, nextMessageId);
		return Integer.toHexString(nextMessageId);
	}
	
	/**
	 * Генератор "ИД части сообщения".
     *
	 * @return Integer идентификатор
	 */
	public static int nextPartId() {
		// Same wrapping as nextMessageId, but returned as a plain int.
		int nextPartId = HelperSp.getSpCurrentProfile().loadInteger(SP_PART_ID, 0) + 1;
		if (nextPartId > 255) nextPartId = 0;
		HelperSp.getSpCurrentProfile().saveInteger(SP_PART_ID, nextPartId);
		return nextPartId;
	}
	
	/**
	 * Разделить текст сообщения на части в соответствии с Кодировкой и размером в кол-ве частей.
     *
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> splitMessage(String message, boolean isASCII) {
		ArrayList<String> result = new ArrayList<>();
		
		int len = LEN_ASCII_ONE;
		
		// Example: a 200-character ASCII text exceeds 160, so len is 153 and the parts hold 153
		// and 47 code points.
		if (isASCII) {
			// ASCII
			if (message.length() <= LEN_ASCII_ONE) len = LEN_ASCII_ONE;
			else len = LEN_ASCII_MULTI;
		} else {
			// UTF8
			if (message.length() <= LEN_UTF8_ONE) len = LEN_UTF8_ONE;
			else len = LEN_UTF8_MULTI;
		}

		int offset = 0;
		// The loop counts code points rather than chars, so a surrogate pair is never split, while
		// offset advances by the part's length in chars.
		while (message.codePointCount(offset, message.length()) > len) {
			String part = substring(message, offset, len);
			result.add(part);
			offset += part.length();
		}
				
		// The remainder is always added, so an empty message gives one empty part.
		result.add(message.substring(offset));
		
		return result;
	}
	
	private static String substring(String str, int startIndex, int size) { 
		// offsetByCodePoints turns a count of code points into the char index where the part ends.
		return str.substring(startIndex, str.offsetByCodePoints(startIndex, size)); 
	}
}
