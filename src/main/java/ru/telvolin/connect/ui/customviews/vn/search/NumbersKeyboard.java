/*
 * Numeric keypad built as a three-column grid from one layout. Each inflated child gets a shared
 * click handler that reports the integer in its tag, or a removal request for any key whose tag is
 * not an integer.
 */
package ru.telvolin.connect.ui.customviews.vn.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.LayoutRes;

import ru.telvolin.connect.R;

public final class NumbersKeyboard extends GridLayout {

    @SuppressWarnings("unused")
    private static final String TAG = NumbersKeyboard.class.getSimpleName();

    private static final int COLUMN_COUNT = 3;
    private static final @LayoutRes int LAYOUT = R.layout.view_number_keyboard;

    private OnActionListener onActionListener;

    public NumbersKeyboard(Context context) {
        this(context, null);
    }

    public NumbersKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumbersKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The grid is configured before inflating so that children fill three columns as they are
        // added.
        configContainer();
        inflate(getContext(), LAYOUT, this);
        // Must run after inflation because it walks the children just added; views added later get
        // no handler.
        attachListener();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    private void configContainer() {
        setOrientation(GridLayout.HORIZONTAL);
        setUseDefaultMargins(true);
        setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        setColumnCount(COLUMN_COUNT);
    }

    private void attachListener() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(clickListener);
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onActionListener == null) return;
            try {
                // A tag of "7" reports 7; a null tag, a non-string tag or text such as "x" throws
                // and falls into the catch.
                int number = Integer.parseInt((String) view.getTag());
                onActionListener.onNumberClick(number);
            } catch (Exception e) {
                // Any failure to read a number counts as the remove key.
                onActionListener.onRemoveClick();
            }
        }
    };

    public interface OnActionListener {
        void onNumberClick(int number);
        void onRemoveClick();
    }
}
