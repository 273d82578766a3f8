package ru.telvolin.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.activities.ActivitySplash;
import ru.telvolin.connect.dialogs.DialogOnboardingV1;
import ru.telvolin.connect.screens.ScreenNoAuthMain;
import ru.telvolin.connect.screens.debugmenu.DebugView;
import ru.telvolin.connect.utils.SpController;
import ru.tormevex.navigation.AScreen;
import ru.tormevex.navigation.Navigation;
import stubs.server.BackendServer;

/**
 * The start, as Android does it at launch: the launcher activity of the manifest (ActivitySplash) with the
 * App the manifest names, AppInit, and 2 s later ActivityMain with its first screen. The app is pointed at
 * the backend stand-in of stubs/server through the debug menu's stored server. Prints the screens it
 * reached and saves a picture of the last one as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private BackendServer server;

    @Before
    public void pointAtServer() throws Exception {
        server = new BackendServer().start();
        DebugView.Server local = new DebugView.Server(true, "local", server.acsUrl(), true);
        new SpController(RuntimeEnvironment.getApplication(), SpController.Companion.getBASE_SP_KEY())
                .put(DebugView.Companion.getDEBUG_SERVERS_KEY(), new Gson().toJson(Collections.singletonList(local)));
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void launcherReachesOnboardingThenSignInWelcome() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment onboarding = main.getSupportFragmentManager().findFragmentByTag(DialogOnboardingV1.class.getSimpleName());
        System.out.println("START: " + (onboarding != null ? "onboarding " + onboarding.getClass().getSimpleName() : "no onboarding"));
        // a picture of each story's page as the pager holds it (here the stories have played through at once)
        ViewGroup pager = onboarding.getView().findViewById(R.id.main_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.tv_onboarding_title) != null) save(page, new File("target/pictures/onboarding-" + (page.getLeft() / page.getWidth() + 1) + ".png"));
        }

        // ActivityMain waits 2 s on a timer thread (WaitTimer) for the onboarding's animation
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        AScreen screen = Navigation.getCurrentScreen();
        assertNotNull(screen);
        System.out.println("START: first screen " + screen.getClass().getSimpleName());
        assertTrue(screen instanceof ScreenNoAuthMain);
        // the onboarding's own strip is a strip at its top; the user closes it with its cross
        View strip = onboarding.getView().findViewById(R.id.progress);
        assertTrue(strip.getHeight() < main.getWindow().getDecorView().getHeight() / 10);
        SignedInApp.tap(onboarding.getView().findViewById(R.id.iv_close));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DialogOnboardingV1.class.getSimpleName()));
        save(main.getWindow().getDecorView(), new File("target/start-screen.png"));
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        file.getParentFile().mkdirs();
        SignedInApp.drawnNow(view).draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: picture " + file.getAbsolutePath());
    }
}
