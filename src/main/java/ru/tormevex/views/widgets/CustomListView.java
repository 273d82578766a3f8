package ru.tormevex.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Implementation of {@link ListView} supporting
 * multiple {@link android.widget.AbsListView.OnScrollListener}</p>
 *
 * Avoiding {@link ListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)}
 * in this implementation {@link CustomListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)}
 * will throw an exception with {@link RuntimeException}
 * For supporting multiple {@link android.widget.AbsListView.OnScrollListener}
 * Use it's methods {@link CustomListView#addOnScrollListener(String, android.widget.AbsListView.OnScrollListener)}
 *
 */
public class CustomListView extends ListView {
    /**
     * This single internal listener passes each event on to every entry in scrollListeners. It
     * stays null until init has registered it with the base class.
     */
    AbsListView.OnScrollListener mainScrollListener;
    ConcurrentHashMap<String, AbsListView.OnScrollListener> scrollListeners = new ConcurrentHashMap<String, AbsListView.OnScrollListener>();

    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This method is denied here. Use {@link CustomListView#addOnScrollListener(String, android.widget.AbsListView.OnScrollListener)} instead.
     *
     * @param l {@link android.widget.AbsListView.OnScrollListener} to add
     *
     * @throws RuntimeException if {@link CustomListView} is already inited
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // init calls this while mainScrollListener is still null, so that first call reaches the
        // base class. Every later call throws.
        if (mainScrollListener != null) {
            throw new RuntimeException(
                    "The setOnScrollListener method is not supported in this version of ListView. It is necessary to use the method addOnScrollListener");
        } else {
            super.setOnScrollListener(l);
        }
    }

    /**
     * <p>Register a callback to be invoked when the list is scrolled</p>
     * @param key Key to register listener
     * @param l {@link android.widget.AbsListView.OnScrollListener} to add
     */
    public void addOnScrollListener(String key, OnScrollListener l) {
        // Each key holds one listener, so adding under an existing key replaces the earlier one.
        // ConcurrentHashMap rejects a null key or listener with NullPointerException. Listeners
        // are called in no defined order.
        scrollListeners.put(key, l);
    }

    private void init() {
        OnScrollListener listener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Iterating a ConcurrentHashMap never throws ConcurrentModificationException, so
                // listeners may be added while events are being dispatched. A listener added that
                // way may or may not get the current event.
                for (OnScrollListener l : scrollListeners.values()) {
                    l.onScrollStateChanged(view, scrollState);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                for (OnScrollListener l : scrollListeners.values()) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

            }
        };
        // This must run before mainScrollListener is assigned. Swapping the two lines would make
        // this call throw.
        setOnScrollListener(listener);
        mainScrollListener = listener;
    }
}
