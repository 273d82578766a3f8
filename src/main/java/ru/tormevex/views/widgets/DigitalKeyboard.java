/*
 * Builds a 3-column by 4-row numeric keypad inside a supplied GridView. Digits 1 to 9 fill the
 * first three rows, and the bottom row holds a finger icon or blank cell, then 0, then a delete
 * key. init derives a square cell size and gaps from the given layout size, resizes the grid to
 * fit them, and installs a BoardAdapter that renders the cells. Clicks go through keyEnter, which
 * drops them while the board is locked and otherwise sends either the digit or a delete to the
 * IKeyboardCallback.
 */
package ru.tormevex.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.views.R;

public class DigitalKeyboard {
    private static final int BOARD_CELL_COUNT = 3;
    private static final int BOARD_ROW_COUNT = 4;
    private static final int BOARD_ITEM_COUNT = BOARD_CELL_COUNT * BOARD_ROW_COUNT;

    private static final String TAG = "DigitalKeyboard";

    /**
     * Resource ids for the key text colour, the blank cell, the finger and delete images, and the
     * digit key background selector.
     */
    private static final int RES_KEY_TEXT_COLOR = R.color.keyboard_color;
    private static final int RES_KEY_EMPTY_BACKGROUND = R.color.keyboard_transparent;
    private static final int RES_KEY_FINGER_BACKGROUND = R.drawable.keyboard_finger;
    private static final int RES_KEY_DELETE_BACKGROUND = R.drawable.keyboard_delete;
    private static final int RES_KEY_BACKGROUND_COLOR = R.drawable.keyboard_button_shape_selector;

    /**
     * Starting gaps in pixels; init recomputes one of them to fill the layout.
     */
    private static final int RES_BOARD_HORISONTAL_SPACING = R.dimen.keyboard_horisontal_spacing;
    private static final int RES_BOARD_VERTICAL_SPACING = R.dimen.keyboard_vertical_spacing;

    private BoardAdapter boardAdapter;

    /**
     * While locked, clicks still reach the grid listener, but keyEnter discards them.
     */
    public void lock() {
        if (boardAdapter != null) {
            boardAdapter.setLock();
        }
    }

    public void unlock() {
        if (boardAdapter != null) {
            boardAdapter.clearLock();
        }
    }

    /*
     * Creates digital keyboard.
     *
     * gridViewBoard: grid view from xml
     * layoutWidth, layoutHeight: layout sizes
     * boardShowFinger: if <code>true</code> keyboard has small finger icon,
     * 			else it has blank space instead of it
     * callback: the listener of keypad buttons
     *
     */
    public DigitalKeyboard(Activity activity, GridView gridViewBoard,
                           int layoutWidth, int layoutHeight, boolean boardShowFinger, final IKeyboardCallback callback) {
        init(activity, gridViewBoard,
                layoutWidth, layoutHeight, boardShowFinger,
                callback);
    }

    /**
     * In the sizing below, vspacing is the gap between columns and hspacing is the gap between
     * rows, and the grid's spacings are set accordingly at the end.
     */
    private void init(Activity activity, GridView gridViewBoard,
                      int layoutWidth, int layoutHeight, boolean boardShowFinger,
                      final IKeyboardCallback callback) {
        int hspacing = activity.getResources().getDimensionPixelSize(RES_BOARD_HORISONTAL_SPACING);
        int vspacing = activity.getResources().getDimensionPixelSize(RES_BOARD_VERTICAL_SPACING);
        gridViewBoard.setHorizontalSpacing(hspacing);
        gridViewBoard.setVerticalSpacing(vspacing);
        gridViewBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BoardAdapter adapter = (BoardAdapter) adapterView.getAdapter();
                keyEnter(adapter, position, callback);
            }
        });
        int w1 = layoutWidth;
        int h1 = layoutHeight;
        // Finds the largest cell that fits three columns with two gaps, and four rows with three
        // gaps. For example, width 600 and column gap 20 give (600-40)/3 = 186, which becomes 185
        // after the subtraction below.
        int itemW = (w1 - vspacing * (BOARD_CELL_COUNT - 1)) / BOARD_CELL_COUNT;
        int itemH = (h1 - hspacing * (BOARD_ROW_COUNT - 1)) / BOARD_ROW_COUNT;
        itemW -= 1;
        itemH -= 1;
        int itemSize = itemW;
        // Cells are square, so the smaller dimension wins, and the gap along that axis is
        // recomputed to spread the leftover space. For example, height 700 and row gap 20 give
        // itemH 159, which is less than 185, so the size is 159 and the row gap becomes
        // (700-636)/3 = 21.
        if (itemH < itemW) {
            itemSize = itemH;
            hspacing = (h1 - itemH * BOARD_ROW_COUNT) / (BOARD_ROW_COUNT - 1);
        } else {
            itemSize = itemW;
            vspacing = (w1 - itemW * BOARD_CELL_COUNT) / (BOARD_CELL_COUNT - 1);
        }
        // Takes one pixel off the cell size and both gaps so the totals stay inside the given
        // size. Continuing the example, cells of 158 with a row gap of 20 and a column gap of 19
        // give a 512 by 692 grid.
        itemSize -= 1;
        hspacing -= 1;
        vspacing -= 1;
        h1 = itemSize * BOARD_ROW_COUNT + hspacing * (BOARD_ROW_COUNT - 1);
        w1 = itemSize * BOARD_CELL_COUNT + vspacing * (BOARD_CELL_COUNT - 1);

        // The cast requires the grid's parent to be a LinearLayout; the grid is then sized to
        // exactly the computed totals.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridViewBoard.getLayoutParams();
        params.width = w1;
        params.height = h1;
        gridViewBoard.setLayoutParams(params);
        gridViewBoard.setHorizontalSpacing(vspacing);
        gridViewBoard.setVerticalSpacing(hspacing);
        BoardAdapter adapter = new BoardAdapter(activity, itemSize, boardShowFinger);
        boardAdapter = adapter;
        gridViewBoard.setAdapter(adapter);
        gridViewBoard.requestLayout();
    }

    /**
     * The finger cell produces no callback, and every other non-delete cell calls enter with its
     * label.
     */
    private static void keyEnter(BoardAdapter adapter, int position, IKeyboardCallback callback) {
        if (adapter.isLocked()) {
            Log.i(TAG, "Board is locked! Skip enter.");
            return;
        }
        if (adapter.isPositionDelete(position)) {
            if (callback != null) {
                callback.delete();
            }
        } else if (adapter.isPositionDigit(position)) {
            if (callback != null) {
                callback.enter(adapter.getItemValue(position));
            }
        }
    }

    /**
     * Adapter for the 12 cells: position 9 is the finger or blank cell, position 11 is delete, and
     * every other position is a digit key.
     */
    static class BoardAdapter extends BaseAdapter {

        private Context context;
        private int itemCount = BOARD_ITEM_COUNT;
        private int positionFinger = 9;
        private int positionDelete = 11;
        private int itemSize;
        private boolean showFinger;
        private boolean lock = false;

        public BoardAdapter(Context context, int itemSize, boolean showFinger) {
            this.context = context;
            this.itemSize = itemSize;
            this.showFinger = showFinger;
        }

        public boolean isLocked() {
            return lock;
        }

        public void setLock() {
            lock = true;
        }

        public void clearLock() {
            lock = false;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Image cells are created anew on each call and never reuse convertView; only text
            // cells are recycled.
            if (position == positionFinger) {
                View img = new View(context);
                img.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                if (showFinger) {
                    img.setBackgroundResource(RES_KEY_FINGER_BACKGROUND);
                } else {
                    img.setBackgroundColor(UtilResources.getColor(RES_KEY_EMPTY_BACKGROUND));
                }
                return img;
            } else if (position == positionDelete) {
                View img = new View(context);
                img.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                img.setBackgroundResource(RES_KEY_DELETE_BACKGROUND);
                return img;
            } else {
                // A recycled TextView keeps the size and style it was created with, so only its
                // text is updated.
                if (convertView != null && convertView instanceof TextView) {
                    view = convertView;
                } else {
                    TextView txt = new TextView(context);
                    txt.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                    txt.setBackgroundResource(RES_KEY_BACKGROUND_COLOR);
                    txt.setTextColor(UtilResources.getColor(RES_KEY_TEXT_COLOR));
                    // Text height is 40% of the cell; a 158 px cell gives 63 px, which is
                    // converted to dp for setTextSize.
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UtilDisplay.pxToDp(context, (int) (itemSize / 2.5)));
                    txt.setGravity(Gravity.CENTER);
                    view = txt;
                }
                ((TextView) view).setText(getItemValue(position));
                return view;
            }
        }

        /**
         * Positions 0 to 8 map to "1" to "9" and position 10 maps to "0"; every other position
         * returns an empty string.
         */
        public String getItemValue(int position) {
            String value = "";
            if (isPositionDigit(position)) {
                if (position < BOARD_CELL_COUNT * (BOARD_ROW_COUNT - 1)) {
                    value = String.valueOf(position + 1);
                } else if (position == BOARD_CELL_COUNT * BOARD_ROW_COUNT - 2) {
                    value = "0";
                }
            }
            return value;
        }

        public boolean isPositionDigit(int position) {
            return position != positionFinger && position != positionDelete;
        }

        public boolean isPositionDelete(int position) {
            return position == positionDelete;
        }

        /**
         * No item objects or ids are used, because clicks are resolved by position alone.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Receives the label of a pressed digit key, or a delete request.
     */
    public interface IKeyboardCallback {
        void enter(String value);

        void delete();
    }
}
