/*
 * Builds a test screen that shows the calling block for a fixed call, where both numbers are the
 * same literal and the account comes from ControllerAuth. The block's button handler accepts every
 * press and does nothing with it.
 */
package ru.telvolin.connect.screens;

import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockCall;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.structs.StructCall;

public class ScreenTestCall extends ABaseScreen {

    //
    //  VIEWS
    //

    // no views.

    //
    //  DATA
    //

    private String number = null;

    //
    //  PUBLIC FUNCTIONS
    //

    public void setNumber(String number) {
        this.number = number;
    }

    //
    //  PRIVATE FUNCTIONS
    //

    @Override
    protected void init() {
        // The same number is passed in both of the first two arguments, and the fourth argument is
        // null.
        StructCall call = new StructCall("+79990000000", "+79990000000", ControllerAuth.INSTANCE.getInstance(), null);

        // The block is bound to the block_calling_contact view inside the screen_test_call layout.
        // The last argument passes on whether ControllerAuth reports several accounts.
        BlockCall block = new BlockCall(activity, getView().findViewById(R.id.block_calling_contact), call, true, ControllerAuth.INSTANCE.isMultiAccount());
        block.setButtonHandler(new BlockCall.IButtonHandler() {

            @Override
            public void action(BlockCall.BUTTON button, Object param) {
            }
        });
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_test_call;
    }
}
