/*
 * Runs a bottom sheet for searching numbers by mask: a digit keypad builds a query of up to seven
 * digits, and a pager chooses the code it is combined with. Each keypad change redraws the input,
 * then sends a query built from the current code and digits to OnActionListener; changing the code
 * in the pager sends a query with the current digits. Taps on the overlay and on the sheet switch
 * it between collapsed and expanded, and reaching the expanded state logs an analytics event.
 */
package ru.telvolin.connect.blocks.virt_number;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.ABlock;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.logic.entities.vn.EntityDefCode;
import ru.telvolin.connect.logic.entities.vn.search.EntitySearchQueryMask;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.ui.customviews.vn.search.NumbersKeyboard;
import ru.telvolin.connect.ui.customviews.vn.search.def_code_pager.DefCodesPager;

public final class BlockVnSearchBottomSheet extends ABlock {

    private static final int ROOT_VIEW_ID = R.id.vn_search_numbers_bottom_sheet_container;
    private static final int LAYOUT = R.layout.block_vn_search_numbers_bottom_sheet;
    private static final String TAG = BlockVnSearchBottomSheet.class.getSimpleName();

    /**
     * Also the only length at which format inserts spaces.
     */
    private static final int NUMBER_INPUT_MAX_LENGTH = 7;

    /**
     * Holds the typed digits; it is the single source for the shown text and for every query.
     */
    private final StringBuilder numberInputSb = new StringBuilder();

    private final BottomSheetBehavior<?> bottomSheetBehavior;
    private final ViewGroup bottomSheetContainer;
    private final View overlay;
    private final DefCodesPager defCodesPager;
    private final TextView numberInputTv;
    private final NumbersKeyboard numbersKeyboard;

    private final NumbersKeyboard.OnActionListener keyboardListener = new NumbersKeyboard.OnActionListener() {

        @Override
        public void onNumberClick(int number) {

            // Extra digits beyond seven are dropped without any feedback.
            if (numberInputSb.length() >= NUMBER_INPUT_MAX_LENGTH) {
                return;
            }

            numberInputSb.append(number);
            setNumberInputText(numberInputSb.toString());
        }

        @Override
        public void onRemoveClick() {
            // Delete on an empty input does nothing, so no empty query is sent again.
            if (numberInputSb.length() == 0) {
                return;
            }

            numberInputSb.deleteCharAt(numberInputSb.length() - 1);
            setNumberInputText(numberInputSb.toString());
        }
    };

    private final DefCodesPager.OnActionListener ndcSliderListener = new DefCodesPager.OnActionListener() {
        @Override
        public void onSelectItemChanged(EntityDefCode entityDefCode) {

            if (onActionListener == null) {
                return;
            }

            // Uses the digits typed so far, which may be empty.
            onActionListener.onQueryEvent(new EntitySearchQueryMask(entityDefCode, numberInputSb.toString()));
        }
    };

    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                Event.Companion.vnChooseMaskPrefix(bottomSheet.getContext());
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    private OnActionListener onActionListener;

    public BlockVnSearchBottomSheet(View rootView) {
        super(getContainer(rootView));

        bottomSheetContainer = findView(R.id.bottom_sheet_container);
        defCodesPager = findView(R.id.ndc_slider);
        numberInputTv = findView(R.id.number_input_tv);
        numbersKeyboard = findView(R.id.numbers_keyboard);
        overlay = findView(R.id.overlay);

        defCodesPager.setOnActionListener(ndcSliderListener);
        numbersKeyboard.setOnActionListener(keyboardListener);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        overlay.setOnClickListener(this::onOverlayClick);
        bottomSheetContainer.setOnClickListener(this::onBottomSheetContainerClick);

        // At this point onActionListener is still null, so only the hint and its style are shown
        // and no query is sent.
        setNumberInputText("");
    }

    public void setDefCodes(List<EntityDefCode> defCodes) {
        defCodesPager.setItems(defCodes);
    }

    public void showBottomSheet(boolean isShow) {
        if (isShow) {
            visible(bottomSheetContainer);
        } else {
            gone(bottomSheetContainer);
        }
    }

    public boolean isExpanded() {
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public void collapse() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void expand() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private static View getContainer(View rootView) {
        return rootView.findViewById(ROOT_VIEW_ID);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Only a collapsed sheet reacts to a tap; an expanded one stays open.
     */
    private void onBottomSheetContainerClick(View v) {

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Tapping the overlay closes only an expanded sheet.
     */
    private void onOverlayClick(View v) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Non-empty input uses the bold 26 style and empty input the regular 17 hint style, each
     * picked by the current app theme. The query still goes out for an empty value, but only when
     * a listener is set and the pager has a selected code.
     */
    private void setNumberInputText(String value) {

        numberInputTv.setText(format(value));

        if (value.length() > 0) {
            if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME) {
                TextViewCompat.setTextAppearance(numberInputTv, R.style.Bold_26_Black);
            } else {
                TextViewCompat.setTextAppearance(numberInputTv, R.style.Bold_26_White);
            }
        } else {
            if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME) {
                TextViewCompat.setTextAppearance(numberInputTv, R.style.Regular_17_GreySteel);
            } else {
                TextViewCompat.setTextAppearance(numberInputTv, R.style.Regular_17_GreySlate);
            }
            // Replaces the empty formatted text with the hint, so the hint is never sent as a
            // query value.
            numberInputTv.setText(R.string.vn_search_input_hint);
        }

        if (onActionListener != null) {

            final EntityDefCode selectedItem = defCodesPager.getCurrentItem();

            if (selectedItem == null) {
                return;
            }

            onActionListener.onQueryEvent(new EntitySearchQueryMask(selectedItem, value));
        }
    }

    /**
     * Spaces are added only at the full seven digits: "1234567" becomes "12345 67" and then "123
     * 45 67". Inserting at 5 before 3 keeps the second index valid, since a space at 3 would shift
     * the later digits. Shorter input is shown without spaces.
     */
    private String format(String src) {
        if (src.isEmpty()) {
            return src;
        }

        final StringBuilder sb = new StringBuilder(src);

        if (sb.length() == NUMBER_INPUT_MAX_LENGTH) {
            sb.insert(5, " ");
            sb.insert(3, " ");
        }
        return sb.toString();
    }

    public interface OnActionListener {
        void onQueryEvent(EntitySearchQueryMask entitySearchQueryMask);
    }
}
