/*
 * Binds one phone-number search result: it shows the number's formatted text and category, and
 * when a search query is present it highlights each part of the number that matches the query's
 * pattern. Matching runs on the unformatted number string. The match positions are then shifted
 * onto the formatted string before the background spans are set.
 */
package ru.telvolin.connect.ui.customviews.vn.search.result.vh;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.telvolin.connect.R;
import ru.telvolin.connect.logic.entities.vn.search.EntityNumber;
import ru.telvolin.connect.logic.entities.vn.search.EntitySearchQueryMask;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.ui.customviews.base.recyclerview.vh.ABaseViewHolder;

public final class NumberViewHolder extends ABaseViewHolder<ABaseViewHolder.OnViewActionListener> {

    private static final String TAG = "NumberViewHolder";
    /**
     * Matching in the unformatted number starts at index 4, so a match that would begin in the
     * first four characters is not looked for.
     */
    private static final int MSISDN_START_FIND_POSITION = 4;
    public static final int LAYOUT = R.layout.view_vn_search_result_number_item;

    private final TextView phoneNumberTv;
    private final TextView phoneNumberCategoryTv;

    public NumberViewHolder(@NonNull View itemView, OnViewActionListener listener) {
        super(itemView, listener);
        phoneNumberTv = (TextView) findViewById(R.id.phone_number_tv);
        phoneNumberCategoryTv = (TextView) findViewById(R.id.phone_number_category_tv);
    }

    /**
     * Заполнение вью
     *
     * @param query  параметры поиска
     * @param number номер телефона
     */
    public void bindItem(EntitySearchQueryMask query, EntityNumber number) {
        Spannable formattedNumberSpan = SpannableString.valueOf(number.getFormattedNumber());
        // A null query gives the formatted number as plain text with no spans; otherwise the
        // formatted number is highlighted using matches found in the unformatted number.
        Spannable phoneNumberSpan = query != null ? selectQuery(number.getFormattedNumber(), number.getMsisdn(), query) : formattedNumberSpan;
        phoneNumberTv.setText(phoneNumberSpan);

        phoneNumberCategoryTv.setText(number.getCategoty().getDisplayName(getContext()));
    }

    /**
     * Подсветка области поиска
     *
     * @param query      параметры поиска
     * @param baseString неформатированная строка номера
     * @param number     форматированная строка номера
     * @return spannableString — форматированная строка номера с подстветкой
     */
    private Spannable selectQuery(String number, String baseString, EntitySearchQueryMask query) {
        // Spans are set on a builder over the formatted string, while match indices come from the
        // unformatted string, so every index is shifted before use.
        SpannableStringBuilder mBuilder = new SpannableStringBuilder(number);
        String matchStr = query.getNumber();
        // A blank or whitespace-only query returns the formatted number with no highlight.
        if (matchStr.trim().isEmpty()) return mBuilder;
        // The query number is compiled as a regular expression, so any characters with regex
        // meaning in it act as regex syntax.
        Pattern mPattern = Pattern.compile(matchStr);

        Matcher m = mPattern.matcher(baseString);
        // find(int) resets the matcher and searches from index 4; with no match there, the method
        // falls through to return the unhighlighted builder.
        if (m.find(MSISDN_START_FIND_POSITION)) {
            int secondaryColor = getColor(R.color.grey_steel_20);
            // The dark theme swaps in a different highlight colour; every span in this call uses
            // the same colour.
            if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME) {
                secondaryColor = getColor(R.color.grey_slate_20);
            }
            do {
                BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(secondaryColor);
                int startPos;
                int endPos;

                int startCheck = m.start();
                int endCheck = m.end();
                // The match start is shifted by 5, 6 or 7 depending on how far into the
                // unformatted string it lies. For example, a start at index 4 maps to 9, at 8 to
                // 14 and at 10 to 17.
                if (startCheck >= 9) {
                    startPos = startCheck + 7;
                } else if (startCheck >= 7) {
                    startPos = startCheck + 6;
                } else {
                    startPos = startCheck + 5;
                }

                // The end uses its own thresholds (10 and 7), so a match ending at unformatted
                // index 7 maps to formatted index 13, and one ending at 11 maps to 18.
                if (endCheck >= 10) {
                    endPos = endCheck + 7;
                } else if (endCheck >= 7) {
                    endPos = endCheck + 6;
                } else {
                    endPos = endCheck + 5;
                }

                // The shifted positions must lie within the formatted string, or setSpan throws an
                // IndexOutOfBoundsException.
                mBuilder.setSpan(backgroundSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } while (m.find());
            return mBuilder;
        }

        return mBuilder;
    }
}
