/*
 * Drives screen navigation for an activity by turning show, back and lifecycle calls into
 * operations on an IScreenStack, which holds all navigation state. Every show request ends in
 * openScreen, which maps a ScreenShowMode to one stack call. Of the navigation paths here, only
 * NEW and backScreen fire the screens' hide and show hooks. Activity callbacks and named events go
 * to the top screen, or to every screen, and report false when there is no screen to receive them.
 */
package ru.tormevex.navigation;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ScreenManager implements IScreenManager
{
    private IScreenStack screenStack = null;
    private static final String TAG = "ScreenManager";
    private AppCompatActivity activity = null;

    public ScreenManager(AppCompatActivity activity, IScreenStack screenStack)
    {
        this.activity = activity;
        this.screenStack = screenStack;
    }

    @Override
    public AScreen getCurrentScreen()
    {
        return screenStack.getCurrentScreen();
    }

    @Override
    public List<AScreen> getScreens()
    {
        return screenStack.getScreenArray();
    }

    @Override
    public void showStartScreen(AScreen screen, Integer anim)
    {
        // Showing the start screen again does nothing when the top screen already has the same
        // class, so a repeated call does not rebuild the stack; otherwise the whole stack is
        // replaced.
        AScreen cScreen = screenStack.getCurrentScreen();
        if(cScreen == null || cScreen.getClass().equals(screen.getClass()) == false)
        {
            showScreen(screen, ScreenShowMode.REPLACE_ALL, anim);
        }
    }

    @Override
    public void showScreen(final AScreen screen, final Integer anim)
    {
        showScreen(screen, ScreenShowMode.NEW, anim);
    }

    @Override
    public void showScreen(final AScreen screen, final ScreenShowMode mode, final Integer anim)
    {
        openScreen(screen, mode, anim);
    }

    private void openScreen(final AScreen screen, final ScreenShowMode mode, final Integer anim)
    {
        switch(mode)
        {
            case NEW:
                // The current top is read before the push so that it, not the new screen, gets
                // onScreenHide afterwards; REPLACE, REPLACE_PARENT and REPLACE_ALL fire no hide
                // callback on the screens they drop.
                AScreen curr = screenStack.getCurrentScreen();
                screenStack.push(screen, anim);
                if(curr != null)
                {
                    curr.onScreenHide();
                }
                break;
            case REPLACE:
                screenStack.replace(screen, anim);
                break;
            case REPLACE_PARENT:
                screenStack.replaceParent(screen, anim);
                break;
            case REPLACE_ALL:
                screenStack.relpaceAll(screen, anim);
                break;
        }
    }

    @Override
    public AScreen backScreen()
    {
        return backScreen(1);
    }

    @Override
    public AScreen backScreen(int count)
    {
        AScreen screen = null;
        // Pops at most count screens but stops while one remains, so the root is never removed;
        // for example, with four screens and count 5 it pops three times. With count zero or a
        // single screen the loop never runs and null is returned.
        for(int i = 0; screenStack.size() > 1 && i < count; i ++)
        {
            screen = screenStack.pop();
        }
        // pop returns the new top, so onScreenShow goes once to the screen now visible, after all
        // pops.
        if(screen!=null)
        {
            screen.onScreenShow();
        }
        return screen;
    }

    @Override
    public boolean onActivityBack()
    {
        // Only the top screen sees the back press; its result is passed through, and false is
        // returned when the stack is empty.
        AScreen screen = screenStack.getCurrentScreen();
        if(screen != null)
        {
            return screen.onActivityBack();
        }
        return false;
    }

    @Override
    public boolean onActivityResume()
    {
        AScreen current = screenStack.getCurrentScreen();
        if(current != null)
        {
            return current.onActivityResume();
        }
        return false;
    }

    @Override
    public boolean onActivityPause()
    {
        AScreen current = screenStack.getCurrentScreen();
        if(current != null)
        {
            return current.onActivityPause();
        }
        return false;
    }

    @Override
    public boolean onActivityNewIntent(Intent intent)
    {
        AScreen current = screenStack.getCurrentScreen();
        if(current != null)
        {
            return current.onActivityNewIntent(intent);
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AScreen current = screenStack.getCurrentScreen();
        if(current != null)
        {
            return current.onActivityResultIntent(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public boolean onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        AScreen current = screenStack.getCurrentScreen();
        if(current != null)
        {
            return current.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return false;
    }

    @Override
    public boolean eventCurrentScreen(String eventName)
    {
        AScreen current = screenStack.getCurrentScreen();
        if(current != null)
        {
            return current.event(eventName);
        }
        return false;
    }

    @Override
    public boolean eventCurrentScreen(String eventName, Object...args)
    {
        AScreen current = screenStack.getCurrentScreen();
        if(current != null)
        {
            return current.event(eventName, args);
        }
        return false;
    }

    @Override
    public boolean eventAllScreens(String eventName)
    {
        boolean result = false;
        // Every screen gets the event, bottom of the stack first, with no early exit; the result
        // is true if at least one screen returned true.
        for(AScreen scr:screenStack.getScreenArray())
        {
            if(scr.event(eventName) == true)
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean eventAllScreens(String eventName, Object...args)
    {
        boolean result = false;
        for(AScreen scr:screenStack.getScreenArray())
        {
            if(scr.event(eventName, args) == true)
            {
                result = true;
            }
        }
        return result;
    }
}
