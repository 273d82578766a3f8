/*
 * Base class for a screen in the navigation stack: a Fragment that inflates the layout from
 * getScreenLayoutId and calls init once the view exists. It applies its soft-input mode on resume
 * and when the user navigates back to it. It carries the ScreenOptions that Navigation reads on
 * show, and offers hook methods that default to false. It also has small helpers for toasts,
 * resources, visibility and the keyboard, and several of them rely on the activity captured in
 * onCreateView.
 */
package ru.tormevex.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.resources.UtilResources;

public abstract class AScreen extends Fragment {
	/**
	 * Set in onCreateView. toast, runOnUiThread, getResString and setSoftInputMode dereference it,
	 * so they must not run before that.
	 */
	public Activity activity;
	
	private ScreenOptions options = new ScreenOptions();
	public ScreenOptions getScreenOptions() {
		return options;
	}
	
	/**
	 * Becomes true in onDestroyView and is never reset.
	 */
	private boolean destroyed = false;
	
	/**
	 * Navigation.backScreen calls this on the screen that becomes current after a pop.
	 */
	public void onReturnToScreen() {
		setSoftInputMode();
	}
	
	public void setScreenOptions(ScreenOptions screenOptions) {
		this.options = screenOptions;
	}
	
	public boolean isDestroyed() {
		return destroyed;
	}
	
	
	/**
	 * These hooks do nothing and return false by default; subclasses override them.
	 */
	public boolean onActivityBack() {
		return false;
	}
	
	public boolean onActivityResultIntent(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	public boolean onActivityNewIntent(Intent intent) {
		return false;
	}
	
	public boolean onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		return false;
	}
	
	public boolean onActivityResume() {
		return false;
	}
	
	public boolean onActivityPause() {
		return false;
	}
	
	public boolean event(String event) {
		return false;
	}
	
	public boolean event(String event, Object ...parameter) {
		return false;
	}
	
	protected LayoutInflater inflater;
	protected View view;
	/**
	 * The inflater is stored before inflate is called, because inflate uses it. The layout is
	 * inflated with attachToRoot false and kept in view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		
		this.inflater = inflater;
		view = inflate(this.getScreenLayoutId(), container);
		
		return view;
	}
	
	/**
	 * init runs here, after the view has been returned, so findView calls inside init already
	 * work.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		init();
	}
	
	/**
	 * Prefers the view kept from onCreateView over the Fragment's own.
	 */
	@Override
	public View getView() {
		return this.view == null ? super.getView() : this.view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyed = true;
	}
	
	/**
	 * Default is adjust-pan; override it to change what onResume and onReturnToScreen set on the
	 * window.
	 */
	public int getSoftInputType() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	protected abstract void init();
	protected abstract int getScreenLayoutId();
	
	public boolean backScreen() {
		return Navigation.backScreen();
	}
	
	protected boolean backScreen(int count) {
		return Navigation.backScreen(count);
	}
	
	/**
	 * Navigation runs on the main thread; from any other thread the call is posted through the
	 * activity.
	 */
	public void showScreen(AScreen screen) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			Navigation.showScreen(screen);
		} else {
			runOnUiThread(() -> Navigation.showScreen(screen));
		}
	}
	
	protected void showScreen(AScreen screen, ScreenShowMode screenShowMode) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			Navigation.showScreen(screen, screenShowMode);
		} else {
			runOnUiThread(() -> Navigation.showScreen(screen, screenShowMode));
		}
	}

	protected View inflate(int layout) {
		return this.inflate(layout, null);
	}
	
	protected View inflate(int layout, ViewGroup container) {
		return inflater.inflate(layout, container, false);
	}
	
	/**
	 * The result is cast to whatever type the caller expects, and view must already be inflated.
	 */
	protected <T extends View> T findView(int id) {
		return view.findViewById(id);
	}
	
	public void toast(int res) {
		Toast.makeText(this.activity, res, Toast.LENGTH_SHORT).show();
	}
	public void toast(String message) {
		Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
	}
	public void runOnUiThread(Runnable runnable) {
		this.activity.runOnUiThread(runnable);
	}

	protected void keyboardShow(View view) {
		UtilDisplay.keyboardShow(activity, view);
	}
	
	protected void keyboardHide(View view) {
		UtilDisplay.keyboardHide(activity, view);
	}
	
	protected void keyboardHide() {
		this.keyboardHide(null);
	}
	protected String getResString(int resId) {
		return this.activity.getString(resId);
	}
	
	protected int getResColor(int resId) {
		return UtilResources.getColor(resId);
	}
	
	protected Drawable getResDrawable(int resId) {
		return UtilResources.getDrawable(resId);
	}

	protected int getResDimenPixels(int resId) {
		return this.activity.getResources().getDimensionPixelSize(resId);
	}
	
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
	
	@Override
	public void onResume() {
		setSoftInputMode();
		
		super.onResume();
	}
	
	private void setSoftInputMode() {
		this.activity.getWindow().setSoftInputMode(this.getSoftInputType());
	}
	
	/**
	 * Экран получает сигнал, что отображен
	 */
	public void onScreenShow() {
	}
	
	/**
	 * Экран получает сигнал, что скрыт
	 */
	public void onScreenHide() {
	}

}
