/*
 * Static entry point for screen navigation. init stores the activity and container id and builds a
 * default ScreenStack and ScreenManager, and later navigation calls are forwarded to that manager;
 * before init they do nothing or return null or false. After each show or back step, the new
 * screen's ScreenOptions are applied to the optional menu and navbar, which are set separately,
 * and the keyboard is hidden. For the back key, the menu, then the manager, then a default back
 * step each get a chance to handle it, in that order.
 */
package ru.tormevex.navigation;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.tormevex.utils.display.UtilDisplay;

public class Navigation {
	private static final String TAG = "Navigation";

	/**
	 * All state is static and shared by the whole app; a later init replaces it.
	 */
	private static AppCompatActivity activity;
	private static int screenContainerResId;
	
	private static IScreenStack screenStack;
	private static IScreenManager screenManager;
	private static IMenu menu;
	private static INavbar navbar;
	
	
	public static void init(AppCompatActivity activity, int screenContainerResId) {
		Navigation.activity = activity;
		Navigation.screenContainerResId = screenContainerResId;
		
		init();
	}
	
	/**
	 * The default stack and manager are built first, then the given manager replaces the default
	 * one.
	 */
	public static void init(AppCompatActivity activity, int screenContainerResId, IScreenManager screenManager) {
		init(activity, screenContainerResId);
		
		Navigation.screenManager = screenManager;
	}
	
	/**
	 * The given stack is only stored in the static field; it is not passed to the given manager.
	 */
	public static void init(AppCompatActivity activity, int screenContainerResId, IScreenManager screenManager, IScreenStack screenStack) {
		init(activity, screenContainerResId, screenManager);
		
		Navigation.screenStack = screenStack;
	}
	
	public static void setMenu(IMenu menu) {
		Navigation.menu = menu;
	}
	
	public static void setNavbar(INavbar navbar) {
		Navigation.navbar = navbar;
	}
	
	/**
	 * The cast is valid because the stack was just created as a ScreenStack.
	 */
	private static void init() {
		Navigation.screenStack = new ScreenStack(activity, screenContainerResId);
		Navigation.screenManager = new ScreenManager(activity, (ScreenStack)Navigation.screenStack);
	}
	
	/**
	 * Returns null before init, as getScreens does.
	 */
	public static AScreen getCurrentScreen() {
		AScreen screen = null;
		if (screenManager != null) {
			screen = screenManager.getCurrentScreen();
		}
		
		return screen;
	}
	
	public static List<AScreen> getScreens() {
		List<AScreen> screens = null;
		if (screenManager != null) {
			screens = screenManager.getScreens();
		}
		
		return screens;
	}
	
	/**
	 * screen must not be null, since its options are read after the manager shows it. Options are
	 * applied only after the manager call.
	 */
	public static void showStartScreen(AScreen screen) {
		if (screenManager != null) {
			screenManager.showStartScreen(screen, null);
			acceptScreenOptions(screen.getScreenOptions());
		}
	}
	
	public static void showStartScreen(AScreen screen, Integer menuPosition) {
		if (screenManager != null) {
			screenManager.showStartScreen(screen, menuPosition);
			acceptScreenOptions(screen.getScreenOptions());
		}
	}
	
	public static void showScreen(AScreen screen) {
		if (screenManager != null) {
			screenManager.showScreen(screen, null);
			acceptScreenOptions(screen.getScreenOptions());
		}
	}
	
	public static void showScreen(AScreen screen, Integer menuPosition) {
		if (screenManager != null) {
			screenManager.showScreen(screen, menuPosition);
			acceptScreenOptions(screen.getScreenOptions());
		}
	}
	
	public static void showScreen(AScreen screen, ScreenShowMode screenShowMode) {
		if (screenManager != null) {
			screenManager.showScreen(screen, screenShowMode, null);
			acceptScreenOptions(screen.getScreenOptions());
		}
	}
	
	public static void showScreen(AScreen screen, ScreenShowMode screenShowMode, Integer menuPosition) {
		if (screenManager != null) {
			screenManager.showScreen(screen, screenShowMode, menuPosition);
			acceptScreenOptions(screen.getScreenOptions());
		}
	}
	
	public static boolean backScreen() {
		return backScreen(1);
	}
	
	/**
	 * backScreen() is backScreen(1). Returns true only when the manager hands back a new current
	 * screen, and that screen's options are applied before its onReturnToScreen runs.
	 */
	public static boolean backScreen(int count) {
		boolean isBack = false;
		
		if (screenManager != null) {
			AScreen newCurrent = screenManager.backScreen(count);
			if (newCurrent != null) {
				acceptScreenOptions(newCurrent.getScreenOptions());
				
				newCurrent.onReturnToScreen();
				
				isBack = true;
			}
		}
		
		return isBack;
	}
	
	
	/**
	 * Null options throw RuntimeException before anything changes. A null title with a visible
	 * navbar throws only after the menu and navbar have already been updated, and in both cases
	 * the keyboard is not hidden. The menu selection changes only when the menu is enabled and an
	 * index is set. The navbar menu button needs both menuEnabled and navbarMenuVisible: with
	 * menuEnabled true and navbarMenuVisible false, the menu is enabled but its button is hidden.
	 */
	private static void acceptScreenOptions(ScreenOptions solo) {
		if (solo == null) {
			throw new RuntimeException("Screen options is null!");
		}
		
		if (menu != null) {
			if (solo.getMenuEnabled()) {
				menu.enable(); 
				if (solo.getMenuIndex() != null) {
					menu.setSelection(solo.getMenuIndex());
				}
			} else {
				menu.disable();
			} 
		}

		if (navbar != null) {
			if (!solo.getNavbarVisible()) {
				navbar.hide();
			} else {
				navbar.show();
				if (solo.getMenuEnabled() && solo.getNavbarMenuVisible()) {
					navbar.showMenuButton();
				} else {
					navbar.hideMenuButton();
				}
				
				String title = solo.getTitle();
				if (title != null) {
					navbar.setTitle(title);
				} else {
					throw new RuntimeException("Screen title is null!");
				}
			}
		}
		
		UtilDisplay.keyboardHide(activity);
	}
	

	/**
	 * Does nothing when no menu has been set; navbarSetTitle below does the same when no navbar is
	 * set.
	 */
	public void menuOpen() {
		if (menu != null) {
			menu.open();
		}
	}
	public void menuClose() {
		if (menu != null) {
			menu.close();
		}
	}
	
	public void navbarSetTitle(String text) {
		if (navbar != null) {
			navbar.setTitle(text);
		}
	}
	
	/**
	 * Order matters: if the menu closes, that consumes the back press. Otherwise the manager may
	 * handle it, and only if it does not is one screen popped. false means nothing handled it.
	 */
	public static boolean onActivityBack() {
		boolean isHook = false;
		
		if (menu != null) {
			if (menu.close()) {
				return true;
			}
		}
		
		if (screenManager != null) {
			isHook = screenManager.onActivityBack();
		}
		
		if (!isHook) {
			isHook = backScreen();
		}
	
		return isHook;
	}
	
	/**
	 * This and the forwarders below return false when no manager exists.
	 */
	public static boolean onActivityResume() {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.onActivityResume();
		}
		
		return isHook;
	}
	
	public static boolean onActivityPause() {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.onActivityPause();
		}
		
		return isHook;
	}
	
	public static boolean onActivityNewIntent(Intent intent) {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.onActivityNewIntent(intent);
		}
		
		return isHook;
	}
	
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.onActivityResult(requestCode, resultCode, data);
		}
		
		return isHook;
	}
	
	public static boolean onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
		return isHook;
	}
	
	public static boolean eventCurrentScreen(String event) {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.eventCurrentScreen(event);
		}
		
		return isHook;
	}
	
	public static boolean eventCurrentScreen(String event, Object ...parameter) {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.eventCurrentScreen(event, parameter);
		}
		
		return isHook;
	}
	
	public static boolean eventAllScreens(String event) {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.eventAllScreens(event);
		}
		
		return isHook;
	}
	
	public static boolean eventAllScreens(String event, Object ...parameter) {
		boolean isHook = false;
		if (screenManager != null) {
			isHook = screenManager.eventAllScreens(event, parameter);
		}
		
		return isHook;
	}
	
}
