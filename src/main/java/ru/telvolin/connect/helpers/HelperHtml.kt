package ru.telvolin.connect.helpers

/**
 * Хелпер для работы с HTML
 */
object HelperHtml {

    /**
     * Получить список всех внутренностей между указанными открывающим и закрывающим тегом
     * Например:
     * <p> Current <br/> text </p>
     * Входные значения: "<p>" "</p>"
     * Выходное значение: " Current <br/> text "
     *
     * @param HtmlDocument полный html
     * @param startSplitterDiv значение открывающего тега
     * @param endSplitterDiv значение закрывающего тега
     *
     * @return список внутренностей между тегами
     */
    fun select(HtmlDocument: String, startSplitterDiv: String, endSplitterDiv: String): List<String> {
        val list = mutableListOf<String>()

        // Both markers must be non-empty, otherwise the result is an empty list. Splitting on an
        // empty string would cut between every character.
        if (startSplitterDiv.isNotEmpty() && endSplitterDiv.isNotEmpty()) {
            // Each piece after the first starts right after an opening marker, so its text up to
            // the first closing marker is one match. For "<p>a<p>b</p></p>" the pieces are "", "a"
            // and "b</p></p>", and only "b" is returned.
            val checkedDivs = HtmlDocument.split(startSplitterDiv).toTypedArray()

            if (checkedDivs.isNotEmpty()) {
                for (div in checkedDivs.drop(1)) {
                    var innerHtml = getInnerHtml(div, endSplitterDiv)

                    // Pieces with no closing marker, or with nothing before it, are dropped, so
                    // "<p></p>" adds no entry.
                    if (innerHtml.isNotEmpty()) {
                        list.add(innerHtml)
                    }
                }
            }
        }

        return list
    }

    /**
     * Получить внутренность указанного тега
     * Например:
     * <span> Current <br/> text </span>
     * Входное значение: "span"
     * Выходное значение: " Current <br/> text "
     *
     * @param HtmlDocument полный html
     * @param QueryDiv тег у которого будут взяты внутренности
     *
     * @return список внутренностей между тегами
     */
    fun select(HtmlDocument: String, QueryDiv: String): List<String> {
        val list = mutableListOf<String>()

        // Only the first space-separated word of QueryDiv is used. "div class" searches for
        // "<div>" literally, so opening tags that carry attributes never match.
        val tags = QueryDiv.split(" ").toTypedArray()

        if (tags.isNotEmpty()) {
            val startSplitterDiv = "<" + tags[0] + ">"
            val endSplitterDiv = "</" + tags[0] + ">"

            val checkedDivs = HtmlDocument.split(startSplitterDiv).toTypedArray()

            if (checkedDivs.isNotEmpty()) {
                for (div in checkedDivs.drop(1)) {
                    var innerHtml = getInnerHtml(div, endSplitterDiv)

                    if (innerHtml.isNotEmpty()) {
                        list.add(innerHtml)
                    }
                }
            }
        }

        return list
    }

    /**
     * Получить внутренность между указанными открывающим и закрывающим блоком
     * Например:
     * <body start> Current <br/> text </body end>
     * Входные значения: "<body start>", "</body end>"
     * Выходное значение: " Current <br/> text "
     *
     * @param HtmlDocument полный html
     * @param block значение открывающего тега
     * @param endBlock значение закрывающего тега
     *
     * @return внутренность между блоками
     */
    fun getBlockInnerHtml(HtmlDocument: String, block: String, endBlock: String): String {
        if (block.isNotEmpty() && endBlock.isNotEmpty()) {
            val startSplitterDiv = HtmlDocument.indexOf(block)

            if (startSplitterDiv >= 0) {
                // The search starts after the first occurrence of the opening marker.
                var innerBlock = HtmlDocument.substring(startSplitterDiv + block.length, HtmlDocument.length)

                val endSplitterDiv = innerBlock.indexOf(endBlock)

                // If the closing marker is absent, everything after the opening marker is
                // returned.
                return if (endSplitterDiv < 0) {
                    innerBlock
                } else {
                    innerBlock.substring(0, endSplitterDiv)
                }
            }
        }

        return ""
    }

    /**
     * Получить внутренность между тегом
     * Например:
     * <p> Current <br/> text </p>
     * Входные значение: "</p>"
     * Выходное значение: " Current <br/> text "
     *
     * @param HtmlDocument полный html
     * @param endSplitterDiv значение закрывающего тега
     *
     * @return внутренность между тегами
     */
    fun getInnerHtml(HtmlDocument: String, endSplitterDiv: String?): String {
        var innerHtml = ""

        // The result is the text before the first occurrence of the marker, or "" when the marker
        // is absent.
        if (HtmlDocument.contains(endSplitterDiv!!)) {
            val endSplitterDivIndex = HtmlDocument.indexOf(endSplitterDiv)

            if (endSplitterDivIndex >= 0) {
                innerHtml = HtmlDocument.substring(0, endSplitterDivIndex)
            }
        } else {
            return ""
        }

        return innerHtml
    }

    /**
     * Проверить, что переданная строка является ссылкой
     * Примеры ссылок:
     * http://www.example.com
     * WWW.example.com
     * HTTP://www.example.com
     *
     * @param text текст, в котором проверяем url
     * @return переданный текст является ссылкой или нет
     */
    fun isUrl(text: String): Boolean {
        // The scheme is optional. Host labels of letters and digits are joined by a single '-' or
        // '.', followed by a 2–5 letter ending, an optional 1–5 digit port and an optional "/..."
        // path. The whole text must match, so "example.com:8080/a" passes, while "localhost" and
        // "see example.com" do not.
        val regex = "(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?"

        return Regex(regex, RegexOption.IGNORE_CASE).matches(text)
    }
}
