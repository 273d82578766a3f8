/*
 * DatePicker that mirrors its selection into a date field and can show months as two-digit numbers
 * or hide the day column. Construction reads the monthAsNumber attribute and patches the month
 * column through reflection on DatePicker's private fields. It then calls init with the stored
 * date and a listener that rewrites the field on every change. setDate reuses that path to move
 * the picker, and getDate returns the field. setDividerDrawable and hideDay reach into the
 * picker's child views and do nothing when the expected fields or views are not there.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.views.R;

public class CustomDatePicker extends DatePicker {

	  private static final String TAG = "CustomDatePicker";
	  /**
	   * Starts as the current moment. It is volatile, so a write from the change listener is seen
	   * by getDate on another thread.
	   */
	  volatile Date date = new Date();
	  Context context;

	  public CustomDatePicker(Context context) {      
	    super(context);
	    this.context = context;
	    initAtt(null);
	  }

	  public CustomDatePicker(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	    initAtt(attrs);
	  }

	  public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context = context;
	    initAtt(attrs);
	  }

	  private void initAtt(AttributeSet attrs) {
		  Boolean monthAsNumber = false;
		    // Loading attributes
		    if (attrs != null) {
		      TypedArray attributeArray = getContext().obtainStyledAttributes(
		        attrs,
		        R.styleable.CustomDatePicker);

		      monthAsNumber = attributeArray.getBoolean(R.styleable.CustomDatePicker_monthAsNumber, false);

		      attributeArray.recycle();
		    }

		    if(monthAsNumber)
		    	monthAsNumber();

	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    // Calendar.MONTH is zero-based like DatePicker's month argument, so the value is passed
	    // without a shift.
	    init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
	        new OnDateChangedListener() {

	          @Override
	          public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        	  // Starts from the current time, so the stored date keeps today's time of day and
	        	  // only its year, month and day come from the picker.
	        	  Calendar c = Calendar.getInstance();
	        	  c.set(Calendar.YEAR, year);
	        	  c.set(Calendar.MONTH, monthOfYear);
	        	  c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            date = c.getTime();
	          }
	    });
	  }

	  protected void monthAsNumber() {
		  
		  String numbers[] = {"01", "02", "03", "04",
		          "05", "06", "07", "08", "09", "10", "11", "12"};

		  // Before Honeycomb the month column is reached through the private mMonthPicker field
		  // and its setRange(1, 12, numbers) method. Any reflection failure is printed, and the
		  // month names stay.
		  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    Field[] datePickerDialogFields = DatePicker.class.getDeclaredFields();

		    try {
		        for (Field datePickerDialogField : datePickerDialogFields) {
		          datePickerDialogField.setAccessible(true);
		          if (TextUtils.equals(datePickerDialogField.getName(), "mMonthPicker")) {
		            Field monthPickerField = datePickerDialogField;

		            Class monthPickerClass = monthPickerField.getType();
		            Method setRangeMethod = monthPickerClass.getDeclaredMethod("setRange", int.class, int.class,
		                String[].class);
		            setRangeMethod.setAccessible(true);

		            setRangeMethod.invoke(monthPickerField.get(this), 1, 12, numbers);
		            break;
		          }
		        }
		    } catch (Exception e) {
		        System.out.println(e.getMessage());
		        e.printStackTrace();
		    }
		  } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    // From Honeycomb on, both the month spinner's displayed values and the mShortMonths
		    // array are replaced. The loop has no break, so it scans every field and finds both.
		    Field[] datePickerDialogFields = DatePicker.class.getDeclaredFields();

		    try {
		        for (Field datePickerDialogField : datePickerDialogFields) {
		          datePickerDialogField.setAccessible(true);
		          if (TextUtils.equals(datePickerDialogField.getName(), "mMonthSpinner"))
		            ((NumberPicker) datePickerDialogField.get(this)).setDisplayedValues(numbers);
		          if (TextUtils.equals(datePickerDialogField.getName(), "mShortMonths"))
		            datePickerDialogField.set(this, numbers);
		        }
		    } catch (Exception e) {
		        System.out.println(e.getMessage());
		        e.printStackTrace();
		    }
		  }		  
		  
	  }

	  public void setDate(Date d) {
	    date = d;
	    // Re-runs init to move the picker to d; because the attributes are null, monthAsNumber is
	    // not applied again.
	    initAtt(null);
	  }

	  public Date getDate() {
	    return date;
	  }

	  /**
	   * Sets divider drawable for DatePicker
	   * 
	   * @param drawableRes
	   */
	  public void setDividerDrawable(int drawableRes) {
	    // Assumes the first child holds a layout whose children are all NumberPickers. A cast or
	    // reflection failure is printed and leaves the remaining dividers unchanged.
	    try {
	      LinearLayout llFirst = (LinearLayout) this.getChildAt(0);
	      LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
	      for (int i = 0; i < llSecond.getChildCount(); i++) {
	        NumberPicker picker = (NumberPicker) llSecond.getChildAt(i);
	        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
	        for (Field pf : pickerFields) {
	          if (pf.getName().equals("mSelectionDivider")) {
	            pf.setAccessible(true);
	            pf.set(picker, UtilResources.getDrawable(drawableRes));
	            break;
	          }
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  /**
	   * Hides day of the month
	   */
	  public void hideDay() {
		try {
			// The column is found by the platform id name day; if no such view exists, nothing is
			// hidden.
			View dayPickerView = findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (dayPickerView != null) {
			  dayPickerView.setVisibility(View.GONE);
			}
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	  }
	}
