/*
 * RecyclerView adapter that shows each Card as a block_promo_card row with its drawable, header
 * and text. A null card list counts as zero items, so the list simply renders empty.
 */
package ru.telvolin.connect.screens.virt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.telvolin.connect.R;
import ru.telvolin.connect.screens.virt.blocks.Card;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {
    private List<Card> mData;
    private LayoutInflater mInflater;

    public PromoAdapter(Context context, List<Card> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.block_promo_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Card card = mData.get(position);

        // The tag holds the position bound last, refreshed on every bind since holders are
        // recycled.
        holder.itemView.setTag(position);
        holder.imgCard.setImageResource(card.getDrawableResId());
        holder.textHeader.setText(card.getHeader());
        holder.textPromo.setText(card.getText());
    }

    @Override
    public int getItemCount() {
        // The null check guards only the count; with zero items RecyclerView never calls
        // onBindViewHolder, so mData.get is not reached on null.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgCard;
        private TextView textHeader;
        private TextView textPromo;

        ViewHolder(View itemView) {
            super(itemView);
            imgCard = itemView.findViewById(R.id.imgCard);
            textHeader = itemView.findViewById(R.id.textHeader);
            textPromo = itemView.findViewById(R.id.textPromo);
        }
    }
}
