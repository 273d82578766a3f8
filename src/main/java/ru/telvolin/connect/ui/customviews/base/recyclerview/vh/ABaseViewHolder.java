/*
 * Base view holder that sends clicks and long clicks on its whole row to an optional listener,
 * together with the row's current adapter position. It also offers shortcuts to child views, the
 * context and resources, all reached through the row's view. Both handlers are wired once in the
 * constructor, so subclasses only pass the listener to super.
 */
package ru.telvolin.connect.ui.customviews.base.recyclerview.vh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ABaseViewHolder<Listener extends ABaseViewHolder.OnViewActionListener> extends RecyclerView.ViewHolder {

    /**
     * Null when the one-argument constructor is used; taps are then ignored and long clicks report
     * false.
     */
    protected final Listener listener;

    protected ABaseViewHolder(View view) {
        this(view, null);
    }

    protected ABaseViewHolder(View view, Listener listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this::dispatchClickEvent);
        view.setOnLongClickListener(this::dispatchLongClickEvent);
    }

    /**
     * Unchecked cast: if the caller's target type does not match the view's real class, a
     * ClassCastException is thrown where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    protected final void dispatchClickEvent(View view) {
        int adapterPosition = getAdapterPosition();
        // NO_POSITION means the holder is being removed or its position is not yet known after a
        // data change, so the event is dropped instead of reporting -1.
        if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
            listener.onClick(view, adapterPosition);
        }
    }

    protected final boolean dispatchLongClickEvent(View view) {
        int adapterPosition = getAdapterPosition();
        if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
            return listener.onLongClick(view, adapterPosition);
        }
        // false reports the long click as not consumed, so the platform does not treat it as
        // handled.
        return false;
    }

    protected final Context getContext() {
        return itemView.getContext();
    }

    protected final Resources getResources() {
        return getContext().getResources();
    }

    protected final String getString(@StringRes int id) {
        return getResources().getString(id);
    }

    public final String getString(@StringRes int id, @Nullable Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public final int getColor(@ColorRes int id){
        return ContextCompat.getColor(getContext(), id);
    }

    public final Drawable getDrawable(@DrawableRes int id){
        return ContextCompat.getDrawable(getContext(), id);
    }

    @MainThread
    public interface OnViewActionListener {
        void onClick(View view, int pos);

        /**
         * The default lets listeners that only handle taps skip long clicks.
         */
        default boolean onLongClick(View view, int pos) {
            return false;
        }
    }
}
