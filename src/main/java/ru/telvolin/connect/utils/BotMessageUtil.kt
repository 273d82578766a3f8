/*
 * Extension functions that search a bot message's rich-card text case-insensitively, using the
 * default locale. The searched text comes from the single card and from each carousel card: the
 * description, the title, and the display text of every suggestion's reply and action.
 * repeatOfSearchContaints adds up the occurrences across all of these fields.
 * isMessageContentContainsIndex goes through the Content and Suggestion checks to find which card
 * holds the first match.
 */
package ru.telvolin.connect.utils

import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.database.entity.bot_message_info.Content
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import java.util.Locale

// Counts case-insensitive occurrences of searchQuery in all texts of the card and the carousel
fun BotMessage.repeatOfSearchContaints(searchQuery: String) : Int {
    // Each field adds (its length minus its length after deleting every lowercased match) divided
    // by the query length. For example, "Abab" with "ab" leaves "", so (4-0)/2 = 2. "aaa" with
    // "aa" leaves "a", so (3-1)/2 = 1, because replace removes non-overlapping matches only.
    // searchQuery must be non-empty, since its length is the divisor.
    var count = 0
    generalPurposeCard?.content?.let {
        it.description?.let { desc ->
            count += (desc.length - desc.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
        }
        it.title?.let { title ->
            count += (title.length - title.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
        }
        it.suggestions?.forEach { suggestion ->
            suggestion.reply?.let {
                it.displayText?.let { displayText ->
                    count += (displayText.length - displayText.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
                }
            }
            suggestion.action?.let {
                it.displayText?.let { displayText ->
                    count += (displayText.length - displayText.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
                }
            }

        }
    }
    // Carousel cards are counted the same way as the single card, and a null card is skipped.
    generalPurposeCardCarousel?.content?.forEach {
        it?.let {
            it.description?.let { desc ->
                count += (desc.length - desc.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
            }
            it.title?.let { title ->
                count += (title.length - title.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
            }
            it.suggestions?.forEach { suggestion ->
                suggestion.reply?.let {
                    it.displayText?.let { displayText ->
                        count += (displayText.length - displayText.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
                    }
                }
                suggestion.action?.let {
                    it.displayText?.let { displayText ->
                        count += (displayText.length - displayText.lowercase(Locale.getDefault()).replace(searchQuery.lowercase(Locale.getDefault()), "").length) / searchQuery.length
                    }
                }

            }
        }
    }
    return count
}

/**
 * Returns 0 when the single card matches; that card is checked first and regardless of
 * offsetIndex. Otherwise it returns the first carousel position at or after offsetIndex whose card
 * matches, or -1. A match in the single card and a match in carousel card 0 both return 0.
 */
fun BotMessage.isMessageContentContainsIndex(searchText: String, offsetIndex: Int) : Int  {
    generalPurposeCard?.content?.let {
        val index = it.isContentContainsIndex(searchText, 0)
        if (index >= 0) return index
    }
    generalPurposeCardCarousel?.content?.forEachIndexed { index, content ->
        if (index >= offsetIndex && content.isContentContainsIndex(searchText, index) >= 0) return index
    }
    return -1
}

/**
 * Checks description, title and then suggestions, stopping at the first match, and returns the
 * given index unchanged on a match or -1 otherwise. The index is only passed through, so callers
 * can return it directly.
 */
fun Content.isContentContainsIndex(searchText: String, index: Int) : Int {
    description?.let { if (it.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) return index }
    title?.let { if (it.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) return index }
    suggestions?.forEach { suggestion ->
        if (suggestion.isContentContainsIndex(searchText, index) >= 0) return index
    }
    return -1
}

/**
 * Checks the reply's display text first, then the action's. A missing reply, action or text counts
 * as no match.
 */
fun Suggestion.isContentContainsIndex(searchText: String, index: Int) : Int {
    if (reply?.displayText?.lowercase(Locale.getDefault())?.contains(searchText.lowercase(Locale.getDefault())) == true) return index
    if (action?.displayText?.lowercase(Locale.getDefault())?.contains(searchText.lowercase(Locale.getDefault())) == true) return index
    return -1
}
