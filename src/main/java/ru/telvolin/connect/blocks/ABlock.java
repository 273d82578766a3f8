/*
 * Base class for UI blocks that wrap an already inflated view. Subclasses get shortcuts for
 * navigation, inflation, view lookup, toasts, the lock-screen dialog, the keyboard, resources and
 * visibility. These delegate to the activity or to shared helpers such as Navigation,
 * DialogLockScreen, UtilDisplay and UtilResources. The activity is taken from App when the block
 * object is created, and all activity-based helpers use that reference.
 */
package ru.telvolin.connect.blocks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.ui.dialogs.DialogLockScreen;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.resources.UtilResources;
import ru.telvolin.connect.application.App;

public abstract class ABlock {

    /**
     * A field initializer, so it runs when the object is constructed: the activity is read once
     * here, not looked up again on each call.
     */
    protected Activity activity = App.getActivity();
    protected View view;

    /**
     * Subclasses may call findView from their own constructors after super(view), so this root
     * must be set before any lookup.
     */
    public ABlock(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    protected boolean backScreen() {
        return Navigation.backScreen();
    }

    protected boolean backScreen(int level) {
        return Navigation.backScreen(level);
    }

    protected void showScreen(AScreen screen) {
        Navigation.showScreen(screen);
    }

    protected void showScreen(AScreen screen, ScreenShowMode level) {
        Navigation.showScreen(screen, level);
    }

    protected View inflate(int layoutId) {
        return inflate(layoutId, null);
    }

    /**
     * attachToRoot is false: the parent only supplies layout parameters, and the returned view is
     * not added to it. With a null parent, the root's layout attributes get no parent to resolve
     * against.
     */
    protected View inflate(int layoutId, ViewGroup parent) {
        return activity.getLayoutInflater().inflate(layoutId, parent, false);
    }

    /**
     * The result is cast to whatever type the caller assigns it to, so a wrong id type fails with
     * a ClassCastException at that assignment. Only the block's own root is searched.
     */
    protected <T extends View> T findView(int id) {
        return view.findViewById(id);
    }

    protected void toast(int messageId) {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }

    protected void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    protected void runOnUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

    protected void lockScreen() {
        DialogLockScreen.show(activity);
    }

    protected void unlockScreen() {
        DialogLockScreen.hide();
    }

    protected void keyboardShow(View editText) {
        UtilDisplay.keyboardShow(activity, editText);
    }

    protected void keyboardHide() {
        keyboardHide(null);
    }

    protected void keyboardHide(View editText) {
        UtilDisplay.keyboardHide(activity, editText);
    }

    protected String getResString(int resId) {
        return activity.getString(resId);
    }

    protected int getResColor(int resId) {
        return UtilResources.getColor(resId);
    }

    protected Drawable getResDrawable(int resId) {
        return UtilResources.getDrawable(resId);
    }

    protected int getResDimenPixels(int id) {
        return activity.getResources().getDimensionPixelSize(id);
    }


    /**
     * These helpers act on the view passed in, which shadows the block's root field.
     */
    protected void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    protected void gone(View view) {
        view.setVisibility(View.GONE);
    }

    protected boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected boolean isInvisible(View view) {
        return view.getVisibility() == View.INVISIBLE;
    }

    protected boolean isGone(View view) {
        return view.getVisibility() == View.GONE;
    }

    /**
     * Hiding uses GONE, so the block takes no layout space, unlike invisible().
     */
    public void setShowBlock(boolean show) {
        if (show) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

}
