package ru.telvolin.connect.settings;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ratingfeedback.RatingFeedbackFragment;

/** After an answered call the rating dialog: two stars open the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void twoStarsAfterACallOpenTheFeedbackScreen() throws Exception {
        app = SignedInApp.signIn("79160000026");
        Calls.answeredOutgoingCall(app, "79001234567");
        rate(app, 2);
        app.waitFor("the feedback screen", () -> app.screen() instanceof RatingFeedbackFragment);
    }

    /** Touches the rating dialog's bar on this star (1-5) and lets go. */
    static void rate(SignedInApp app, int star) {
        app.waitFor("the rating dialog", () -> app.find(R.id.ratingBar) != null && app.find(R.id.ratingBar).getWidth() > 0);
        View bar = app.find(R.id.ratingBar);
        float x = bar.getWidth() * (star - 0.5f) / 5;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        app.idle();
    }
}
