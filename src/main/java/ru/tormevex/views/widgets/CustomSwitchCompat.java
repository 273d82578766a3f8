/*
 * Tints the SwitchCompat track by state, with one colour when the switch is checked and enabled
 * and another in every other case. Both colours start from library colour resources. The XML
 * attributes read in init can override them, but only the two constructors that take an
 * AttributeSet call init. drawableStateChanged applies the tint again on each state change, then
 * asks for layout and a redraw.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.views.R;

public class CustomSwitchCompat extends SwitchCompat {

    //<editor-fold defaultstate="collapsed" desc="Static">
    private static final String TAG = "CustomSwitchCompat";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Private vars">
    private int trackCheckedColor = UtilResources.getColor(R.color.switch_track_checked);
    /**
     * Field initializers run before any constructor body, so these defaults are in place before
     * init reads attributes.
     */
    private int trackUnCheckedColor = UtilResources.getColor(R.color.switch_track_unchecked);
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    public CustomSwitchCompat(Context context) {
        // init is not called here, so the resource defaults stay.
        super(context);
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    //</editor-fold>

    private void init(Context context, AttributeSet attrs) {
        TypedArray thumbArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitchCompat);

        // Only attributes that are actually set in the XML show up among these indices, so an
        // omitted colour keeps its resource default.
        int count = thumbArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = thumbArray.getIndex(i);
            if (attr == R.styleable.CustomSwitchCompat_trackUnCheckedColor) {
                trackUnCheckedColor = thumbArray.getColor(attr, trackUnCheckedColor);
            } else if (attr == R.styleable.CustomSwitchCompat_trackCheckedColor) {
                trackCheckedColor = thumbArray.getColor(attr, trackCheckedColor);
            }
        }

        thumbArray.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // With no track drawable there is nothing to tint.
        if (getTrackDrawable() == null) {
            return;
        }
        // A switch that is checked but disabled gets the unchecked colour.
        if(isChecked() && isEnabled()) {
            DrawableCompat.setTint(getTrackDrawable(), trackCheckedColor);
        } else {
            DrawableCompat.setTint(getTrackDrawable(), trackUnCheckedColor);
        }
        requestLayout();
        invalidate();

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
