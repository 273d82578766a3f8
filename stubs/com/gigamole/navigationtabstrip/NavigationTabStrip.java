// Stand-in for com.gigamole.navigationtabstrip.NavigationTabStrip (the library is not served): a row of
// tab titles with a strip under the selected one. A tap or setTabIndex selects a tab and tells the listener;
// with a ViewPager, the pager follows the tabs and the tabs follow the pager.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {
    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    private static final int ACTIVE_COLOR = 0xFF212121;
    private static final int INACTIVE_COLOR = 0xFF9E9E9E;
    private static final int STRIP_COLOR = 0xFFE30611;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String[] titles = new String[0];
    private int tabIndex;
    private ViewPager viewPager;
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        stripPaint.setColor(STRIP_COLOR);
    }

    public void setTitles(int... titleResIds) {
        titles = new String[titleResIds.length];
        for (int i = 0; i < titleResIds.length; i++) titles[i] = getResources().getString(titleResIds[i]);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /** force: switch the pager at once, without its scroll animation. */
    public void setTabIndex(int index, boolean force) {
        if (titles.length == 0) return;
        int selected = Math.max(0, Math.min(index, titles.length - 1));
        if (selected == tabIndex) return;
        tabIndex = selected;
        if (listener != null) listener.onStartTabSelected(titles[selected], selected);
        if (viewPager != null && viewPager.getCurrentItem() != selected) viewPager.setCurrentItem(selected, !force);
        invalidate();
        if (listener != null) listener.onEndTabSelected(titles[selected], selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : Math.round(48 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) return;
        float tabWidth = (float) getWidth() / titles.length;
        float baseline = getHeight() / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2f;
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == tabIndex ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2f, baseline, titlePaint);
        }
        canvas.drawRect(tabWidth * tabIndex, getHeight() - 3 * density, tabWidth * (tabIndex + 1), getHeight(), stripPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (titles.length == 0 || !isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            setTabIndex((int) (event.getX() / ((float) getWidth() / titles.length)), false);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setTabIndex(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
