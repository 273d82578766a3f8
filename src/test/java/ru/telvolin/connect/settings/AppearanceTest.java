package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.contacts.ContactsHost;
import ru.telvolin.connect.contacts.ContactsSteps;
import ru.telvolin.connect.screens.appearancesettings.AppearanceSettingsFragment;
import ru.telvolin.connect.screens.settings.SettingsFragment;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;

/**
 * Settings → Appearance: the dark theme, kept after a restart, with labels that stand out from its dark background;
 * following the system again takes its mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ContactsSteps.EndingRenderNodeAnimator.class)
public class AppearanceTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void darkIsKeptAfterARestartAndFollowingTheSystemTakesItsMode() throws Exception {
        ContactsHost.register().add("Борис", "Петров", "+79161110002");
        app = SignedInApp.signIn("79160000021");
        ContactsSteps.allowContacts(app);
        openAppearance();
        // a new install follows the system, which hides the choice of theme
        SwitchCompat follow = app.find(R.id.switch_system_mode);
        assertTrue(follow.isChecked());
        assertNull(app.find(R.id.appearance_dark_tap_area));
        app.click(R.id.switch_system_mode);
        assertNotNull(app.find(R.id.light_theme_selected));
        SignedInApp.picture("appearance");
        app.click(R.id.appearance_dark_tap_area);
        app.waitFor("the dark theme", () -> ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME);
        assertNotNull(app.find(R.id.dark_theme_selected));

        // a restart: a new process starts light, the stored choice brings the dark theme back
        app.controller.pause().stop().destroy();
        ThemeSwitcher.INSTANCE.setAppTheme(AppTheme.LIGHT_THEME);
        app.launch();
        assertEquals(AppTheme.DARK_THEME, ThemeSwitcher.INSTANCE.getAppTheme());
        // a contact's row in the Contacts tab
        app.click(R.id.bottom_navigation_contacts);
        app.waitFor("the contact", () -> app.find(R.id.recycler_contacts) != null
                && ContactsSteps.withText(app.find(R.id.recycler_contacts), R.id.name, "Борис Петров") != null);
        assertReadable((TextView) ContactsSteps.withText(app.find(R.id.recycler_contacts), R.id.name, "Борис Петров"));
        // the contact's editor, from its card: a name typed there reads on the field
        ContactsSteps.openEditor(app, "Борис Петров");
        ContactsSteps.type(app.find(R.id.item_ptname), "Ильич");
        assertReadable(app.<View>find(R.id.item_ptname).findViewById(R.id.edit_field));
        app.click(R.id.left_text_button);
        app.click(R.id.back);
        // the search's back arrow drawn white on the dark ground, as the bar's own back arrow
        app.click(R.id.icon_search);
        assertEquals(new PorterDuffColorFilter(app.main.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP),
                app.<ImageView>find(R.id.back_search).getColorFilter());
        app.openProfile();
        assertReadable(app.find(R.id.settings_tap_area));
        SignedInApp.picture("profile_dark");
        app.click(R.id.settings_tap_area);
        app.waitFor("the settings", () -> app.screen() instanceof SettingsFragment);
        assertReadable(app.find(R.id.report));
        SignedInApp.picture("settings_dark");

        // following the system (light here) again
        app.click(R.id.appearance_tap_area);
        app.waitFor("the appearance settings", () -> app.screen() instanceof AppearanceSettingsFragment);
        app.click(R.id.switch_system_mode);
        assertEquals(AppTheme.LIGHT_THEME, ThemeSwitcher.INSTANCE.getAppTheme());
        assertNull(app.find(R.id.appearance_dark_tap_area));
    }

    /** The label's text against the theme's dark background under it: a contrast that reads (WCAG's 4.5:1). */
    private static void assertReadable(TextView label) {
        View under = label;
        while (!(under.getBackground() instanceof ColorDrawable)) under = (View) under.getParent();
        int background = ((ColorDrawable) under.getBackground()).getColor();
        assertEquals(label.getContext().getColor(R.color.main_dark_bg), background);
        double contrast = ColorUtils.calculateContrast(label.getCurrentTextColor(), background);
        assertTrue(label.getText() + ": contrast " + contrast, contrast >= 4.5);
    }

    private void openAppearance() {
        Views.openSettings(app);
        app.click(R.id.appearance_tap_area);
        app.waitFor("the appearance settings", () -> app.screen() instanceof AppearanceSettingsFragment);
    }
}
