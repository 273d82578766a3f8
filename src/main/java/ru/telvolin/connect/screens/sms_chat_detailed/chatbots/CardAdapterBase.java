/*
 * Base RecyclerView adapter that fills holders exposing an image, a header and a text view from a
 * list of Card items. Subclasses supply the layout id and create the holders; this class only
 * binds. The list is held by reference, so changes the caller makes to it show up on the next
 * bind. setData just swaps the reference and sends no change notification, so the caller has to
 * notify the adapter itself.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.chatbots;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.tormevex.utils.images.UtilImgLoader;
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.CardAdapterBaseVH;
import ru.telvolin.connect.screens.virt.blocks.Card;

/**
 * VH must expose getImgCard, getTextHeader and getTextPromo, and ITEM must be a Card, because
 * onBindViewHolder relies on both.
 */
public abstract class CardAdapterBase<VH extends CardAdapterBaseVH, ITEM extends Card> extends RecyclerView.Adapter<VH> {

    // ========================================================================================
    // Fields
    // ========================================================================================

    private List<ITEM> mData;
    protected LayoutInflater mInflater;

    // ========================================================================================
    // Construction
    // ========================================================================================

    public CardAdapterBase(Context context, List<ITEM> data) {
        // The inflater is protected so subclasses can use it when they create view holders.
        mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // ========================================================================================
    // RecyclerView.Adapter
    // ========================================================================================

    protected abstract int getScreenLayoutId();

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position indexes the list directly. A null list gives a count of 0, so bind is never
        // asked for a row in that case.
        Card current = mData.get(position);

        // A drawable id of -1 means there is no local resource, so the URI is tried instead. If
        // neither is present, the image view is cleared.
        if(current.getDrawableResId() != -1) holder.getImgCard().setImageResource(current.getDrawableResId());
        else if(current.getDrawableUri() != null) UtilImgLoader.displayImageCrop(current.getDrawableUri(), holder.getImgCard());
        else holder.getImgCard().setImageDrawable(null);

        // The header and the body text are set on every bind, so a reused holder never keeps the
        // text of an earlier row.
        holder.getTextHeader().setText(current.getHeader());
        holder.getTextPromo().setText(current.getText());
    }

    // ========================================================================================
    // Methods
    // ========================================================================================

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (mData == null) ? 0 : mData.size();
    }

    public List<ITEM> getData() {
        return mData;
    }

    public void setData(List<ITEM> data) {
        this.mData = data;
    }


}
