/*
 * Button that can show its text upper-cased, switched on by the toUpperCase attribute of the
 * CustomFont styleable.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import ru.tormevex.views.R;

public class CustomButtonFont extends Button {
	
	boolean toUpperCase = false;

	public CustomButtonFont(Context context) {
		super(context);
		init(null);
	}

	public CustomButtonFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
	    // Loading attributes
	    if (attrs != null) {
	      TypedArray attributeArray = getContext().obtainStyledAttributes(
	        attrs,
	        R.styleable.CustomFont);

	      toUpperCase = attributeArray.getBoolean(R.styleable.CustomFont_toUpperCase, false);

	      attributeArray.recycle();

	      // The superclass constructor sets the XML text before this field is assigned, so the
	      // text is set again to pass it through the upper-casing in setText.
	      if (toUpperCase) {
	        setText(getText());
	      }
	    }
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		if(toUpperCase) {
			super.setText(text.toString().toUpperCase(), type);
		} else {
			// Turns off any all-caps coming from the theme, so the text appears exactly as given
			// when upper-casing is off.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				setAllCaps(false);
			}
			super.setText(text, type);
		}
	}
}
