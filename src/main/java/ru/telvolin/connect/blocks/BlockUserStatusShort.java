/*
 * Compact header that keeps the avatar and registration indicator but hides the name, number and
 * drop-down arrow, and ignores name-placeholder toggling.
 */
package ru.telvolin.connect.blocks;

import android.view.View;

public class BlockUserStatusShort extends BlockUserStatus {

    public BlockUserStatusShort(View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        super.initViews();

        tvUserName.setVisibility(View.GONE);
        dropDownArrow.setVisibility(View.GONE);
        tvUserNumber.setVisibility(View.GONE);
        showDropDownArrow(false);
    }

    @Override
    public void showUsernamePlaceholder(boolean show) {

    }
}
