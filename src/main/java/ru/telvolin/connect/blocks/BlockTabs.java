/*
 * Wraps a NavigationTabStrip: it sets the strip's font, titles and listener, links it to a
 * ViewPager and selects a tab. initActiveIndex waits for pages only when setPager was called
 * first; without a pager it selects at once.
 */
package ru.telvolin.connect.blocks;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.task.BackgroundTask;
import ru.tormevex.utils.task.TaskManager;
import ru.tormevex.utils.thread.UtilThreading;
import ru.telvolin.connect.R;

public class BlockTabs {

    private static final String TAG = "BlockTabs";

    NavigationTabStrip tabs;
    ViewPager pager;

    public BlockTabs(Activity activity, View view) {
        // Accepts either the strip itself or a container that holds it under R.id.tabs.
        if (view instanceof NavigationTabStrip) {
            tabs = (NavigationTabStrip) view;
        } else {
            tabs = view.findViewById(R.id.tabs);
        }

        // Applies the medium font from resources to the strip's titles.
        Typeface tf = ResourcesCompat.getFont(activity, R.font.medium);
        tabs.setTypeface(tf);
    }

    public void setTabs(int... titles) {
        tabs.setTitles(titles);
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
        tabs.setViewPager(pager);
    }

    public void setListener(NavigationTabStrip.OnTabStripSelectedIndexListener listener) {
        tabs.setOnTabStripSelectedIndexListener(listener);
    }

    /**
     * Call after setPager so the pager check below can take effect.
     */
    public void initActiveIndex(int index) {

        // Wait in background until the pager has its pages before selecting the tab
        if (pager != null && pager.getChildCount() <= 1) {
            // Polls every 50 ms with no time limit, logging each check, until the pager has at
            // least one child. postExec then selects the tab, and any exception from that
            // selection is only printed.
            TaskManager.execTask(new BackgroundTask() {
                @Override
                protected Boolean exec() {
                    while (pager.getChildCount() < 1) {
                        Log.i(TAG, "Init pager wait...");
                        UtilThreading.sleep(50);
                    }
                    return null;
                }

                @Override
                protected void postExec(Boolean result) {
                    Log.i(TAG, "Set active tab");
                    try {
                        setActiveIndex(index, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // With no pager, or one already holding more than one child, the tab is selected
            // immediately.
            setActiveIndex(index, false);
        }
    }

    public void setActiveIndex(int index, boolean animated) {
        if (animated == true) {
            tabs.setTabIndex(index, false);
        } else {
            tabs.setTabIndex(index, true);
        }
    }

    public int getActiveIndex() {
        return tabs.getTabIndex();
    }

}
