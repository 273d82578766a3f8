/*
 * Drives an AppCompat Toolbar as the activity's action bar, switching its navigation button
 * between a menu opener and a back button. A single click listener reads visibleMenuButton at
 * click time: when true it opens the attached IMenu, and when false it calls the activity's back
 * handling. hideMenuButton and showMenuButton flip that flag and the icon together, and the
 * back-button methods are built on them.
 */
package ru.tormevex.navigation.gallery;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.tormevex.navigation.IMenu;
import ru.tormevex.navigation.INavbar;

/**
 * Usage:
 *  init layout:
 *  <androidx.appcompat.widget.Toolbar
 *      android:id="@+id/topNavbar"
 *      android:layout_width="match_parent"
 *      android:layout_height="@dimen/navbar_height"
 *      android:theme="@style/ThemeOverlay.AppCompat.Light"
 *      app:layout_constraintTop_toTopOf="parent" />
 *
 *  init Activity:
 *  NavBarTop navbar = new NavBarTop(this, R.id.topNavbar);
 *
 *  init styleable fonts for title title:
 *  Toolbar toolbar = navbar.getToolbar();
 *  toolbar.setTitleTextAppearance(this, R.style.Toolbar_TitleText);
 *  toolbar.setSubtitleTextAppearance(this, R.style.Toolbar_SubtitleText);
 *
 *  init styleable menu memu:
 *  Toolbar toolbar = navbar.getToolbar();
 *  toolbar.inflateMenu(R.menu.top_menu);
 */

public class NavBarTop implements INavbar
{
    private IMenu           menu = null;
    private Integer         backImg = null;
    /**
     * Starts true, so until hideMenuButton runs the navigation button opens the menu.
     */
    private boolean         visibleMenuButton = true;
    private AppCompatActivity activity;
    private Toolbar           toolbar;

    //#region CONSTRUCTORS
    public NavBarTop(AppCompatActivity activity)
    {
        this.activity = activity;
    }

    public NavBarTop(final AppCompatActivity activity, Integer navbarId)
    {
        this(activity);
        // With a null id no toolbar is found or set, so the toolbar stays null; several methods
        // check for that.
        if(navbarId != null)
        {
            toolbar  = (Toolbar)    activity.findViewById(navbarId);
            activity.setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (visibleMenuButton) {
                        // A menu given to the four-argument constructor is assigned after this
                        // listener is set, which works because the field is read on each click.
                        if(menu != null)
                        {
                            menu.open();
                        }
                    } else {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

    public NavBarTop(AppCompatActivity activity, Integer navbarId, Integer imgBack)
    {
        this(activity, navbarId);
        backImg = imgBack;
    }

    public NavBarTop(AppCompatActivity activity, Integer navbarId, Integer imgBack, IMenu menu)
    {
        this(activity, navbarId, imgBack);
        this.menu = menu;
    }
    //#endregion

    //region METHODS
    public Toolbar getToolbar()
    {
        return toolbar;
    }

    @Override
    public void setTitle(final String title)
    {
        if(toolbar != null)
        {
            // Posted to the toolbar's message queue, so the title is applied later on the UI
            // thread, whichever thread calls setTitle.
            toolbar.post(new Runnable()
            {
                @Override
                public void run()
                {
                    toolbar.setTitle(title);
                }
            });
        }
    }

    @Override
    public void hide()
    {
        if(toolbar != null)
        {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void show()
    {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMenuButton()
    {
        // Enables the up indicator and, when a back image was given, sets it afterwards as the
        // navigation icon; with no image, the icon the action bar chose is left in place.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(backImg != null)
        {
            toolbar.setNavigationIcon(backImg);
        }
        visibleMenuButton = false;
    }

    @Override
    public void showMenuButton()
    {
        // Turns the up indicator off, then shows the menu's icon, or no icon when there is no
        // menu.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if(toolbar != null)
        {
            if(menu != null)
            {
                toolbar.setNavigationIcon(menu.getMenuIcon());
            }
            else
            {
                toolbar.setNavigationIcon(null);
            }
        }
        visibleMenuButton = true;
    }

    @Override
    public void setFont(String font)
    {
    }

    @Override
    public void showBackButton()
    {
        hideMenuButton();
    }

    @Override
    public void hideBackButton()
    {
        // Without a menu the icon is cleared, but visibleMenuButton and the up setting are left as
        // they were.
        if(toolbar != null)
        {
            if(menu != null)
            {
                showMenuButton();
            }
            else
            {
                toolbar.setNavigationIcon(null);
            }
        }
    }
    //#endregion
}
