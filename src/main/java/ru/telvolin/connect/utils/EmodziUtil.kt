/*
 * Converts text smileys into emoji and can strip supplementary characters from text. init fills a
 * table from quoted smiley to code point and compiles one literal Pattern per key into
 * emodziSymbols, longest first. Each conversion pass records the keys it matched in
 * replacementSymbols. The next pass first turns those emoji back into text, so a result depends on
 * the previous call. deleteEmodzi does not use the table.
 */
package ru.telvolin.connect.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

object EmodziUtil {
  /**
   * Keys are in Pattern.quote form, such as \Q:)\E, and that same string is also each compiled
   * Pattern's source.
   */
  private val emodzi = HashMap<String, Int>()
  val emodziSymbols = mutableListOf<Pattern>()
  /**
   * Holds the quoted keys matched since the last clear. Only the one-argument
   * replaceSymbolToEmodzi clears it, so direct calls of the two-argument overload keep adding to
   * it.
   */
  val replacementSymbols = mutableListOf<String>()

  // Restores the emoji inserted by the previous call back to text, then converts all known smileys again
  fun replaceSymbolToEmodzi(replacedString: String): String {
    var replacedStr = replacedString
    // Several keys share one code point, so the first recorded key decides the text for all such
    // emoji: after both ":-)" and ":)" matched, every one of them comes back as ":-)".
    replacementSymbols.forEach {
      replacedStr = replaceEmodziToSymbol(it, replacedStr)
    }
    replacementSymbols.clear()

    // Each pattern runs on the text already rewritten, so a smiley that has become an emoji cannot
    // be matched again by a shorter key inside it.
    emodziSymbols.forEach {
      replacedStr = replaceSymbolToEmodzi(it, replacedStr)
    }

    return replacedStr
  }

  fun replaceSymbolToEmodzi(pattern: Pattern, replacedString: String): String {
    var res = replacedString
    val emodziCode = emodzi[pattern.pattern()]

    if (emodziCode != null) {
      val matcher = pattern.matcher(res)
      // find() only decides whether the key is recorded; replaceAll resets the matcher and
      // rewrites every occurrence from the start.
      if (matcher.find()) {
        replacementSymbols.add(pattern.pattern())
      }
      res = matcher.replaceAll(getEmojiIcon(emodziCode))
    }

    return res
  }

  fun replaceEmodziToSymbol(pattern: String, replacedString: String): String {
    var res = replacedString
    val emodziCode = emodzi[pattern]
    if (emodziCode != null) {
      // The emoji text itself is the regex, so every occurrence of that code point is replaced,
      // whichever smiley produced it.
      val p = Pattern.compile(getEmojiIcon(emodziCode))
      val m = p.matcher(res)

      // Smileys like ":$" or ":-\" must be inserted literally, not as group references
      res = m.replaceAll(Matcher.quoteReplacement(dequote(pattern)))
    }

    return res
  }

  /**
   * Code points above 65535, such as 128522, give a two-char surrogate pair; 9749 gives a single
   * char.
   */
  fun getEmojiIcon(unicode: Int): String =
    String(Character.toChars(unicode))

  private fun quote(string: String): String = Pattern.quote(string)

  /**
   * Strips the quote markers, turning \Q:-)\E back into :-) for reinsertion.
   */
  private fun dequote(string: String): String = string.replace("\\Q", "").replace("\\E", "")

  // Drops every character outside the Basic Multilingual Plane (surrogate pairs)
  fun deleteEmodzi(subject: String): String {
    return try {
      var out = ""
      var i = 0
      while (i < subject.length) {
        // codePointAt reads a whole surrogate pair at i, so charCount is 2 for supplementary
        // characters and i skips both halves. An unpaired surrogate counts as 1 and is kept.
        val charCount = Character.charCount(subject.codePointAt(i))
        // Example: "a", an emoji pair, then "b" has length 4; index 0 is kept, 1–2 are skipped and
        // 3 is kept, giving "ab". Single-char emoji such as code point 9749 stay.
        if (charCount < 2) {
          out += subject[i]
        }
        i += charCount
      }
      out
    } catch (e: Exception) {
      subject
    }
  }

  init {
    emodzi[quote(":-)")] = 128522
    emodzi[quote(":)")] = 128522
    emodzi[quote("=)")] = 128522
    emodzi[quote(":-(")] = 128542
    emodzi[quote(":(")] = 128542
    emodzi[quote("=(")] = 128542
    emodzi[quote("=-(")] = 128542
    emodzi[quote(";-)")] = 128521
    emodzi[quote(";)")] = 128521
    emodzi[quote(";o)")] = 128521
    emodzi[quote(";O)")] = 128521
    emodzi[quote(":-D")] = 128513
    emodzi[quote(":D")] = 128513
    emodzi[quote(":oD")] = 128513
    emodzi[quote(":-d")] = 128513
    emodzi[quote(":d")] = 128513
    emodzi[quote(":od")] = 128513
    emodzi[quote(":Od")] = 128513
    emodzi[quote(":OD")] = 128513
    emodzi[quote(":-/")] = 128533
    emodzi[quote(":-\\")] = 128533
    emodzi[quote(":”-)")] = 128563
    emodzi[quote(":”)")] = 128563
    emodzi[quote(":”>")] = 128563
    emodzi[quote(":-$")] = 128563
    emodzi[quote(":$")] = 128563
    emodzi[quote(":-P")] = 128523
    emodzi[quote(":P")] = 128523
    emodzi[quote(":oP")] = 128523
    emodzi[quote(":-p")] = 128523
    emodzi[quote(":p")] = 128523
    emodzi[quote(":op")] = 128523
    emodzi[quote(":OP")] = 128523
    emodzi[quote(":Op")] = 128523
    emodzi[quote(":-*")] = 128536
    emodzi[quote(":*")] = 128536
    emodzi[quote(":-O")] = 128562
    emodzi[quote(":-o")] = 128562
    emodzi[quote(":o")] = 128562
    emodzi[quote(":O")] = 128562
    emodzi[quote(":-@")] = 128544
    emodzi[quote(":@")] = 128544
    emodzi[quote("X-(")] = 128544
    emodzi[quote("X(")] = 128544
    emodzi[quote("x-(")] = 128544
    emodzi[quote("x(")] = 128544
    emodzi[quote("xo(")] = 128544
    emodzi[quote("XO(")] = 128544
    emodzi[quote("B)")] = 128526
    emodzi[quote("B-)")] = 128526
    emodzi[quote("(H)")] = 128526
    emodzi[quote("(h)")] = 128526
    emodzi[quote("Bo)")] = 128526
    emodzi[quote("BO)")] = 128526
    emodzi[quote(":-S")] = 128543
    emodzi[quote(":S")] = 128543
    emodzi[quote(":-s")] = 128543
    emodzi[quote(":s")] = 128543
    emodzi[quote(":oS")] = 128543
    emodzi[quote(">:-)")] = 128520
    emodzi[quote(">:)")] = 128520
    emodzi[quote(">:o)")] = 128520
    emodzi[quote(">:O)")] = 128520
    emodzi[quote(":,-(")] = 128557
    emodzi[quote(":,(")] = 128557
    emodzi[quote(":’-(")] = 128557
    emodzi[quote(":’(")] = 128557
    emodzi[quote(":,o(")] = 128557
    emodzi[quote(":’o(")] = 128557
    emodzi[quote(":,O(")] = 128557
    emodzi[quote(":’O(")] = 128557
    emodzi[quote(":-))")] = 128514
    emodzi[quote(":))")] = 128514
    emodzi[quote(":o))")] = 128514
    emodzi[quote(":O))")] = 128514
    emodzi[quote(":-|")] = 128542
    emodzi[quote(":|")] = 128542
    emodzi[quote(":o|")] = 128542
    emodzi[quote(":O|")] = 128542
    emodzi[quote("O:-)")] = 128519
    emodzi[quote("O:)")] = 128519
    emodzi[quote("o:-)")] = 128519
    emodzi[quote("o:)")] = 128519
    emodzi[quote(":-B")] = 129299
    emodzi[quote(":B")] = 129299
    emodzi[quote("|-O")] = 128554
    emodzi[quote("|O")] = 128554
    emodzi[quote("|-o")] = 128554
    emodzi[quote("|o")] = 128554
    emodzi[quote("8-)")] = 128580
    emodzi[quote("8)")] = 128580
    emodzi[quote("8o)")] = 128580
    emodzi[quote("8O)")] = 128580
    emodzi[quote(":-&")] = 129314
    emodzi[quote(":&")] = 129314
    emodzi[quote(";o&")] = 129314
    emodzi[quote(":O&")] = 129314
    emodzi[quote(":-SS")] = 129323
    emodzi[quote(":SS")] = 129323
    emodzi[quote(":ss")] = 129323
    emodzi[quote(":-ss")] = 129323
    emodzi[quote(":-?")] = 129300
    emodzi[quote(":?")] = 129300
    emodzi[quote("/:-)")] = 129320
    emodzi[quote("/:)")] = 129320
    emodzi[quote("/:o)")] = 129320
    emodzi[quote("/:O)")] = 129320
    emodzi[quote("@):-")] = 127801
    emodzi[quote("~o)")] = 9749
    emodzi[quote(")-|")] = 127865
    emodzi[quote("*-:-)")] = 128161
    emodzi[quote("*-:)")] = 128161
    emodzi[quote("(L)")] = 128152
    emodzi[quote("<3")] = 128152

    // Longer smileys first, so that ":-))" is matched before ":-)"
    (emodzi.keys.toMutableList())
      .sortedByDescending { it.length }
      .map { emodziSymbols.add(Pattern.compile(it)) }
  }
}
