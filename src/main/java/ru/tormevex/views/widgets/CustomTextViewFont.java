package ru.tormevex.views.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.views.ImmoViews;
import ru.tormevex.views.R;
import ru.tormevex.views.helpers.HtmlTagHandler;
import ru.tormevex.views.helpers.ITextViewLinkClickHandler;

/**
 * TextView which supports HTML formatting, like &lt;b&gt;, etc.
 *
 */
public class CustomTextViewFont extends TextView {

    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final String TAG = "CustomTextViewFont";

    private static final String ELLIPSIZE_STRING = "...";

    /**
     * 0 turns off the line-limit ellipsizing in onMeasure. Only values above 0 enable it.
     */
    private static final int MAX_LINE = 0;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Static">
    private static ArrayList<String> htmlTags;

    static {
        // Tags which make setText() treat the text as HTML
        htmlTags = new ArrayList<String>();
        // Detection is a plain substring match. Entries without a closing bracket match any
        // continuation, so "<i" also matches "<img". "<b>" matches only the bare tag.
        htmlTags.add("<b>");
        htmlTags.add("<a");
        htmlTags.add("<br>");
        htmlTags.add("<br/>");
        htmlTags.add("<ul>");
        htmlTags.add("<div");
        htmlTags.add("<span");
        htmlTags.add("<p");
        htmlTags.add("<i");
        htmlTags.add("<font");
        htmlTags.add("<li");
        htmlTags.add("<small");
        htmlTags.add("<big");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Private vars">
    private boolean touchIntercept  = true;
    private int maxLines = MAX_LINE;
    private boolean linkClickable = true;
    private ITextViewLinkClickHandler linkClickHandler = null;
    //</editor-fold>

    public CustomTextViewFont(Context context) {
        super(context);
        init(null);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {

        // Spannable text, such as the text built by makeLinks, is passed through untouched.
        // Converting it to a String below would drop its spans.
        if (text instanceof SpannableString){
            super.setText(text, type);
            return;
        }

        // Null text ends up as an empty string.
        String newText = "";
        if(text != null) {
            // The two-character sequence backslash-n becomes a real line break. Escaped angle
            // brackets are restored, so escaped markup is recognised as HTML. For example,
            // "a&lt;b&gt;c" becomes "a<b>c" and is then parsed as HTML.
            newText = text.toString()
                    .replace("\\n", "\n")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">");
        }

        if (isTextContainsHtml(newText)) {
            // Html.fromHtml treats newlines as whitespace, so they are turned into <br/> first to
            // keep the line breaks.
            setTextViewHTML(this, newText.replace("\n", "<br/>"));
            setMovementMethod(LinkMovementMethod.getInstance());
            setLinksClickable(true);
            setAutoLinkMask(Linkify.WEB_URLS);
        } else {
            // Plain text keeps the caller's BufferType. HTML text is always stored as SPANNABLE.
            super.setText(newText, type);
        }
    }

    /**
     * <p>Set text size in DP</p>
     *
     * @param sizeDp Size dimension
     */
    public void setTextSizeDp(int sizeDp){
        // The value is first converted with UtilDisplay.dimenToDp, and the result is used as a dp
        // size.
        setTextSizeDp(UtilDisplay.dimenToDp(getContext(), sizeDp));
    }

    /**
     * <p>Set text size in DP</p>
     *
     * @param sizeDp Size dimension
     */
    public void setTextSizeDp(float sizeDp){
        // Dp sizes scale with screen density but, unlike sp, ignore the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    /**
     * Checks if the provided text contains known HTML tags or not.
     *
     * @param content of type String
     * @return boolean
     */
    private boolean isTextContainsHtml(String content) {
        // Null content never counts as HTML. The first matching tag ends the search.
        if (htmlTags != null && content != null) {
            for (String tag : htmlTags) {
                if (content.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the URLSpan with a clickable span which handles the link tap.
     *
     * @param strBuilder of type SpannableStringBuilder
     * @param span       of type URLSpan
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // The replacement span copies the URLSpan's start, end and flags, so it covers exactly the
        // same text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // With linkClickable off, a tap on the link counts as a tap on the whole view
                // through callOnClick. callOnClick exists only from API 15; on older versions
                // nothing happens.
                if (CustomTextViewFont.this.linkClickable) {

                    //Try to dismiss any dialog, we are in, usually popup dialog case
                    Dialog dialog = (Dialog) CustomTextViewFont.this.getTag(R.id.tag_customtextviewfont_root_dialog);
                    // The tag must hold a Dialog or nothing, since any other object makes the cast
                    // fail. The dialog is dismissed before the handler runs, even when no handler
                    // is set.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The view's own handler takes priority over the global one from ImmoViews,
                    // and only one of them is called. Exceptions from the handler are printed and
                    // swallowed, so a failing handler does not crash the tap.
                    if (CustomTextViewFont.this.linkClickHandler != null) {
                        try {
                            CustomTextViewFont.this.linkClickHandler.click(span.getURL(), getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (ImmoViews.getTextViewLinkClickHandler() != null) {
                        try {
                            ImmoViews.getTextViewLinkClickHandler().click(span.getURL(), getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    callOnClick();
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan leaves only the ClickableSpan, so LinkMovementMethod no longer
        // opens the URL by itself.
        strBuilder.removeSpan(span);
    }

    /**
     * Sets the text from an HTML string.
     *
     * @param textView of type TextView
     * @param html     of type String
     */
    protected void setTextViewHTML(TextView textView, String html) {
        // Html.fromHtml passes tags it does not know to HtmlTagHandler. With a null ImageGetter,
        // no images are loaded.
        CharSequence sequence = Html.fromHtml(html, null, new HtmlTagHandler());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        // super.setText is needed here. A SpannableStringBuilder is not a SpannableString, so the
        // overridden setText would turn it back into a String and lose the links.
        super.setText(strBuilder, BufferType.SPANNABLE);
    }

    public CustomTextViewFont(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Without attributes the defaults stay: touch forwarding on, no underline and no line limit.
     * The underline flag applies to the whole text, not only to links.
     */
    private void init(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);

            touchIntercept = a.getBoolean(R.styleable.CustomFont_touchIntercept, true);
            if(a.getBoolean(R.styleable.CustomFont_underline, false)){
                setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            maxLines = a.getInt(R.styleable.CustomFont_maxEllipsizeLines, MAX_LINE);
            a.recycle();
        }
    }

    public CustomTextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        // Only this constructor installs touch forwarding. The one- and three-argument
        // constructors read attributes but never add the listener.
        if (touchIntercept) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    // Events go to the first child of the activity's content view. Returning false
                    // lets this view handle them too, so links keep working. If the context is not
                    // an Activity or the content has no child, the event is left to this view's own
                    // touch handling.
                    if (getContext() instanceof Activity) {
                        ViewGroup parentView = (ViewGroup) ((ViewGroup) ((Activity) getContext())
                                .findViewById(android.R.id.content)).getChildAt(0);
                        if (parentView != null) {
                            parentView.onTouchEvent(ev);
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    public boolean isLinkClickable() {
        return linkClickable;
    }

    public void setLinkClickable(boolean linkClickable) {
        this.linkClickable = linkClickable;
    }

    public ITextViewLinkClickHandler getLinkClickHandler() {
        return linkClickHandler;
    }

    /**
     * <p>SetClick handler for link</p>
     * Without it the global handler from {@link ImmoViews#getTextViewLinkClickHandler()} is used
     *
     * @param linkClickHandler Link click handler
     */
    public void setLinkClickHandler(ITextViewLinkClickHandler linkClickHandler) {
        this.linkClickHandler = linkClickHandler;
    }

    /**
     * <p>Create a TextView</p>
     *
     * @param context Context
     * @param width Width
     * @param height Height
     * @param text Text
     * @param marginLeftDp Margin left in dp
     * @param marginTopDp Margin top in dp
     * @param marginRightDp Margin right in dp
     * @param marginBottomDp Margin bottom in dp
     * @return Created TextView object
     */
    public static CustomTextViewFont create(Context context, int width, int height, String text, int marginLeftDp, int marginTopDp, int marginRightDp, int marginBottomDp) {
        // The one-argument constructor is used, so there are no XML attributes and no touch
        // forwarding. The LinearLayout params suit a LinearLayout parent, and the margins are
        // converted from dp to pixels.
        CustomTextViewFont textView = new CustomTextViewFont(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(UtilDisplay.dpToPx(marginLeftDp), UtilDisplay.dpToPx(marginTopDp), UtilDisplay.dpToPx(marginRightDp), UtilDisplay.dpToPx(marginBottomDp));
        textView.setLayoutParams(params);
        if (text != null) {
            // The text still goes through the overridden setText, so HTML is detected here too.
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }

        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the laid-out text has more lines than maxLines, four characters are cut and "..."
        // is appended. The view is then measured again, which re-enters this method until the text
        // fits. For example, "abcdefgh" (8 chars) becomes "abcd..." (7), then "abc..." (6), so
        // each pass shortens the text by one character.
        if(maxLines > 0) {
            Layout layout = getLayout();
            if (layout != null && layout.getLineCount() > maxLines) {
                String text = getText().toString();
                // Text of four characters or fewer is left as is, which also ends the repeated
                // measuring.
                if (!TextUtils.isEmpty(text) && text.length() > ELLIPSIZE_STRING.length() + 1) {
                    text = text.substring(0, text.length() - 1 - ELLIPSIZE_STRING.length()) + ELLIPSIZE_STRING;
                    // The shortened text is a plain String, so spans on the old text are not
                    // carried over.
                    setText(text);
                    measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    /**
     * <p>Make clickable link</p>
     *
     * <p>
     *     <b>Note:</b> the link word is searched in the current text, so set the text first, like:
     *     <code>
     *              customTextViewFont.setText("Link@Text");
     *              customTextViewFont.makeLink("Link", new CustomTextViewFont.CustomClickableSpan(false, Color.RED) {
     *                  <code>@Override</code>
     *                  public void onClick(View widget) {
     *
     *                  }
     *              });
     *     </code>
     * </p>
     *
     * <p><b>Note:</b> No underline will be applied. No text color applied. Use it at your hand.</p>
     *
     * @param linkWord Word to apply clickable link
     * @param span Clickable span
     */
    public void makeLink(String linkWord, final CustomClickableSpan span) {
        makeLink(null, false, false, linkWord, span);
    }

    /**
     * <p>Make clickable link</p>
     *
     * <p>
     *     <b>Note:</b> the link word is searched in the current text, so set the text first, like:
     *     <code>
     *              customTextViewFont.setText("Link@Text");
     *              customTextViewFont.makeLink("Link", new CustomTextViewFont.CustomClickableSpan(false, Color.RED) {
     *                  <code>@Override</code>
     *                  public void onClick(View widget) {
     *
     *                  }
     *              });
     *     </code>
     * </p>
     *
     * <p><b>Note:</b> No underline will be applied. Use it at your hand.</p>
     *
     * @param linkColorRes Link color resource
     * @param linkWord Word to apply clickable link
     * @param span Clickable span
     */
    public void makeLink(Integer linkColorRes, String linkWord, final CustomClickableSpan span) {
        makeLink(linkColorRes, false, false, linkWord, span);
    }

    /**
     * <p>Make clickable link</p>
     *
     * <p>
     *     <b>Note:</b> the link word is searched in the current text, so set the text first, like:
     *     <code>
     *              customTextViewFont.setText("Link@Text");
     *              customTextViewFont.makeLink("Link", new CustomTextViewFont.CustomClickableSpan(false, Color.RED) {
     *                  <code>@Override</code>
     *                  public void onClick(View widget) {
     *
     *                  }
     *              });
     *     </code>
     * </p>
     *
     * <p><b>Note:</b> No bold style for link is applied. Use it at your hand.</p>
     *
     * @param linkColorRes Link color resource
     * @param underlineText Pass <code>true</code> if you need an underlined link text, otherwise <code>false</code>
     * @param linkWord Word to apply clickable link
     * @param span Clickable span
     */
    public void makeLink(Integer linkColorRes, boolean underlineText, String linkWord, final CustomClickableSpan span) {
        makeLink(linkColorRes, underlineText, false, linkWord, span);
    }

    /**
     * <p>Make clickable link</p>
     *
     * <p>
     *     <b>Note:</b> the link word is searched in the current text, so set the text first, like:
     *     <code>
     *              customTextViewFont.setText("Link@Text");
     *              customTextViewFont.makeLink("Link", new CustomTextViewFont.CustomClickableSpan(false, Color.RED) {
     *                  <code>@Override</code>
     *                  public void onClick(View widget) {
     *
     *                  }
     *              });
     *     </code>
     * </p>
     *
     * @param linkColorRes Link color resource
     * @param underlineText Pass <code>true</code> if you need an underlined link text, otherwise <code>false</code>
     * @param boldText Pass <code>true</code> if you need a bolded link text, otherwise <code>false</code>
     * @param linkWord Word to apply clickable link
     * @param span Clickable span
     */
    public void makeLink(Integer linkColorRes, boolean underlineText, boolean boldText, String linkWord, final CustomClickableSpan span) {

        makeLinks(linkColorRes, underlineText, boldText, new String[] {linkWord}, new CustomClickableSpan[] {span});
    }

    /**
     * <p>Make clickable links</p>
     *
     * <p>
     *     <b>Note:</b> the link words are searched in the current text, so set the text first, like:
     *     <code>
     *              customTextViewFont.setText("Link@Text");
     *              customTextViewFont.makeLink("Link", new CustomTextViewFont.CustomClickableSpan(false, Color.RED) {
     *                  <code>@Override</code>
     *                  public void onClick(View widget) {
     *
     *                  }
     *              });
     *     </code>
     * </p>
     *
     * @param linkColorRes Link color resource
     * @param underlineText Pass <code>true</code> if you need an underlined link text, otherwise <code>false</code>
     * @param boldText Pass <code>true</code> if you need a bolded link text, otherwise <code>false</code>
     * @param linkWords Words to apply clickable link
     * @param spans Clickable spans
     */
    public void makeLinks(Integer linkColorRes, boolean underlineText, boolean boldText, String[] linkWords, final CustomClickableSpan[] spans) {

        SpannableString ss;
        // Copying getText keeps the spans already on the current text.
        ss = new SpannableString(getText());

        for (int i = 0; i < linkWords.length; i++) {
            String linkWord = linkWords[i];
            // Only the first occurrence of each word is linked. The word must be present, because
            // indexOf returns -1 otherwise and setSpan throws. linkWords and spans are paired by
            // index, so spans needs at least as many entries.
            int startIndexOfLink = getText().toString().indexOf(linkWord);
            int endLink = linkWord.length();
            ss.setSpan(spans[i], startIndexOfLink, startIndexOfLink + endLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (underlineText) {
                ss.setSpan(new UnderlineSpan(), startIndexOfLink, startIndexOfLink + endLink, 0);
            }
            if (boldText) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + endLink, 0);
            }
        }

        if (linkColorRes != null) {
            // CustomClickableSpan sets its own color in updateDrawState, so this link color shows
            // only on other link spans.
            setLinkTextColor(UtilResources.getColor(linkColorRes));
        }

        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the color flash on the tapped link.
        setHighlightColor(Color.TRANSPARENT);
        // A SpannableString passes straight through the overridden setText, so the new spans
        // survive.
        setText(ss, TextView.BufferType.SPANNABLE);
    }


    /**
     * When drawn, the color is passed through UtilResources.getColor. The underline follows the
     * constructor flag rather than the default link style.
     */
    public static abstract class CustomClickableSpan extends ClickableSpan {
        private boolean underline;
        private int color;

        public CustomClickableSpan(boolean underline, int color) {
            this.underline = underline;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(underline);
            ds.setColor(UtilResources.getColor(color));
        }
    }
}
