/*
 * Shows the must-update layout; init wires no views and adds no behaviour.
 */
package ru.telvolin.connect.screens;

import ru.tormevex.navigation.AScreen;
import ru.telvolin.connect.R;

public class ScreenMustUpdate extends AScreen {
    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_must_update;
    }

    @Override
    protected void init() {
    }
}
