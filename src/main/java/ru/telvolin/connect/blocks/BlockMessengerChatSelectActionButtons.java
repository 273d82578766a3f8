/*
 * Connects the delete and forward image buttons inside the given view to the matching callbacks of
 * the listener passed at construction. The constructor stores the listener before looking up the
 * buttons, because the click handlers are bound to that stored listener.
 */
package ru.telvolin.connect.blocks;

import android.view.View;
import android.widget.ImageButton;

import ru.telvolin.connect.R;

public final class BlockMessengerChatSelectActionButtons extends ABlock {

    public interface OnActionListener {
        void onDeleteButtonClick(View v);
        void onForwardButtonClick(View v);
    }

    private OnActionListener    mOnActionListener;

    private ImageButton         mButtonDelete;
    private ImageButton         mButtonForward;

    public BlockMessengerChatSelectActionButtons(View v, OnActionListener onActionListener) {
        super(v);
        mOnActionListener = onActionListener;
        initUiComponents();
    }
    private void initUiComponents() {
        mButtonDelete = findView(R.id.button_delete);
        mButtonForward = findView(R.id.button_forward);

        // A method reference fixes its receiver when it is evaluated, so a null listener throws
        // NullPointerException here during construction rather than on a later click.
        mButtonDelete.setOnClickListener(mOnActionListener::onDeleteButtonClick);
        mButtonForward.setOnClickListener(mOnActionListener::onForwardButtonClick);
    }
}
