/*
 * Builds a payment block with no view passed to the base constructor, inflates the payment_block
 * layout itself, and lays it out at full width with content height using LinearLayout parameters.
 */
package ru.telvolin.connect.blocks;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.telvolin.connect.R;

public class BlockPayment extends ABlock
{
    public BlockPayment () {
        super    (null);
        view = inflate(R.layout.payment_block);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
    }
}
