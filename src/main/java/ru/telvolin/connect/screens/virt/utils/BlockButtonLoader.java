/*
 * Builds an action button that shows a loading spinner. The constructor inflates getLayoutId,
 * binds views in findViews, then initView hides the block and wires the click handler. showButton
 * and hideButton slide the card in and out. A click switches to progress state before calling the
 * callback, and further clicks are ignored until hideProgress or hideButton clears inProgress.
 */
package ru.telvolin.connect.screens.virt.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import ru.tormevex.utils.task.ITaskComplete;
import ru.telvolin.connect.R;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;

public class BlockButtonLoader {

    protected View view;
    protected Activity activity;
    protected String text;
    protected ITaskComplete onClick;

    protected Button tvTextOnButton;
    CardView vButton;
    ProgressBar vProgress;

    boolean inProgress = false;

    public BlockButtonLoader(Activity activity, String text, ITaskComplete onClick){
        this.activity = activity;
        this.text = text;
        this.onClick = onClick;
        // getLayoutId, findViews and initView can be overridden and run from the constructor, so a
        // subclass override executes before that subclass's own field initializers.
        view = activity.getLayoutInflater().inflate(getLayoutId(), null, false);
        findViews(view);
        initView(view);
    }

    public View getView() {
        return view;
    }

    protected void findViews(View view){
        vButton = view.findViewById(R.id.button_anim);
        vProgress = view.findViewById(R.id.progress_rotated);

        tvTextOnButton = view.findViewById(R.id.tvTextOnButton);
    }

    public void showButton(){
        view.setVisibility(View.VISIBLE);
        // The block is re-enabled because hideButton disabled it.
        setEnabled(true);

        Animation showAnimation = AnimationUtils.loadAnimation(activity, R.anim.up_from_bottom);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vButton.startAnimation(showAnimation);
    }

    public void hideButton(){
        hideProgress();
        setEnabled(false);
        Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.down_from_top);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The block goes to GONE only once the slide-out finishes, so the animation stays
                // visible while it plays.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vButton.startAnimation(hideAnimation);
    }

    protected int getLayoutId() {
        return R.layout.block_button_loader;
    }

    protected void initView(View view){
        view.setVisibility(View.GONE);
        tvTextOnButton.setText(text);
        tvTextOnButton.setOnClickListener(v -> {
            // Progress is shown before complete() runs, so a callback that finishes synchronously
            // can call hideProgress itself and leave the button ready again.
            if (!inProgress && onClick!=null) {
                showProgress();
                onClick.complete();
            }
        });
    }

    public void setOnClick(ITaskComplete onClick) {
        this.onClick = onClick;
    }

    public ITaskComplete getOnClick() {
        return onClick;
    }

    public String getText() {
        return text;
    }

    /**
     * This writes the label at once, even during progress when the label is otherwise blank;
     * hideProgress later restores this same stored value.
     */
    public void setText(String text) {
        this.text = text;
        tvTextOnButton.setText(text);
    }

    public void showProgress(){
        inProgress = true;
        tvTextOnButton.setText("");
        vProgress.setVisibility(View.VISIBLE);
        tvTextOnButton.setClickable(false);
    }

    public void hideProgress(){
        inProgress = false;
        tvTextOnButton.setText(text);
        vProgress.setVisibility(View.GONE);
        tvTextOnButton.setClickable(true);
    }

    /**
     * callOnClick runs the listener even when the button is not clickable, so only the inProgress
     * check stops a repeat while loading.
     */
    public void click(){
        if (vButton!=null)
            tvTextOnButton.callOnClick();
    }

    public void setEnabled(boolean enabled){
        AndroidExtensionsKt.enableContainer(vButton, enabled);
    }
}
