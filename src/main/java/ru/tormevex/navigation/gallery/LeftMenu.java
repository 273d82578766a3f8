/*
 * Wraps a Material NavigationView inside a DrawerLayout as a side menu that opens, closes and
 * locks the drawer, tracks the checked item and routes item clicks. A selected item closes the
 * drawer at once, and its click is delivered after a background delay, either to a set click
 * handler or to the overridable onMenuClick. Subclasses extend it through onMenuClick and
 * onMenuInit.
 */
package ru.tormevex.navigation.gallery;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import ru.tormevex.navigation.IMenu;
import ru.tormevex.navigation.R;
import ru.tormevex.utils.task.BackgroundTask;
import ru.tormevex.utils.task.TaskManager;
import ru.tormevex.utils.thread.UtilThreading;

/**
 * To use menu include xml and setup:
 *  <androidx.drawerlayout.widget.DrawerLayout
 *     android:id="@+id/drawer_layout"
 *     android:layout_width="match_parent"
 *     android:layout_height="match_parent"
 *     android:fitsSystemWindows="true"
 *     tools:openDrawer="start">
 *
 *     <com.google.android.material.navigation.NavigationView
 *         android:id="@+id/left_menu"
 *         android:layout_width="wrap_content"
 *         android:layout_height="match_parent"
 *         app:subheaderTextAppearance="@android:style/TextAppearance.Holo.Large"
 *         android:layout_gravity="start"
 *         app:menu="@menu/navigation_menu"
 *         app:headerLayout="@layout/menu_header" />
 *
 * </androidx.drawerlayout.widget.DrawerLayout>
 */

public class LeftMenu implements NavigationView.OnNavigationItemSelectedListener, IMenu
{
    private static final String TAG = "MENU";
    /**
     * Index of the item this class last checked, or -1 when none; setSelection uses it to uncheck.
     */
    private int lastSelectedIndex = -1;
    private AppCompatActivity activity = null;
    protected NavigationView   navigationView = null;
    protected DrawerLayout     drawer = null;
    protected View             headerView = null;
    protected IMenuItemClickHandler clickHandler = null;

    //#region CONSTRUCTORS
    public LeftMenu(AppCompatActivity activity, Integer navigationViewId, Integer drawerId)
    {
        // With a null activity no views are looked up and onMenuInit is not called, so every view
        // field stays null.
        if(activity != null)
        {
            this.activity = activity;
            // Navigation view
            this.navigationView = (NavigationView)activity.findViewById(navigationViewId);
            this.drawer         = (DrawerLayout)activity.findViewById(drawerId);
            this.headerView     = this.navigationView.getHeaderView(0);
            this.navigationView.setNavigationItemSelectedListener(this);
            // Runs inside this constructor, after the views are wired but before any subclass
            // constructor body, so subclass fields assigned there are not yet set when it runs.
            onMenuInit();
        }
    }

    @Override
    public void redraw() {

    }

    public void setClickHandler(IMenuItemClickHandler handler)
    {
        clickHandler = handler;
    }
    //#endregion

    //region METHODS
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item)
    {
        // Delay the click handling until the drawer has started closing
        TaskManager.execTask(new BackgroundTask()
        {
            @Override
            protected Boolean exec()
            {
                // The 300 ms wait on the background task lets the drawer close before the click is
                // handled; close below starts that animation.
                UtilThreading.sleep(300);
                return null;
            }

            @Override
            protected void postExec(Boolean result)
            {
                if(clickHandler != null)
                {
                    // A set handler takes precedence, and onMenuClick is called only when none is
                    // set; the handler gets null as its first argument.
                    clickHandler.click(null, item);
                }
                else
                {
                    onMenuClick(item);
                }
            }
        });
        close();
        // Returning true tells the NavigationView to show the item as selected.
        return true;
    }

    public void setSelection(Integer indx)
    {
        // A valid index checks that item and records it; null or an out-of-range index instead
        // unchecks the last recorded item. For example, with five items, 2 checks item 2, and a
        // later 7 unchecks item 2 and resets the record to -1.
        if(indx != null && indx >= 0 && indx < navigationView.getMenu().size())
        {
            navigationView.getMenu().getItem(indx).setChecked(true);
            lastSelectedIndex = indx;
        }
        else if(lastSelectedIndex >= 0)
        {
            navigationView.getMenu().getItem(lastSelectedIndex).setChecked(false);
            lastSelectedIndex = -1;
        }
    }

    @Override
    public boolean open()
    {
        // Returns true only when the drawer was closed and is now being opened; close mirrors
        // this.
        if(drawer.isDrawerOpen(GravityCompat.START) == false)
        {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    @Override
    public boolean close()
    {
        if(drawer.isDrawerOpen(GravityCompat.START) == true)
        {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    @Override
    public void enable()
    {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void disable()
    {
        // Locked closed keeps the drawer shut against user gestures until enable unlocks it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void setItemClickHandler(IMenuItemClickHandler handler) {

    }

    @Override
    public int getMenuIcon()
    {
        return R.drawable.navbar_menu;
    }

    @Override
    public void setSelection(int Index)
    {
        setSelection(Integer.valueOf(Index));
    }
    //endregion

    //region EVENTS
    public void onMenuClick(MenuItem item) {}
    /**
     * Empty hook that the constructor calls once the views are set up; onMenuClick above is the
     * matching click hook.
     */
    public void onMenuInit() {}
    //endregion
}
