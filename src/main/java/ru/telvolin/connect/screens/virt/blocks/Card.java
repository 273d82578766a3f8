/*
 * Card holds one image source plus a non-null header and text. The image is either a drawable
 * resource id or a uri string, and each constructor sets one and leaves the other empty. equals
 * needs equal header and text and an image that matches through whichever source is set, while
 * hashCode hashes the resource id with the header and text.
 */
package ru.telvolin.connect.screens.virt.blocks;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

public class Card {
    /**
     * Marks that no resource id is set; the uri constructor stores it, and equals never counts two
     * such values as a matching image.
     */
    public static final int EMPTY_DRAWABLE_RES = -1;

    @DrawableRes
    private final int drawableResId;
    private final String drawableUri; //Ссылка на локальную фото или на картинку в сети
    @NonNull
    private final String header;
    @NonNull
    private final String text;

    public Card(
            @DrawableRes int drawableResId,
            @NonNull String header,
            @NonNull String text
    ) {
        this.drawableResId = drawableResId;
        this.drawableUri = null;
        this.header = header;
        this.text = text;
    }

    public Card(
            @Nullable String drawableUri,
            @NonNull String header,
            @NonNull String text
    ) {
        this.drawableResId = EMPTY_DRAWABLE_RES;
        this.drawableUri = drawableUri;
        this.header = header;
        this.text = text;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public @NonNull String getHeader() {
        return header;
    }

    public @NonNull String getText() {
        return text;
    }

    public String getDrawableUri() {
        return drawableUri;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        Card causeOrRecommendation = (Card) object;
        // The images match if either the resource ids or the uris are set and equal
        boolean sameDrawableRes = drawableResId != EMPTY_DRAWABLE_RES && drawableResId == causeOrRecommendation.drawableResId;
        boolean sameDrawableUri = drawableUri != null && drawableUri.equals(causeOrRecommendation.drawableUri);
        if (!sameDrawableRes && !sameDrawableUri)
            return false;
        if (!ObjectsCompat.equals(header, causeOrRecommendation.header))
            return false;
        return ObjectsCompat.equals(text, causeOrRecommendation.text);
    }

    @Override
    public int hashCode() {
        // The uri is left out of the hash, yet equal cards still hash alike: cards equal by uri
        // both carry EMPTY_DRAWABLE_RES, and cards equal by resource id share that id.
        return ObjectsCompat.hash(drawableResId, header, text);
    }
}
