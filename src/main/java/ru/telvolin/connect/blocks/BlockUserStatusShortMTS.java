/*
 * Compact header for the second layout that keeps the avatar and status icon, hides the name, the
 * whole number row and the arrow, and ignores placeholder toggling.
 */
package ru.telvolin.connect.blocks;

import android.view.View;

public class BlockUserStatusShortMTS extends BlockUserStatusMTS {

    public BlockUserStatusShortMTS(View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        super.initViews();

        tvUserName.setVisibility(View.GONE);
        numberGroup.setVisibility(View.GONE);
        tvUserNumber.setVisibility(View.GONE);
        showDropDownArrow(false);
    }

    @Override
    public void showUsernamePlaceholder(boolean show) {

    }
}
