// Stand-in for com.redmadrobot.inputmask.MaskedTextChangedListener (input-mask-android is not served): formats
// the text of an EditText as it is typed, with the mask that fits it best. Mask syntax: [0] a digit, [9] an
// optional digit, [A] a letter, [a] an optional letter, [_] a letter or digit, [-] an optional one; {x} a fixed
// character that is part of the value; any other character is inserted as typed decoration.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {
    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue, String formattedValue);
    }

    private final List<String> affineFormats;
    private final EditText field;
    private String primaryFormat;
    private AffinityCalculationStrategy affinityCalculationStrategy = AffinityCalculationStrategy.WHOLE_STRING;
    private boolean autocomplete = true;
    private ValueListener valueListener;
    private boolean deleting;
    private boolean formatting;

    public MaskedTextChangedListener(String primaryFormat, EditText field) {
        this(primaryFormat, Collections.emptyList(), field);
    }

    public MaskedTextChangedListener(String primaryFormat, List<String> affineFormats, EditText field) {
        this.primaryFormat = primaryFormat;
        this.affineFormats = affineFormats;
        this.field = field;
    }

    public void setPrimaryFormat(String primaryFormat) {
        this.primaryFormat = primaryFormat;
    }

    public AffinityCalculationStrategy getAffinityCalculationStrategy() {
        return affinityCalculationStrategy;
    }

    public void setAffinityCalculationStrategy(AffinityCalculationStrategy strategy) {
        affinityCalculationStrategy = strategy;
    }

    public boolean getAutocomplete() {
        return autocomplete;
    }

    public void setAutocomplete(boolean autocomplete) {
        this.autocomplete = autocomplete;
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        deleting = before > 0 && count == 0;
    }

    @Override
    public void afterTextChanged(Editable edit) {
        if (formatting) return;
        apply(edit, autocomplete && !deleting);
    }

    /** On focus, an empty field with autocomplete gets the mask's leading characters. */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && autocomplete && field.getText().length() == 0) apply(field.getText(), true);
    }

    private void apply(Editable edit, boolean complete) {
        String text = edit.toString();
        Result best = null;
        List<String> formats = new ArrayList<>();
        formats.add(primaryFormat);
        formats.addAll(affineFormats);
        for (String format : formats) {
            Result result = format(format, text, complete);
            if (best == null || result.affinity > best.affinity) best = result;
        }
        formatting = true;
        if (!best.formatted.equals(text)) edit.replace(0, edit.length(), best.formatted);
        formatting = false;
        Selection.setSelection(edit, edit.length());
        if (valueListener != null) valueListener.onTextChanged(best.filled, best.extracted, best.formatted);
    }

    private static final class Result {
        String formatted;
        String extracted;
        boolean filled;
        int affinity;
    }

    private Result format(String mask, String text, boolean complete) {
        StringBuilder formatted = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        int matched = 0;
        int t = 0;
        int m = 0;
        boolean filled = true;
        boolean inSlot = false;
        while (m < mask.length()) {
            char c = mask.charAt(m);
            if (c == '[' || c == ']') {
                inSlot = c == '[';
                m++;
                continue;
            }
            if (!inSlot) {
                boolean fixed = c == '{' && m + 2 < mask.length() && mask.charAt(m + 2) == '}';
                char literal = fixed ? mask.charAt(m + 1) : c;
                if (t >= text.length() && !complete) break;
                if (t < text.length() && text.charAt(t) == literal) {
                    t++;
                    matched++;
                }
                formatted.append(literal);
                if (fixed) extracted.append(literal);
                m += fixed ? 3 : 1;
                continue;
            }
            boolean optional = c == '9' || c == 'a' || c == '-';
            while (t < text.length() && !accepts(c, text.charAt(t))) {
                t++;
                matched--;
            }
            if (t >= text.length()) {
                if (!optional) filled = false;
                if (!optional || !complete) break;
                m++;
                continue;
            }
            formatted.append(text.charAt(t));
            extracted.append(text.charAt(t));
            t++;
            matched++;
            m++;
        }
        matched -= text.length() - t;
        Result result = new Result();
        result.formatted = formatted.toString();
        result.extracted = extracted.toString();
        result.filled = filled && m >= mask.length();
        switch (affinityCalculationStrategy) {
            case PREFIX:
                int prefix = 0;
                while (prefix < text.length() && prefix < result.formatted.length() && text.charAt(prefix) == result.formatted.charAt(prefix))
                    prefix++;
                result.affinity = prefix;
                break;
            case CAPACITY:
                int capacity = mask.replaceAll("[\\[\\]{}]", "").length();
                result.affinity = text.length() > capacity ? Integer.MIN_VALUE : text.length() - capacity;
                break;
            default:
                result.affinity = matched;
        }
        return result;
    }

    private static boolean accepts(char slot, char c) {
        switch (slot) {
            case '0':
            case '9':
                return Character.isDigit(c);
            case 'A':
            case 'a':
                return Character.isLetter(c);
            default:
                return Character.isLetterOrDigit(c);
        }
    }
}
