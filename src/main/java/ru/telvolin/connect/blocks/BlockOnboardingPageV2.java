/*
 * Runs the three-slide onboarding page. The constructor binds the figure, title, text and
 * sliding_image1 to sliding_image3, loads the v2 text animations and the shared image animations,
 * gives all five the same duration and sets the texts. initStart plays the figure animation and
 * reports completion when it ends. show and hide then animate one sliding image chosen by the
 * literal numbers 1 to 3, and they reuse the same animation objects, so each call replaces the
 * listener left by the previous one.
 */
package ru.telvolin.connect.blocks;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tormevex.utils.task.ITaskComplete;
import ru.telvolin.connect.R;

public class BlockOnboardingPageV2 extends ABlock {

    private ImageView   ivMan;
    private TextView    tvTitle;
    private TextView    tvText;

    private ImageView   ivSliding1;
    private ImageView   ivSliding2;
    private ImageView   ivSliding3;

    private long        animationDuration;
    private String      title;
    private String      text;

    private Animation manAnimation;
    private Animation textAnimationShow;
    private Animation textAnimationHide;
    private Animation imageAnimationShow;
    private Animation imageAnimationHide;

    public BlockOnboardingPageV2(View v, long animationDuration, String title, String text) {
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

        ivSliding1 = view.findViewById(R.id.sliding_image1);
        ivSliding2 = view.findViewById(R.id.sliding_image2);
        ivSliding3 = view.findViewById(R.id.sliding_image3);

        manAnimation = AnimationUtils.loadAnimation(activity, R.anim.onboarding_man_translate_from_left);
        textAnimationShow = AnimationUtils.loadAnimation(activity, R.anim.onboarding_text_show_v2);
        textAnimationHide = AnimationUtils.loadAnimation(activity, R.anim.onboarding_text_hide_v2);
        imageAnimationShow = AnimationUtils.loadAnimation(activity, R.anim.onboarding_main_image_show);
        imageAnimationHide = AnimationUtils.loadAnimation(activity, R.anim.onboarding_main_image_hide);


        // Each animation is given animationDuration, so whatever length it had when loaded is
        // replaced and the text, image and figure animations finish together.
        manAnimation.setDuration(animationDuration);
        textAnimationShow.setDuration(animationDuration);
        textAnimationHide.setDuration(animationDuration);
        imageAnimationShow.setDuration(animationDuration);
        imageAnimationHide.setDuration(animationDuration);

        // A null title or text keeps the view's existing content.
        if (this.title != null) tvTitle.setText(title);
        if (this.text != null) tvText.setText(text);
    }

    /**
     * The callback is tied only to the figure animation. Because the text and first image
     * animations share its duration, they normally finish with it.
     */
    public void initStart(ITaskComplete animationComplete) {
        ivMan.startAnimation(manAnimation);

        tvTitle.startAnimation(textAnimationShow);
        tvText.startAnimation(textAnimationShow);

        // ivSliding1 starts the opening sequence. The other sliding images appear only through
        // later show calls.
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
     * Shows sliding image 1, 2 or 3. Any other number starts no image animation, so
     * animationComplete is never called, while the texts still replay their show animation.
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

        // Visibility is set before the animation starts, so an image hidden earlier can be seen
        // while it animates in.
        if (slide == 1) {
            ivSliding1.setVisibility(View.VISIBLE);
            ivSliding1.startAnimation(imageAnimationShow);
        } else if (slide == 2) {
            ivSliding2.setVisibility(View.VISIBLE);
            ivSliding2.startAnimation(imageAnimationShow);
        } else if (slide == 3) {
            ivSliding3.setVisibility(View.VISIBLE);
            ivSliding3.startAnimation(imageAnimationShow);
        }
    }

    /**
     * Starts the text fade-out and the image hide animation. The chosen image becomes GONE only
     * when its animation ends, and then the callback runs. For a number outside 1 to 3, no image
     * animation starts and the callback never fires.
     */
    public void hide(final int number, final ITaskComplete animationComplete) {
        imageAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (number == 1) {
                    ivSliding1.setVisibility(View.GONE);
                } else if (number == 2) {
                    ivSliding2.setVisibility(View.GONE);
                } else if (number == 3) {
                    ivSliding3.setVisibility(View.GONE);
                }
                if (animationComplete != null) animationComplete.complete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        tvTitle.startAnimation(textAnimationHide);
        tvText.startAnimation(textAnimationHide);

        if (number == 1) {
            ivSliding1.startAnimation(imageAnimationHide);
        } else if (number == 2) {
            ivSliding2.startAnimation(imageAnimationHide);
        } else if (number == 3) {
            ivSliding3.startAnimation(imageAnimationHide);
        }
    }
}
