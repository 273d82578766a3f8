/*
 * Shows a context menu for a chat message: the screen is dimmed by a full-window overlay that
 * redraws a snapshot of the message content on top, and a bubble popup with forward, copy and more
 * buttons appears above or below the message with its arrow pointing at it. The constructor does
 * all the setup. It measures the anchor in window coordinates, builds the overlay, inflates and
 * measures the bubble, then works out the popup's x position and arrow offset, and its y position
 * and arrow direction. show() adds the overlay and then shows the popup. Any dismissal, whether by
 * a button or an outside touch, restores the message background, removes the overlay and calls the
 * optional dismiss listener.
 */
package ru.telvolin.connect.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import ru.tormevex.ui.popup.ArrowDirection;
import ru.tormevex.ui.popup.BubbleLayout;
import ru.tormevex.utils.display.UtilDisplay;
import ru.telvolin.connect.R;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed;
import ru.telvolin.connect.utils.MessagePopupMenuUtilKt;

public class MessagePopupMenu {

    private static final String TAG = MessagePopupMenu.class.getSimpleName();

    private Activity mActivity;

    private View mItemView;

    private PopupWindow mPopupWindow;

    private BubbleLayout mPopupMenuView;

    private OverlayView mOverlayView;

    private View mAnchorView;

    /**
     * Where the popup is shown: x is set in getArrowLocation and y in getArrowDirection, and both
     * are read by showPopupWindowMenu.
     */
    private Point mPopupMenuPosition = new Point();

    /**
     * The anchor's bounds in window coordinates, taken once at construction. If the message moves
     * later, the menu still uses the old position.
     */
    private Rect mAnchorViewWindowRect;

    private LayoutInflater mLayoutInflater;

    private PopupWindow.OnDismissListener mOnDismissListener;

    private ViewGroup mOverlayContainer;

    private OnActionListener mOnActionListener;

    public MessagePopupMenu(Activity activity, View itemView, OnActionListener listener) {
        mActivity = activity;
        mItemView = itemView;
        // The anchor is the message content view inside the item; it is what the arrow points at
        // and what the overlay redraws.
        mAnchorView = itemView.findViewById(R.id.fl_msg_content);
        mOnActionListener = listener;
        mLayoutInflater = mActivity.getLayoutInflater();
        // The window's decor view hosts the dim overlay so that it covers the whole window.
        mOverlayContainer = (ViewGroup) mActivity.getWindow().getDecorView();
        init();
    }

    private void init() {
        // Computed first because the arrow and popup position calculations in setupPopupMenuView
        // read this rectangle.
        mAnchorViewWindowRect = getWindowLocation(mAnchorView);
        setupOverlayView();
        setupPopupMenuView();
        setupPopupWindow();
    }

    private void setupPopupWindow() {

        // A focusable popup takes touch focus, and with outside-touchable set, a touch outside it
        // dismisses it.
        mPopupWindow = new PopupWindow(mPopupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Runs on every dismissal, including the one each button click triggers, so the highlight
        // and overlay are always undone here.
        mPopupWindow.setOnDismissListener(() -> {
            MessagePopupMenuUtilKt.changeOutgoingMsgBgColor(mAnchorView, mActivity, false);
            hideDarkBackground();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    private void setupPopupMenuView() {

        mPopupMenuView = (BubbleLayout) mLayoutInflater.inflate(R.layout.message_popup_menu_view, null);
        // Measured with an unspecified spec so that its measured width and height can be used for
        // positioning before it is ever shown.
        mPopupMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        initPopupMenuButtons();
        // The arrow location is computed before the direction; the first fills
        // mPopupMenuPosition.x and the second fills y.
        mPopupMenuView.setArrowPosition(getArrowLocation());
        mPopupMenuView.setArrowDirection(getArrowDirection());
    }

    private ArrowDirection getArrowDirection() {
        int margin = UtilDisplay.dpToPx(2);
        ArrowDirection arrowDirection = ArrowDirection.BOTTOM;
        // By default the popup sits above the anchor with a small margin. If its height plus the
        // margin exceeds the item's top (taken relative to its parent), it moves below the anchor
        // and the arrow points up. For example, with height 120, margin 4 and item top 100, 124 >
        // 100, so it goes below.
        mPopupMenuPosition.y = mAnchorViewWindowRect.top - mPopupMenuView.getMeasuredHeight() - margin;

        if (mPopupMenuView.getMeasuredHeight() + margin > mItemView.getTop()) {
            mPopupMenuPosition.y = mAnchorViewWindowRect.top + mAnchorView.getHeight() + margin;
            arrowDirection = ArrowDirection.TOP;
        }

        return arrowDirection;
    }

    private int getArrowLocation() {
        int arrowLocation;
        int anchorWidth = mAnchorViewWindowRect.width();
        int anchorCenterX = mAnchorViewWindowRect.centerX();
        int popupWidth = mPopupMenuView.getMeasuredWidth();

        // For an anchor wider than half the popup, both are centred on each other. For example,
        // with popup width 300 and an anchor 200 wide centred at 500, the arrow sits at 150 and x
        // is 350.
        if (anchorWidth > (popupWidth / 2)) {
            arrowLocation = popupWidth / 2;
            mPopupMenuPosition.x = anchorCenterX - arrowLocation;
        } else {
            // For narrower anchors, the arrow sits a sixth of the popup width from one edge (50
            // for width 300), or under the anchor's middle if the anchor is narrower than that.
            int edgeMargin = popupWidth / 6;

            int displayWidthMid = UtilDisplay.getDisplayWidth(mActivity) / 2;
            // True when the anchor's centre is in the left half of the display; then the popup's
            // left edge lines up with the anchor's left edge, and otherwise its right edge lines
            // up with the anchor's right edge.
            boolean isAnchorLocationMid = anchorCenterX < displayWidthMid;
            boolean isAnchorSmall = anchorWidth < edgeMargin;
            if (isAnchorLocationMid) {
                if (isAnchorSmall) {
                    arrowLocation = anchorWidth / 2;
                } else {
                    arrowLocation = edgeMargin;
                }
                mPopupMenuPosition.x = mAnchorViewWindowRect.left;
            } else {
                if (isAnchorSmall) {
                    arrowLocation = popupWidth - anchorWidth / 2;
                } else {
                    // On the right side the arrow sits at five sixths of the popup width (250 for
                    // width 300), mirroring the left-side offset.
                    arrowLocation = edgeMargin * 5;
                }
                mPopupMenuPosition.x = mAnchorViewWindowRect.right - popupWidth;
            }
        }

        return arrowLocation;
    }

    private void setupOverlayView() {
        mOverlayView = new OverlayView(mActivity);
        // The overlay's background colour is the dimming layer drawn under the message snapshot.
        mOverlayView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.custom_color_swamp_88));
        // The highlight colour change is requested before setView takes the bitmap, so the
        // snapshot is taken after it; the dismiss listener reverses it with false.
        MessagePopupMenuUtilKt.changeOutgoingMsgBgColor(mAnchorView, mActivity, true);
        mOverlayView.setView(mAnchorView);
    }

    private void initPopupMenuButtons() {

        Button forwardButton = mPopupMenuView.findViewById(R.id.forward_button);
        Button copyButton = mPopupMenuView.findViewById(R.id.copy_button);
        Button moreButton = mPopupMenuView.findViewById(R.id.more_button);


        forwardButton.setOnClickListener(mButtonOnClickListener);
        // Forward is hidden when the current chat's dispatch type is SMS.
        if (ScreenChatDetailed.Companion.getDispatchType() == MessageDispatchTypeEnum.SMS) {
            AndroidExtensionsKt.setVisible(forwardButton, false);
        }
        copyButton.setOnClickListener(mButtonOnClickListener);
        moreButton.setOnClickListener(mButtonOnClickListener);
    }

    /**
     * Each button dismisses the menu first, then passes the message's item view to the matching
     * listener method; with no listener, the click only closes the menu.
     */
    private final View.OnClickListener mButtonOnClickListener = (View v) -> {
        dismiss();

        int id = v.getId();
        if (id == R.id.forward_button) {
            if (mOnActionListener != null)
                mOnActionListener.onForwardButtonClick(mItemView);
        } else if (id == R.id.copy_button) {
            if (mOnActionListener != null)
                mOnActionListener.onCopyButtonClick(mItemView);
        } else if (id == R.id.more_button) {
            if (mOnActionListener != null)
                mOnActionListener.onMoreButtonClick(mItemView);
        }
    };

    /**
     * Window coordinates, used for popup placement; OverlayView uses screen coordinates for the
     * snapshot.
     */
    private Rect getWindowLocation(View v) {
        int[] location = new int[2];

        v.getLocationInWindow(location);

        return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    public void show() {
        showDarkBackground();
        showPopupWindowMenu();
    }

    private void showPopupWindowMenu() {
        // With NO_GRAVITY, the x and y offsets place the popup's top-left corner directly in the
        // window.
        mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, mPopupMenuPosition.x, mPopupMenuPosition.y);
    }

    private void showDarkBackground() {
        // The overlay is added at full size and removed only by the dismiss listener, so show()
        // must not be called again before a dismissal: addView throws if the view already has a
        // parent.
        mOverlayContainer.addView(mOverlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void hideDarkBackground() {
        mOverlayContainer.removeView(mOverlayView);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * A full-window view that, on top of its own background, draws a bitmap snapshot of one view
     * at that view's screen position, so the view appears undimmed.
     */
    public static class OverlayView extends View {

        private View mView;
        private Rect mViewRect;
        private Bitmap mViewBitmap;
        private Paint mViewPaint;

        /**
         * SRC_OVER draws the snapshot normally over the background.
         */
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;

        public OverlayView(Context context) {
            this(context, null);
        }

        public OverlayView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public OverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init(context);
        }

        private void init(Context context) {
            mViewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mViewPaint.setXfermode(new PorterDuffXfermode(mode));
            // A software layer makes the Xfermode on the paint take effect when the bitmap is
            // drawn.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        public void setView(View v) {
            mView = v;
            // Screen coordinates are used directly as drawing coordinates inside the overlay.
            mViewRect = getPositionRectFrom(mView);
            mViewBitmap = getBitmapFrom(mView);
            invalidate();
        }

        private Bitmap getBitmapFrom(View v) {
            // The view must already be laid out: Bitmap.createBitmap throws for a zero width or
            // height.
            Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            v.draw(c);
            return bmp;
        }

        private Rect getPositionRectFrom(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Nothing beyond the background is drawn until setView has supplied a view, bitmap and
            // position.
            if (mView != null && mViewBitmap != null && mViewRect != null) {
                canvas.drawBitmap(mViewBitmap, mViewRect.left, mViewRect.top, mViewPaint);
            }
        }
    }

    /**
     * Each callback receives the message's item view, not the tapped button.
     */
    public interface OnActionListener {

        void onForwardButtonClick(View view);

        void onCopyButtonClick(View view);

        void onMoreButtonClick(View view);
    }
}
