package ru.telvolin.connect.settings;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.screens.ratingfeedback.RatingFeedbackFragment;

/** After an answered call the rating dialog: two stars open the feedback screen, where an answer ticked is sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // the last answer ticked (every one is in reach), send takes the user on to the contacts
        View last = Views.row(app, R.id.recyclerView, 5);
        app.scrollTo(last);
        SignedInApp.tap(last.findViewById(R.id.check_text));
        app.waitFor("the answer ticked", () -> ((CheckBox) Views.row(app, R.id.recyclerView, 5).findViewById(R.id.check_box)).isChecked());
        SignedInApp.picture("feedback");
        app.click(R.id.action_main);
        app.waitFor("the contacts", () -> app.screen() instanceof ScreenContactsStream);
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
