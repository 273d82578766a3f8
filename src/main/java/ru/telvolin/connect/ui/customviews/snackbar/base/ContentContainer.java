/*
 * Abstract FrameLayout for custom snackbar content. Every constructor chain ends by inflating the
 * subclass's layout into the container, and both snackbar content animation callbacks are left
 * empty.
 */
package ru.telvolin.connect.ui.customviews.snackbar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.ContentViewCallback;

public abstract class ContentContainer extends FrameLayout implements ContentViewCallback {

    @SuppressWarnings("unused")
    private static final String TAG = ContentContainer.class.getSimpleName();

    public ContentContainer(Context context) {
        this(context, null);
    }

    public ContentContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId is called from this constructor, before subclass fields are set, so it must
        // return a constant and not read instance state.
        inflate(getContext(), getLayoutId(), this);
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        // not supported
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        // not supported
    }

    @LayoutRes
    protected abstract int getLayoutId();
}
