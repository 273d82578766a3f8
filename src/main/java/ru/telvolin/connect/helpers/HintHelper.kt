/*
 * Links an EditText's focus changes and text edits to one cursor-adjust routine, and picks input
 * masks for a phone field from how many digits are already entered. The mask choice lives in the
 * companion's FormatMasked, which updates a MaskedTextChangedListener's primary format and
 * affinity strategy; the instance part only wires listeners in its constructor.
 */
package ru.telvolin.connect.helpers

import android.graphics.Rect
import android.text.Editable
import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import ru.tormevex.views.helpers.TextWatcherAdapter

class HintHelper(val editText: EditText) {
    var initialWidth: Int? = null

    val textWatcherAdapter: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable?) {
            adjustCursorPosition(editText.text)
        }
    }

    init {
        // This sets the view's single focus listener, replacing any listener set earlier on the
        // same EditText.
        editText.setOnFocusChangeListener { _, _ ->
            adjustCursorPosition(editText.text)
        }

        editText.addTextChangedListener(textWatcherAdapter)
    }

    private fun adjustCursorPosition(text: CharSequence) {
        adjustGravityForCursor(text)
    }

    private fun calculateTextWidth(editText: EditText): Int {
        val bounds = Rect()
        // Measures the hint, not the entered text, with the field's own paint, so the width
        // follows its text size.
        val text = editText.hint.toString()
        val paint = editText.paint
        paint.getTextBounds(text, 0, text.length, bounds)
        bounds.height()
        return bounds.width()
    }

    private fun adjustGravityForCursor(text: CharSequence) {
    }

    companion object {

        var PHONE_MASK_SHOT = "+ [0] ([000]) [000]"
        var PHONE_MASK_PRIMARY = "[0] ([000]) [000]-[00]-[00]"
        var PHONE_MASK_1 = "+ [0] ([000]) [000]-[00]-[00]"
        var PHONE_MASK_2 = "+ [000] ([000]) [000]-[00]-[00]"
        var PHONE_MASK_3 = "+ [0] [000] ([000]) [000]-[00]-[00]"

        fun FormatMasked(listener: MaskedTextChangedListener, extractedValue: String) {
            // For example, "7912" has 4 digits and starts with 7, so the short mask applies;
            // "791234567" has 9 digits and gets PHONE_MASK_1; any other first digit gets
            // PHONE_MASK_PRIMARY.
            if(extractedValue.length < 7) {
                // Проверка на начальные символы для переключения маски
                if (extractedValue.startsWith("7")) {
                    listener.setPrimaryFormat(PHONE_MASK_SHOT) // Переключитесь на первую маску
                } else {
                    listener.setPrimaryFormat(PHONE_MASK_PRIMARY) // Переключитесь на основную маску
                }
                listener.setAffinityCalculationStrategy(AffinityCalculationStrategy.PREFIX)
            }
            else if(extractedValue.length <= 10) {
                // Проверка на начальные символы для переключения маски
                if (extractedValue.startsWith("7")) {
                    listener.setPrimaryFormat(PHONE_MASK_1) // Переключитесь на первую маску
                } else {
                    listener.setPrimaryFormat(PHONE_MASK_PRIMARY) // Переключитесь на основную маску
                }
                listener.setAffinityCalculationStrategy(AffinityCalculationStrategy.PREFIX)
            }
            else {
                // Beyond 10 digits the primary format stays as the last call set it, and only the
                // strategy changes to CAPACITY.
                listener.setAffinityCalculationStrategy(AffinityCalculationStrategy.CAPACITY)
            }
        }

    }

}
