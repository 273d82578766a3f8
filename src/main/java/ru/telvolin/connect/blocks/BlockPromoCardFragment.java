/*
 * Shows a promo card inflated from block_promo_card with a picture, a header and a text line.
 * Callers set the drawable, header and text through the setters before the view is created.
 * onCreateView then inflates the layout, and init copies those three fields into the views once.
 * Values set after that are not shown until the view is created again.
 */
package ru.telvolin.connect.blocks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.telvolin.connect.R;

public class BlockPromoCardFragment extends Fragment {

    private ImageView imgCard;
    private TextView textHeader, textPromo;
    /**
     * Either may be null, and the matching TextView then shows empty text. A null drawableResource
     * leaves imgCard with no image.
     */
    private String header, text;
    private Drawable drawableResource;

    Activity activity;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.block_promo_card, container, false);
        activity = getActivity();
        init();
        return view;
    }

    private void init() {
        if (view != null) {
            initViews();
        }
    }

    private void initViews() {
        imgCard = (ImageView) view.findViewById(R.id.imgCard);
        textHeader = (TextView) view.findViewById(R.id.textHeader);
        textPromo = (TextView) view.findViewById(R.id.textPromo);

        imgCard.setImageDrawable(drawableResource);
        textHeader.setText(header);
        textPromo.setText(text);
    }

    public void setDrawableResource(Drawable drawableResource) {
        this.drawableResource = drawableResource;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setText(String text) {
        this.text = text;
    }
}
