package ru.telvolin.connect.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.settings.SettingsFragment;

/** The ways into the settings that the jobs of this package share. */
final class Views {
    private Views() {
    }

    /** The profile's settings row. */
    static void openSettings(SignedInApp app) {
        app.openProfile();
        app.click(R.id.settings_tap_area);
        app.waitFor("the settings", () -> app.screen() instanceof SettingsFragment);
    }

    /** The row at this position of the shown list with this id, once laid out. */
    static View row(SignedInApp app, int listId, int position) {
        app.waitFor("row " + position, () -> {
            RecyclerView list = app.find(listId);
            return list != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        return ((RecyclerView) app.find(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the app for a while (the app's debounced and timed work runs on real time). */
    static void pause(SignedInApp app, long millis) {
        long end = System.currentTimeMillis() + millis;
        app.waitFor("a pause", () -> System.currentTimeMillis() >= end);
    }
}
