/*
 * Holds per-screen display settings (a title, navbar and navbar-menu visibility, whether the menu
 * is enabled, and a menu index) with plain getters and setters.
 */
package ru.tormevex.navigation;

public class ScreenOptions
{
    private String title = null;
    private boolean navbarVisible = false;
    private boolean navbarMenuVisible = false;
    private boolean menuEnabled = false;
    /**
     * Boxed, so it starts as null instead of a number, unlike the boolean flags, which all start
     * false.
     */
    private Integer menuIndex = null;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean getNavbarVisible()
    {
        return navbarVisible;
    }

    public void setNavbarVisible(boolean visible)
    {
        navbarVisible = visible;
    }

    public boolean getNavbarMenuVisible()
    {
        return navbarMenuVisible;
    }

    public void setNavbarMenuVisible(boolean visible)
    {
        navbarMenuVisible = visible;
    }

    public boolean getMenuEnabled()
    {
        return menuEnabled;
    }

    public void setMenuEnabled(boolean enabled)
    {
        menuEnabled = enabled;
    }

    public Integer getMenuIndex()
    {
        return menuIndex;
    }

    public void setMenuIndex(Integer index)
    {
        menuIndex = index;
    }
}
