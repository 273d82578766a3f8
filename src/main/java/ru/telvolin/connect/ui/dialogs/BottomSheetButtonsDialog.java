/*
 * Builds and shows a bottom-sheet dialog that lists text buttons in a RecyclerView and reports
 * which one was tapped. A Builder collects the buttons in order, giving each a sequential id, and
 * build() creates the dialog with its list, divider, adapter and tap detection already set up.
 * Taps are caught by a RecyclerView touch listener that feeds a gesture detector. A single tap on
 * a row dismisses the dialog and then passes the row's position to the optional listener. show()
 * and dismiss() only forward to the underlying BottomSheetDialog.
 */
package ru.telvolin.connect.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.tormevex.views.helpers.CustomDividerDecoration;
import ru.telvolin.connect.R;

public final class BottomSheetButtonsDialog {

    private final static String TAG = BottomSheetButtonsDialog.class.getSimpleName();

    private final Activity mActivity;
    private final LayoutInflater mLayoutInflater;
    private final ActionListener mListener;
    /**
     * An unmodifiable view that wraps the Builder's list rather than copying it, read by the
     * adapter for count, ids and binding.
     */
    private final List<ButtonItem> mButtons;

    private RecyclerView mButtonsRecyclerView;
    private GestureDetectorCompat mGestureDetectorCompat;

    private BottomSheetDialog mBottomSheetDialog;
    private Adapter mAdapter;

    /**
     * Every intercepted touch goes to the gesture detector. The event is consumed only when the
     * detector's single-tap handling returns true, so scrolling and other touches still reach the
     * RecyclerView.
     */
    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            return mGestureDetectorCompat.onTouchEvent(e);
        }
    };

    /**
     * Construction builds the whole dialog at once; nothing is shown until show() is called.
     */
    private BottomSheetButtonsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mLayoutInflater = mActivity.getLayoutInflater();
        mListener = builder.mListener;
        mButtons = Collections.unmodifiableList(builder.mButtons);
        initDialog();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {

        mBottomSheetDialog = new BottomSheetDialog(mActivity, R.style.BottomSheetButtonsDialog);
        // Inflated with a null parent because the view becomes the dialog's content view directly.
        @SuppressLint("InflateParams") View view = mLayoutInflater.inflate(R.layout.bottom_sheet_buttons_dialog_view, null);
        mBottomSheetDialog.setContentView(view);

        mButtonsRecyclerView = view.findViewById(R.id.buttons_recycler_view);
        // The list size does not depend on its adapter contents changing, since the button list
        // cannot be altered through this class.
        mButtonsRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mButtonsRecyclerView.setLayoutManager(linearLayoutManager);

        CustomDividerDecoration dividerItemDecoration = new CustomDividerDecoration(mActivity, linearLayoutManager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(mActivity, R.drawable.custom_divider);
        // The custom divider drawable is applied only if it resolves; otherwise the decoration
        // keeps its own default.
        if (dividerDrawable != null)
            dividerItemDecoration.setDrawable(dividerDrawable);
        mButtonsRecyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter = new Adapter();
        // Stable ids come from each ButtonItem's generated id, which is unique within one Builder.
        mAdapter.setHasStableIds(true);
        mButtonsRecyclerView.setAdapter(mAdapter);

        mGestureDetectorCompat = new GestureDetectorCompat(mActivity, new RecyclerViewOnGestureListener());
        // With long press disabled, holding a button without moving still ends in onSingleTapUp
        // and so still counts as a tap.
        mGestureDetectorCompat.setIsLongpressEnabled(false);
        // Registered after the detector exists, because the touch listener calls
        // mGestureDetectorCompat on every event.
        mButtonsRecyclerView.addOnItemTouchListener(mOnItemTouchListener);
    }

    public void show() {
        mBottomSheetDialog.show();
    }

    public void dismiss() {
        mBottomSheetDialog.dismiss();
    }

    public static class Builder {

        private final Activity mActivity;
        private final ActionListener mListener;
        List<ButtonItem> mButtons;
        /**
         * Ids start at 0 and go up by one per added button, so they follow the order in which
         * buttons were added.
         */
        private final AtomicInteger mButtonsIdGenerator = new AtomicInteger();

        /**
         * Without a listener, tapping a button only dismisses the dialog.
         */
        public Builder(Activity activity) {
            this(activity, null);
        }

        public Builder(Activity activity, ActionListener listener) {
            mActivity = activity;
            mButtons = new LinkedList<>();
            mListener = listener;
        }

        public Builder addButton(String text) {
            mButtons.add(createButton(text));
            return this;
        }

        public Builder addButton(int textId) {
            mButtons.add(createButton(getString(textId)));
            return this;
        }

        /**
         * textAppearance is a style resource applied to the button text, in place of the default
         * TextStyleBase_17.
         */
        public Builder addButton(int textId, int textAppearance) {
            mButtons.add(createButton(getString(textId), textAppearance));
            return this;
        }

        private ButtonItem createButton(String text) {
            return ButtonItem.create(mButtonsIdGenerator.getAndIncrement(), text);
        }

        private ButtonItem createButton(String text, int textAppearance) {
            return ButtonItem.create(mButtonsIdGenerator.getAndIncrement(), text, textAppearance);
        }

        private String getString(int id) {
            return mActivity.getString(id);
        }

        public BottomSheetButtonsDialog build() {
            return new BottomSheetButtonsDialog(this);
        }
    }

    private static class ButtonItem {

        private final int mId;
        private final String mText;
        private final int textStyle;

        static ButtonItem create(int id, String text) {
            // Buttons added without an explicit appearance use the TextStyleBase_17 style.
            return new ButtonItem(id, text, R.style.TextStyleBase_17);
        }
        static ButtonItem create(int id, String text, int textStyle) {
            return new ButtonItem(id, text, textStyle);
        }

        private ButtonItem(int id, String text, int textStyle) {
            mId = id;
            mText = text;
            this.textStyle = textStyle;
        }
    }

    /**
     * Inner (non-static) adapter so it can read the enclosing dialog's mButtons and inflater.
     */
    private class Adapter extends RecyclerView.Adapter<ButtonViewHolder> {

        @Override
        public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams")
            View view = mLayoutInflater.inflate(R.layout.bottom_sheet_dialog_button_item, parent, false);
            return new ButtonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ButtonViewHolder holder, int position) {
            holder.bindView(mButtons.get(position));
        }

        @Override
        public int getItemCount() {
            return mButtons.size();
        }

        @Override
        public long getItemId(int position) {
            return mButtons.get(position).mId;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one view type; the resource id is returned only as a constant tag.
            return R.id.bottom_sheet_dialog_button_item_id;
        }
    }

    private static class ButtonViewHolder extends RecyclerView.ViewHolder {

        private TextView mButtonTv;

        ButtonViewHolder(View itemView) {
            super(itemView);
            mButtonTv = itemView.findViewById(R.id.button_tv);
        }

        void bindView(ButtonItem buttonItem) {
            mButtonTv.setText(buttonItem.mText);
            TextViewCompat.setTextAppearance(mButtonTv, buttonItem.textStyle);
        }
    }

    /**
     * Turns a tap's coordinates into a row position. For example, after three addButton calls,
     * tapping the third row dismisses the dialog and calls onButtonClick(2).
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            View childView = mButtonsRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView == null) {
                return false;
            }
            int position = mButtonsRecyclerView.getChildAdapterPosition(childView);
            // NO_POSITION is returned for a child that is not bound to an adapter position, and
            // such a tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed.
            dismiss();
            if (mListener != null) {
                mListener.onButtonClick(position);
            }
            return true;
        }
    }

    public interface ActionListener {

        /**
         * buttonPosition is the zero-based index of the button in the order it was added to the
         * Builder.
         */
        void onButtonClick(int buttonPosition);
    }
}
