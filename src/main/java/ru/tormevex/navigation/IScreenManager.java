/*
 * Contract that Navigation forwards screen changes, activity callbacks and events to.
 */
package ru.tormevex.navigation;

import android.content.Intent;

import java.util.List;

public interface IScreenManager {
	public AScreen getCurrentScreen(); 
	
	/**
	 * Returns the screen that becomes current, or null, which Navigation reports as no back step
	 * taken.
	 */
	public AScreen backScreen();
	public AScreen backScreen(int count);
	
	public List<AScreen> getScreens();
	
	/**
	 * menuPosition may be null; Navigation passes null when no position is given.
	 */
	public void showStartScreen(AScreen screen, Integer menuPosition);
	public void showScreen(AScreen showingScreen, Integer menuPosition);
	public void showScreen(AScreen showingScreen, ScreenShowMode screenShowMode, Integer menuPosition);

	/**
	 * Return true when handled. For onActivityBack, false makes Navigation pop a screen itself.
	 */
	public boolean onActivityBack();
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	public boolean onActivityNewIntent(Intent intent);
	public boolean onActivityResume();
	public boolean onActivityPause();
	public boolean onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	public boolean eventCurrentScreen(String event);
	public boolean eventCurrentScreen(String event, Object ...parameter);
	
	public boolean eventAllScreens(String event);
	public boolean eventAllScreens(String event, Object ...parameter);
}
