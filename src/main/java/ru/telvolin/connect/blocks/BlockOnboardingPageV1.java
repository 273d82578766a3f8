/*
 * Runs the animated onboarding page, which has a figure image, a title, a text and six sliding
 * images. The constructor finds the views, loads five animations, gives all of them the same
 * duration and fills in the texts. initStart plays the opening sequence. After that, show and hide
 * fade the texts in or out and animate the one sliding image picked by a slide number, then call
 * back when the image animation ends. The animation objects are shared across calls, and each show
 * or hide call replaces the listener on its animation, so only the latest caller's callback can
 * fire.
 */
package ru.telvolin.connect.blocks;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tormevex.utils.task.ITaskComplete;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.AppConfig;

public class BlockOnboardingPageV1 extends ABlock {

    ImageView   ivMan;
    TextView    tvTitle;
    TextView    tvText;

    ImageView   ivSliding1;
    ImageView   ivSliding2;
    ImageView   ivSliding3;
    ImageView   ivSliding4;
    ImageView   ivSliding5;
    ImageView   ivSliding6;

    long        animationDuration;
    String      title;
    String      text;

    private final static int SLIDE_NUM_1 = 1;
    private final static int SLIDE_NUM_2 = 2;
    /**
     * The slide numbers depend on the virtual-number feature. With it on, numbers 1 to 6 map
     * straight to ivSliding1 to ivSliding6. With it off, SLIDE_NUM_3 is -1, so no positive number
     * reaches ivSliding3, and numbers 3, 4 and 5 select ivSliding4, ivSliding5 and ivSliding6. For
     * example, show(3) with the feature off animates ivSliding4.
     */
    private final static int SLIDE_NUM_3 = AppConfig.Featuers.isEnableVirtualNumber() ? 3 : -1;
    private final static int SLIDE_NUM_4 = AppConfig.Featuers.isEnableVirtualNumber() ? 4 : 3;
    private final static int SLIDE_NUM_5 = AppConfig.Featuers.isEnableVirtualNumber() ? 5 : 4;
    private final static int SLIDE_NUM_6 = AppConfig.Featuers.isEnableVirtualNumber() ? 6 : 5;

    Animation manAnimation;
    Animation textAnimationShow;
    Animation textAnimationHide;
    Animation imageAnimationShow;
    Animation imageAnimationHide;

    public BlockOnboardingPageV1(View v, long animationDuration, String title, String text) {
        super(v);
        this.animationDuration = animationDuration;
        this.title = title;
        this.text = text;
        init();
    }

    private void init() {
        ivMan = view.findViewById(R.id.man_image);
        tvTitle = view.findViewById(R.id.tv_onboarding_title);
        tvText = view.findViewById(R.id.tv_onboarding_text);

        // The field names are shifted by one against the view ids. ivSliding1 is bound to
        // sliding_image6, and ivSliding2 to ivSliding6 are bound to sliding_image1 to
        // sliding_image5.
        ivSliding1 = view.findViewById(R.id.sliding_image6);
        ivSliding2 = view.findViewById(R.id.sliding_image1);
        ivSliding3 = view.findViewById(R.id.sliding_image2);
        ivSliding4 = view.findViewById(R.id.sliding_image3);
        ivSliding5 = view.findViewById(R.id.sliding_image4);
        ivSliding6 = view.findViewById(R.id.sliding_image5);

        manAnimation = AnimationUtils.loadAnimation(activity, R.anim.onboarding_man_translate_from_left);
        textAnimationShow = AnimationUtils.loadAnimation(activity, R.anim.onboarding_text_show);
        textAnimationHide = AnimationUtils.loadAnimation(activity, R.anim.onboarding_text_hide);
        imageAnimationShow = AnimationUtils.loadAnimation(activity, R.anim.onboarding_main_image_show);
        imageAnimationHide = AnimationUtils.loadAnimation(activity, R.anim.onboarding_main_image_hide);


        // Each animation is given animationDuration, so whatever length it had when loaded is
        // replaced and all five run for the same time.
        manAnimation.setDuration(animationDuration);
        textAnimationShow.setDuration(animationDuration);
        textAnimationHide.setDuration(animationDuration);
        imageAnimationShow.setDuration(animationDuration);
        imageAnimationHide.setDuration(animationDuration);

        // A null title or text leaves whatever the view already holds.
        if (this.title != null) tvTitle.setText(title);
        if (this.text != null) tvText.setText(text);
    }

    /**
     * Only the end of the figure animation triggers the callback. The text and image animations
     * started alongside it have the same duration and no listener of their own.
     */
    public void initStart(ITaskComplete animationComplete) {
        ivMan.startAnimation(manAnimation);

        tvTitle.startAnimation(textAnimationShow);
        // One Animation instance drives both text views, so they run in step.
        tvText.startAnimation(textAnimationShow);

        ivSliding1.startAnimation(imageAnimationShow);
        ivSliding1.setVisibility(View.VISIBLE);

        manAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationComplete != null) animationComplete.complete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shows one sliding image by slide number. For a number that matches no SLIDE_NUM constant, no
     * image animation starts, so animationComplete is never called, although the texts still
     * animate.
     */
    public void show(final int slide, final ITaskComplete animationComplete) {
        imageAnimationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationComplete != null) animationComplete.complete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tvTitle.startAnimation(textAnimationShow);
        tvText.startAnimation(textAnimationShow);

        // The view is made VISIBLE before its animation starts, so an image left GONE by an
        // earlier hide can be seen while it animates in.
        if (slide == SLIDE_NUM_1) {
            ivSliding1.setVisibility(View.VISIBLE);
            ivSliding1.startAnimation(imageAnimationShow);
        } else if (slide == SLIDE_NUM_2) {
            ivSliding2.setVisibility(View.VISIBLE);
            ivSliding2.startAnimation(imageAnimationShow);
        } else if (slide == SLIDE_NUM_3) {
            ivSliding3.setVisibility(View.VISIBLE);
            ivSliding3.startAnimation(imageAnimationShow);
        } else if (slide == SLIDE_NUM_4) {
            ivSliding4.setVisibility(View.VISIBLE);
            ivSliding4.startAnimation(imageAnimationShow);
        } else if (slide == SLIDE_NUM_5) {
            ivSliding5.setVisibility(View.VISIBLE);
            ivSliding5.startAnimation(imageAnimationShow);
        } else if (slide == SLIDE_NUM_6) {
            ivSliding6.setVisibility(View.VISIBLE);
            ivSliding6.startAnimation(imageAnimationShow);
        }
    }

    /**
     * Hides one sliding image by number. The texts fade out at once. The image plays the hide
     * animation and is set GONE only in onAnimationEnd, so it stays on screen for the whole
     * animation. If number matches no SLIDE_NUM constant, nothing ends the image animation and the
     * callback never runs.
     */
    public void hide(final int number, final ITaskComplete animationComplete) {
        imageAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same number captured by this listener is checked again here, so the view
                // that becomes GONE is the one that was animated below.
                if (number == SLIDE_NUM_1) {
                    ivSliding1.setVisibility(View.GONE);
                } else if (number == SLIDE_NUM_2) {
                    ivSliding2.setVisibility(View.GONE);
                } else if (number == SLIDE_NUM_3) {
                    ivSliding3.setVisibility(View.GONE);
                } else if (number == SLIDE_NUM_4) {
                    ivSliding4.setVisibility(View.GONE);
                } else if (number == SLIDE_NUM_5) {
                    ivSliding5.setVisibility(View.GONE);
                } else if (number == SLIDE_NUM_6) {
                    ivSliding6.setVisibility(View.GONE);
                }
                // The callback runs after the visibility change, so the caller sees the image
                // already gone.
                if (animationComplete != null) animationComplete.complete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        tvTitle.startAnimation(textAnimationHide);
        tvText.startAnimation(textAnimationHide);

        if (number == SLIDE_NUM_1) {
            ivSliding1.startAnimation(imageAnimationHide);
        } else if (number == SLIDE_NUM_2) {
            ivSliding2.startAnimation(imageAnimationHide);
        } else if (number == SLIDE_NUM_3) {
            ivSliding3.startAnimation(imageAnimationHide);
        } else if (number == SLIDE_NUM_4) {
            ivSliding4.startAnimation(imageAnimationHide);
        } else if (number ==SLIDE_NUM_5) {
            ivSliding5.startAnimation(imageAnimationHide);
        } else if (number == SLIDE_NUM_6) {
            ivSliding6.startAnimation(imageAnimationHide);
        }
    }
}
