/*
 * Extends the AppCompat edit field with optional input modes, each switched on by a setter that
 * installs its own text watcher, input filters and click or key listeners: a fixed mask whose
 * placeholder symbols are overwritten as the user types, a money mode that keeps a currency suffix
 * and normalizes the decimal part, a password mode that echoes asterisks while keeping the typed
 * Cyrillic text in a field, and regex or length filters. getValue reads the plain value back by
 * undoing whichever modes are active. Touches on compound drawables are hit-tested in onTouchEvent
 * and reported through DrawableClickListener. The watchers keep their own setText calls from
 * re-entering them, either by detaching themselves first or by a pair of flags.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

import ru.tormevex.utils.format.UtilFormatMoney;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;

/**
 * Stores the listeners and drawables it is given so they can be read back later and used for touch
 * hit-testing.
 */
public class CustomEditText extends AppCompatEditText {
    private static final String TAG = "CustomEditText";

    private View.OnClickListener onClickListener;

    private TextView.OnEditorActionListener onEditorActionListener;

    private View.OnFocusChangeListener onFocusChangeListener;

    private Drawable drawableBottom;
    private Drawable drawableTop;
    private Drawable drawableLeft;
    private Drawable drawableRight;

    /**
     * Null means no mask is active; onSelectionChanged, isSuggestionsEnabled and the mask watcher
     * all branch on this.
     */
    private String mask = null;
    /**
     * Placeholder characters inside the mask that the user's input replaces; starts empty, so
     * getValue strips nothing while no mask is set.
     */
    private char[] maskSymbols = new char[]{};

    private boolean moneyFormat = false;
    /**
     * Currency suffix with a leading space, e.g. " $" for the sign "$"; stays empty if no sign is
     * ever given.
     */
    private String moneyCurr = "";

    private boolean pwdFormat = false;
    /**
     * The real password text, while the field itself shows only asterisks.
     */
    private String pwdValue = "";

    /**
     * Returning false from onCreateActionMode stops the selection action mode from starting, so no
     * copy, cut or paste menu appears for masked or password fields.
     */
    private class ActionModeCallbackInterceptor implements android.view.ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {

        }
    }

    public CustomEditText(Context context) {
        super(context);
        init(null);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    /**
     * Keeps the reference so getOnClickListener can return it; setMoneyFormat and
     * setRussianPwdFormat install their own click listener through this method, replacing any set
     * before.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        onClickListener = l;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }


    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        super.setOnEditorActionListener(l);
        onEditorActionListener = l;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return onEditorActionListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
        this.onFocusChangeListener = l;
    }

    /**
     * Returns the listener last passed to setOnFocusChangeListener on this class, or null if none
     * was.
     */
    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return this.onFocusChangeListener;
    }

    /**
     * Shorthand for a mask with a single placeholder symbol.
     */
    public void setMask(String mask, final char maskSymbol) {
        setMask(mask, new char[]{maskSymbol});
    }

    TextWatcher maskTextChangeListener;
    /**
     * Fills the field with the whole mask at once, so the text always has the mask's length, and
     * blocks long-click and the selection menu so text cannot be pasted over it.
     */
    public void setMask(String mask, final char[] maskSymbols) {
        this.mask = mask;
        this.maskSymbols = maskSymbols;
        setText(mask);
        setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        }

        // Rewrites each edit so the text keeps the mask layout; it removes itself around its own
        // setText so that write does not call it again.
        maskTextChangeListener = new TextWatcher() {

            // changedText holds the text this watcher last wrote; beforeText holds the text before
            // the current edit, used to undo a deletion that hits no placeholder.
            volatile String changedText;
            volatile String beforeText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ( -- 'backspace' (один символ)
                // ) -- удалено все (несколько символов)
                // символ -- ввод символа
                // | -- вставка текста
                String cur = getText().toString();
                // A callback whose current text equals what this watcher itself just wrote needs
                // no further work.
                if(changedText!=null && cur.equals(changedText))
                    return;

                changedText = null;

                if(count==0) { // )
                    char mSymbol = ' ';
                    int positionStart = -1;
                    // Searches the symbols from last to first and stops at the first one found in
                    // the mask up to and including the edit start.
                    for(int i=maskSymbols.length-1; i>=0 && positionStart<0; i--) {
                        mSymbol = maskSymbols[i];
                        positionStart = mask.substring(0,start+1).lastIndexOf(mSymbol);
                    }

                    // Example with mask "__-__" and text "12-3_": backspace over '3' gives s
                    // "12-_" and start 3; mask "__-_" has its last '_' at 3, so the result is
                    // "12-" + '_' + "_" = "12-__".
                    if(positionStart>=0) {
                        String tmp = s.toString();
                        tmp = tmp.substring(0, positionStart)+mSymbol+mask.substring(positionStart+1,mask.length());
                        cur = tmp;
                    } else {
                        // No placeholder at or before the deleted spot, e.g. deleting the fixed
                        // '-', so the text from before the edit is restored.
                        cur = beforeText;
                    }
                } else if(count==1) { // |
                    String mStyr = s.toString();
                    int positionStart = -1;
                    // onSelectionChanged keeps the caret just before the first placeholder, so the
                    // typed character lands at positionStart - 1.
                    for(int i=0; i<maskSymbols.length && positionStart<0; i++) {
                        positionStart = mStyr.indexOf(maskSymbols[i]);
                    }
                    // Example with text "12-__" and '3' typed at 3: s is "12-3__", the first '_'
                    // is at 4, so "12-" + "3" + "_" gives "12-3_", replacing one placeholder with
                    // the typed character and keeping the length.
                    if(positionStart>=0) {
                        String start1 = mStyr.substring(0, positionStart - 1);
                        String start2 = mStyr.substring(positionStart + 1, mStyr.length());
                        String mVstavb = "" + mStyr.charAt(start);
                        mStyr = start1 + mVstavb + start2;
                        cur = mStyr;
                    } else {
                        // No placeholder left means the mask is full, so the character just typed
                        // is cut from the end, e.g. "12-345" becomes "12-34"; edits with other
                        // counts keep the current text unchanged.
                        cur = cur.substring(0, cur.length()-count);
                    }
                }
                // Detaching the watcher before setText stops this write from starting another pass
                // of onTextChanged.
                removeTextChangedListener(maskTextChangeListener);
                changedText = cur;
                setText(cur);
                addTextChangedListener(maskTextChangeListener);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved before each edit so a deletion that cannot be mapped onto the mask can be
                // reverted.
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
        addTextChangedListener(maskTextChangeListener);
    }

    /**
     * With a mask the caret and any selection are always collapsed onto the first placeholder,
     * e.g. index 4 in "12-3_", or to the end once none remain; super is not called in that case.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (mask != null) {
            String value = getText().toString();

            int indexFirstMaskSymbol = -1;
            for(int i=0; i<maskSymbols.length && indexFirstMaskSymbol<0; i++) {
                indexFirstMaskSymbol = value.indexOf(maskSymbols[i]);
            }

            if (indexFirstMaskSymbol < 0) { // Всё внесено или изменено на более короткий
                indexFirstMaskSymbol = value.length();
            }

            setSelection(indexFirstMaskSymbol);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // Keyboard suggestions are reported as off whenever a mask is set.
        if (mask != null) {
            return false;
        }

        return super.isSuggestionsEnabled();
    }

    public void setMoneyFormat() {
        setMoneyFormat(null, (ITaskResult<String>)null);
    }

    public void setMoneyFormat(String currencySigh, ITaskResult<String> resultListener) {
        setMoneyFormat(null, currencySigh, resultListener);
    }

    public void setMoneyFormat(String currencySigh, boolean useCopeks, ITaskResult<String> resultListener) {
        setMoneyFormat(null, currencySigh, useCopeks, resultListener);
    }

    public void setMoneyFormat(String initValue, String currencySigh, ITaskResult<String> resultListener) {
        setMoneyFormat(initValue, currencySigh, true, resultListener);
    }

    public void setMoneyFormat(String initValue, String currencySigh, boolean useCopeks, ITaskResult<String> resultListener) {
        setMoneyFormat(initValue, currencySigh, useCopeks, resultListener, null);
    }

    TextWatcher moneyTextChangeListener;
    /**
     * Switches the field into money mode; the shorter overloads pass null for the initial value
     * and click listener and true for useCopeks by default.
     */
    public void setMoneyFormat(String initValue, String currencySigh, final boolean useCopeks, final ITaskResult<String> resultListener, final ITaskComplete clickListener) {
        moneyFormat = true;
        // A null sign keeps the previous suffix, which is "" if no sign was ever set.
        if(currencySigh!=null) {
            moneyCurr = " "+currencySigh;
        }

        // The earlier money watcher is detached first so that writing the initial value is not
        // reformatted by it.
        if(initValue!=null) {
            if(moneyTextChangeListener!=null) {
                removeTextChangedListener(moneyTextChangeListener);
            }

            // Decimal points become commas, e.g. "12.5" with suffix " $" shows as "12,5 $".
            String newData = initValue.replace('.', ',');
            setText(newData + moneyCurr);
        }

        // useCopeks decides whether the keyboard offers a decimal separator.
        if(useCopeks) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        moneyTextChangeListener = new TextWatcher() {

            // setFormatStart is raised just before this watcher's own setText; the next
            // afterTextChanged turns it into setFormatLoop, and the one after that clears it.
            // While either flag is set, onTextChanged returns at once. lastValue is the last value
            // reported and shown.
            boolean setFormatStart = false;
            boolean setFormatLoop = false;
            String lastValue = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (setFormatLoop || setFormatStart) {
                    return;
                }

                String value = "";
                if(getText()!=null) {
                    value = getText().toString();
                    // The full suffix is removed first; after that, the suffix without its last
                    // character is removed, which also strips a suffix the user has backspaced
                    // into, e.g. "12 ru" from " rub" becomes "12".
                    value = value.replace(moneyCurr, "");
                    // For a one-character sign the shortened suffix is a single space, so every
                    // space is removed from the value.
                    if (!moneyCurr.isEmpty()) {
                        value = value.replace(moneyCurr.substring(0, moneyCurr.length() - 1), "");
                    }
                }

                // The user cleared the number, so the field is emptied, the listener gets null,
                // and the following check returns since the value is empty.
                if(value.isEmpty() && lastValue!=null && !lastValue.isEmpty()) {
                    setFormatStart = true;
                    setText(null);
                    setSelection(0);
                    if (resultListener != null) {
                        resultListener.result(null);
                    }
                }

                // A value ending in a comma is left as typed so the user can go on to the
                // fractional part.
                if (value.isEmpty() || value.endsWith(",")) {
                    return; // make coma once only
                }

                // A typed point becomes the decimal comma: "12." gives "12,", "." gives "0,", and
                // "12,5." drops the extra point to give "12,5".
                if (value.endsWith(".")) {
                    if(value.contains(",")) {
                        value = value.replace(".", "");
                    } else if(value.startsWith(".")) {
                        value = "0,";
                    } else {
                        value = value.replace(".", ",");
                    }
                } else if(value.contains(",")) {
                    // More than two digits after the comma: "12,345" goes back to the last value,
                    // or is cut to "12,34" if nothing was shown before.
                    String coma = value.substring(value.indexOf(",")+1);
                    if(coma.length()>2) {
                        if(lastValue!=null) {
                            value = lastValue;
                        } else {
                            value = value.substring(0, value.indexOf(",")+3);
                        }
                    } else if(coma.length()==2) {
                        // Exactly two fraction digits or a whole number of two or more digits goes
                        // through UtilFormatMoney.balanceFormat; a single digit is kept as typed.
                        value = UtilFormatMoney.balanceFormat(value);
                    }
                } else {
                    if(value.length()>1) { //Если меньше меньше двух символов то это не сумма
                       value = UtilFormatMoney.balanceFormat(value);
                    }
                }

                // The listener is called only on the first pass or when the value differs from the
                // last one reported.
                if (resultListener != null && (lastValue==null || value!=null && !value.equals(lastValue))) {
                    resultListener.result(value);
                }

                lastValue = value;

                // Raised before setText so that the re-entrant callbacks that write triggers are
                // skipped.
                setFormatStart = true;
                setText(value + moneyCurr);
                // The caret is placed after the number and before the suffix; any exception from
                // setSelection is swallowed.
                try {
                    setSelection(value.length());
                } catch (Exception e) { }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (setFormatStart) {
                    setFormatStart = false;
                    setFormatLoop = true;
                } else if (setFormatLoop) {
                    setFormatLoop = false;
                }
            }
        };
        addTextChangedListener(moneyTextChangeListener);

        // A tap moves the caret to the end of the number, before the suffix, e.g. 2 for "12 $",
        // then calls the optional clickListener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getText().toString().replace(moneyCurr, "").trim();
                int start = text.length() > 0 ? text.length() : 0;
                setSelection(start);
                if (clickListener != null) {
                    clickListener.complete();
                }
            }
        });

        // Enter on key-up hides the keyboard; returning false lets the key event go on to normal
        // handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideKeyboard();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Password mode: the field shows one '*' per character while the real text builds up in
     * pwdValue; long-click and the selection menu are disabled as in mask mode.
     */
    public void setRussianPwdFormat(final OnClickListener l) {
        pwdFormat = true;
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // '*' is part of the allowed character class, so the asterisks the watcher writes back
        // also match the filter.
        setRegexpFilter("[А-Яа-я\u0401-\u0451*]+");
        setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        }

        // Uses the same start and loop flag pair as the money watcher to skip callbacks raised by
        // its own setText.
        addTextChangedListener(new TextWatcher() {

            boolean setFormatStart = false;
            boolean setFormatLoop = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (setFormatLoop || setFormatStart) {
                    return;
                }

                String val = getText().toString();

                if(val!=null && !val.isEmpty()) {
                    // A shorter text is treated as a deletion at the end, so pwdValue keeps only
                    // as many leading characters as remain.
                    if(val.length()<pwdValue.length()) {
                        pwdValue = pwdValue.substring(0, val.length());
                    } else if(val.length()>pwdValue.length()) {
                        // Example: pwdValue "аб" with field "**" and "в" typed gives val "**в";
                        // newChar is "в", pwdValue becomes "абв" and the field is rewritten as
                        // "***".
                        int newLength = val.length();

                        // Asterisks are removed from the new part so that only real characters are
                        // added to pwdValue.
                        String newChar = val.substring(pwdValue.isEmpty()?0:pwdValue.length(),newLength);
                        newChar = newChar.replace("*","");
                        String newString = val.substring(0,pwdValue.length());
                        pwdValue = pwdValue + newChar;

                        for(int i=0; i<newChar.length(); i++) {
                            newString = newString + "*";
                        }

                        setFormatStart = true;
                        setText(newString);
                        setSelection(newString.length());
                    }
                } else {
                    // An empty field resets the stored password.
                    pwdValue = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (setFormatStart) {
                    setFormatStart = false;
                    setFormatLoop = true;
                } else if (setFormatLoop) {
                    setFormatLoop = false;
                }
            }
        });

        // A tap moves the caret to the end of the text and then calls the optional listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getText().toString();
                int start = text.length() > 0 ? text.length() : 0;
                setSelection(start);
                if(l!=null) {
                    l.onClick(v);
                }
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideKeyboard();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Only non-null arguments replace the cached drawables, so passing null for a side removes it
     * from view but keeps the cached copy used by onTouchEvent and setDrawableRight.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            drawableRight = right;
        }

        if (left != null) {
            drawableLeft = left;
        }

        if (top != null) {
            drawableTop = top;
        }

        if (bottom != null) {
            drawableBottom = bottom;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Re-applies all four cached drawables at their intrinsic sizes with the new right one.
     */
    public void setDrawableRight(Drawable drawableRight) {
        this.drawableRight = drawableRight;
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    public Drawable getDrawableRight() {
        return drawableRight;
    }


    /**
     * Coordinates of the last ACTION_UP, truncated to int.
     */
    int actionX;
    int actionY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is hit-tested; drawables are checked bottom, top, left, right, and
        // the first match decides.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            actionX = (int) event.getX();
            actionY = (int) event.getY();

            // Bounds are in the drawable's own coordinates. For top and bottom the touch point is
            // first shifted to where the drawable is drawn.
            int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            if (drawableBottom != null && drawableBottom.getBounds().contains(
                    actionX - getCompoundPaddingLeft() - (hspace - drawableBottom.getBounds().width()) / 2,
                    actionY - (getHeight() - getPaddingBottom() - drawableBottom.getBounds().height()))) {
                if (drawableClickListener != null) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                }
                return super.onTouchEvent(event);
            }

            if (drawableTop != null && drawableTop.getBounds().contains(
                    actionX - getCompoundPaddingLeft() - (hspace - drawableTop.getBounds().width()) / 2,
                    actionY - getPaddingTop())) {
                if (drawableClickListener != null) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                }
                return super.onTouchEvent(event);
            }

            // The touch is tested as it is first; if it misses, it is tested again shifted up and
            // left by 13 dp.
            if (drawableLeft != null) {
                Rect rR = drawableLeft.getBounds();

                int more = 0;
                int nu = actionX;
                int nuY = actionY;
                if(!rR.contains(nu, nuY)) {
                    // Converts 13 dp to pixels with rounding, e.g. density 2.0 gives 13 * 2 + 0.5
                    // = 26.5, truncated to 26.
                    more = (int) (13 * getResources().getDisplayMetrics().density + 0.5);
                    nu = actionX - more;
                    nuY = actionY - more;
                    nu = nu>0 ? nu : actionX;
                    nuY = nuY>0 ? nuY : actionY;
                    // The smaller of the two shifted coordinates is used for y; e.g. touch (40,
                    // 60) at density 2.0 gives (14, 34) and then tests (14, 14).
                    if(nu<nuY) {
                        nuY = nu;
                    }
                }

                // A hit is only consumed when a listener is set; otherwise handling goes on to the
                // right drawable check.
                if (rR.contains(nu, nuY)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);

                        event.setAction(MotionEvent.ACTION_CANCEL);// cancel the gesture so the touch is not handled further

                        return false;
                    }
                }
            }

            // When a right drawable exists, the touch is always either consumed by its listener or
            // passed to super here, so the final super call is reached only without one.
            if (drawableRight != null) {
                Rect rR = drawableRight.getBounds();

                int nu = actionX + 30;
                int nuY = actionY - 30;
                nu = getWidth() - nu - 30;
                nu = nu<0 ? 1 : nu;
                nuY = rR.right - 1;
                if (rR.contains(nu, nuY)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);

                        event.setAction(MotionEvent.ACTION_CANCEL);// cancel the gesture so the touch is not handled further

                        return false;
                    }
                }
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableLeft = null;
        drawableRight = null;
        drawableBottom = null;
        drawableTop = null;

        super.finalize();
    }

    /**
     * Callback for taps on the compound drawables, given the side that was hit.
     */
    public interface DrawableClickListener {

        public static enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener drawableClickListener;

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    /**
     * null resolves to the char[] overload, since a char cannot be null, so no extra characters
     * are removed.
     */
    public String getValue() {
        return getValue(null);
    }

    public String getValue(char mSymbolExept) {
        return getValue(new char[]{mSymbolExept});
    }

    /**
     * Steps run in order: mask symbols are removed, then the money suffix and spaces, then in
     * password mode the whole text is replaced by pwdValue, and last the characters in
     * mSymbolsExept are removed.
     */
    public String getValue(char[] mSymbolsExept) {
        String s = getText().toString();

        // Example: mask text "12-3_" with getValue('-') gives "123".
        if (maskSymbols != null) {
            for(int i=0; i<maskSymbols.length; i++) {
                s = s.replace(String.valueOf(maskSymbols[i]), "");
            }
        }

        // Example: "12,50 $" with suffix " $" gives "12,50".
        if(moneyFormat) {
            s = s.replace(moneyCurr,"").replace(" ","");
        }

        if(pwdFormat) {
           s = pwdValue;
        }

        if(mSymbolsExept!=null) {
            for(int i=0; i<mSymbolsExept.length; i++) {
                s = s.replace(String.valueOf(mSymbolsExept[i]), "");
            }
        }

        return s;
    }

    public void setFilterLatinAllCaps() {
        setRegexpFilter("[A-Za-z]+", new InputFilter[] {
                new InputFilter.AllCaps()
        });
    }

    public void setFilterTextRussian() {
        setRegexpFilter("[А-Яа-я\u0401-\u0451]+");
    }

    public void setFilterTextAndNumbers() {
        setRegexpFilter("[A-Za-zА-Яа-я\u0401-\u04510-9]+");
    }

    public void setFilterNumbers() {
        setRegexpFilter("[0-9]+");
    }

    public void setFilterNumbers(int maxLenght) {
        setRegexpFilter("[0-9]+", new InputFilter[] {
                new InputFilter.LengthFilter(maxLenght)
        });
    }

    /**
     * Sets the regex filter on its own, replacing any filters set before.
     */
    public void setRegexpFilter(final String regexp) {
        setRegexpFilter(regexp, null);
    }

    /**
     * The regex filter goes last, after any filters passed in, and setFilters replaces the field's
     * whole filter list.
     */
    public void setRegexpFilter(final String regexp, InputFilter[] filters) {
        InputFilter regexpFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted chunk must match the pattern as a whole or is dropped completely,
                // e.g. pasting "12a" under [0-9]+ inserts nothing; for a deletion the empty
                // replacement is returned either way, so deleting still works.
                String number = source.toString();
                return Pattern.matches(regexp, number) ? null : "";
            }
        };

        if(filters==null) {
            filters = new InputFilter[] {
                    regexpFilter
            };
        } else {
            InputFilter[] tfilters = new InputFilter[filters.length+1];
            for(int i=0; i< filters.length; i++) {
                tfilters[i] = filters[i];
            }
            tfilters[tfilters.length-1] = regexpFilter;
            filters = tfilters;
        }

        setFilters(filters);
    }

    /**
     * Replaces only the first LengthFilter found in the current filters, and appends a new one
     * when there is none, so repeated calls never stack length limits.
     */
    public void setLengthFilter(int maxLenght) {
        InputFilter.LengthFilter curFilter = new InputFilter.LengthFilter(maxLenght);

        InputFilter[] filters = getFilters();
        if(filters!=null) {
            boolean isMoved = false;
            for(int i=0; i<filters.length; i++) {
                if(filters[i] instanceof InputFilter.LengthFilter) {
                    filters[i] = curFilter;
                    isMoved = true;
                    break;
                }
            }
            if(!isMoved) {
                InputFilter[] tmp = new InputFilter[filters.length+1];
                System.arraycopy(filters, 0, tmp, 0, filters.length);
                tmp[filters.length] = curFilter;

                setFilters(tmp);
            }
        } else {
            setFilters(new InputFilter[] {
                    curFilter
            });
        }
    }

    /**
     * Called from every constructor, with null from the context-only one; does nothing here.
     */
    protected void init(AttributeSet attrs) {}

    /**
     * Hides the soft keyboard for this view's window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Values of zero or below, and Integer.MAX_VALUE, are ignored and leave the current filters as
     * they are.
     */
    public void setMaxLength(int maxLength) {
        if(maxLength>0 && maxLength<Integer.MAX_VALUE) {
            setLengthFilter(maxLength);
        }
    }
}
