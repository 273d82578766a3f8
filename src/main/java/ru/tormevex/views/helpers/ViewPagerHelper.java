package ru.tormevex.views.helpers;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ViewPagerHelper {
	
	/**
	 * Create radio buttons and add them to the indicator group
	 * @param context
	 * @param ViewPageIndicator
	 * @param pagesCount
	 * @param currentPageId
	 * @param indicatorDrawableId
	 * @param width
	 * @param height
	 */
	public static void initPageIndicator(Context context, RadioGroup ViewPageIndicator, int pagesCount, int currentPageId, int indicatorDrawableId, int width, int height) {
		/*  Hide indicator if only one page  */
		if(pagesCount<2) {
			// Fewer than two pages (zero included) only hides the group; any buttons from an
			// earlier call stay inside it.
			ViewPageIndicator.setVisibility(View.GONE);
			return;
		}
		//Remove old indicator views
		ViewPageIndicator.removeAllViews();
		/*  Create indicator from RadioButtons  */
		for(int i=0; i<pagesCount; i++) {
			//Create button
			RadioButton radioButton = new RadioButton(context);
			//Set Id
			radioButton.setId(i);
			//Set indicator image
			radioButton.setButtonDrawable(indicatorDrawableId);
			//Remove text
			radioButton.setText("");
			//Set layout params for indicator
			RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(width, height);
			// width and height are in pixels or are LayoutParams constants such as WRAP_CONTENT.
			radioButton.setLayoutParams(p);
			//Add button to the RadioGroup
			ViewPageIndicator.addView(radioButton);
		}
		//Check current item
		ViewPageIndicator.clearCheck();
		// Button ids are page indexes 0..pagesCount-1, so currentPageId must be a page index.
		// clearCheck first drops the previously checked id.
		ViewPageIndicator.check(currentPageId);
		//Show indicator
		ViewPageIndicator.setVisibility(View.VISIBLE);		
	}	
}
