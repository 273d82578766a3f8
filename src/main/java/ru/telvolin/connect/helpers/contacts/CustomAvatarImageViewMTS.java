package ru.telvolin.connect.helpers.contacts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The avatar of the operator-styled user status block.
 */
public class CustomAvatarImageViewMTS extends CustomAvatarImageView {

    public CustomAvatarImageViewMTS(Context context) {
        super(context);
    }

    public CustomAvatarImageViewMTS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAvatarImageViewMTS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
