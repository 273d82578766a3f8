/*
 * Intercepts layout inflation and swaps known widget tags for themed subclasses, handing every
 * other tag to the AppCompat delegate. ThemedInflater is used as a LayoutInflater.Factory2, so the
 * inflater passes each XML element's tag name here. A when expression picks the replacement class
 * and builds it from the same context and attributes. Names that are not listed go to
 * AppCompatDelegate.createView, and if that also yields null, LayoutInflater falls back to
 * creating the view itself.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatDelegate

import ru.telvolin.connect.R
import ru.telvolin.connect.theme.theme.ThemedButton
import ru.telvolin.connect.theme.themedview.ThemedBottomNavigationView
import ru.telvolin.connect.theme.themedview.ThemedChatsRV
import ru.telvolin.connect.theme.themedview.ThemedRecyclerView
import ru.telvolin.connect.theme.themedview.ThemedRelativeLayout
import ru.telvolin.connect.theme.themedview.ThemedSeekbar
import ru.telvolin.connect.theme.themedview.ThemedTabLayout

import theme.ThemedCardView
import theme.ThemedCheckBox
import theme.ThemedConstraintLayout
import theme.ThemedCustomTextViewFont
import theme.ThemedEditText
import theme.ThemedFrameLayout
import theme.ThemedHorizontalScrollView
import theme.ThemedImageButton
import theme.ThemedImageView
import theme.ThemedIosSwitch
import theme.ThemedLinearLayout
import theme.ThemedLinearLayoutCompat
import theme.ThemedLottie
import theme.ThemedProgressBar
import theme.ThemedScrollView
import theme.ThemedSearchView
import theme.ThemedStoriesProgressBarLayout
import theme.ThemedSwipeRefreshLayout
import theme.ThemedTextInputLayout
import theme.ThemedTextView
import theme.ThemedTimerView
import theme.ThemedView

/**
 * The delegate handles every tag this factory does not replace, so AppCompat's own widget
 * substitutions still apply to those tags.
 */
class ThemedInflater(private val delegate: AppCompatDelegate) : LayoutInflater.Factory2 {
    /**
     * Only the delegate paths use parent; every themed view is built from context and attrs alone.
     */
    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // Tags match exactly as written in XML. Framework widgets arrive as bare names such as
        // TextView, while library and app widgets arrive fully qualified, so a tag written as
        // android.widget.TextView would fall through to the delegate. Some themed classes serve
        // two tags: TextView and AppCompatTextView both yield ThemedTextView, and ImageView and
        // EditText pair up with their AppCompat tags the same way. SwitchCompat is listed, but it
        // goes to the delegate, which gives the same result as the else branch.
        return when (name) {
            "com.google.android.material.tabs.TabLayout" -> ThemedTabLayout(
                context,
                attrs
            )
            "androidx.appcompat.widget.AppCompatEditText" -> ThemedEditText(
                context,
                attrs
            )
            "ru.telvolin.connect.screens.sms_chat.rv.ChatsRV" -> ThemedChatsRV(
                context,
                attrs
            )
            "ru.tormevex.views.widgets.StoriesProgressView" -> ThemedStoriesProgressBarLayout(
                context,
                attrs
            )
            "ProgressBar" -> ThemedProgressBar(
                context,
                attrs
            )
            "androidx.appcompat.widget.AppCompatSeekBar" -> ThemedSeekbar(
                context,
                attrs
            )
            "HorizontalScrollView" -> ThemedHorizontalScrollView(
                context,
                attrs
            )
            "androidx.constraintlayout.widget.ConstraintLayout" -> ThemedConstraintLayout(
                context,
                attrs
            )
            "TextView" -> ThemedTextView(
                context,
                attrs
            )
            "ImageButton" -> ThemedImageButton(
                context,
                attrs
            )
            "ru.telvolin.connect.ui.customviews.IosSwitchView" -> ThemedIosSwitch(
                context,
                attrs
            )
            "androidx.swiperefreshlayout.widget.SwipeRefreshLayout" -> ThemedSwipeRefreshLayout(
                context,
                attrs
            )
            "RelativeLayout" -> ThemedRelativeLayout(
                context,
                attrs
            )
            "androidx.appcompat.widget.AppCompatTextView" -> ThemedTextView(
                context,
                attrs
            )
            "View" -> ThemedView(
                context,
                attrs
            )
            "androidx.recyclerview.widget.RecyclerView" -> ThemedRecyclerView(
                context,
                attrs
            )
            "androidx.appcompat.widget.AppCompatImageView" -> ThemedImageView(
                context,
                attrs
            )
            "ru.tormevex.views.widgets.CustomTextViewFont" -> ThemedCustomTextViewFont(
                context,
                attrs
            )
            "androidx.cardview.widget.CardView" -> ThemedCardView(
                context,
                attrs
            )
            "ImageView" -> ThemedImageView(
                context,
                attrs
            )
            "LinearLayout" -> ThemedLinearLayout(
                context,
                attrs
            )
            "com.example.streamtest.TimerView" -> ThemedTimerView(
                context,
                attrs
            )
            "FrameLayout" -> ThemedFrameLayout(
                context,
                attrs
            )
            "androidx.appcompat.widget.SwitchCompat" -> delegate.createView(
                    parent,
                    name,
                    context,
                    attrs
            )
            "androidx.appcompat.widget.SearchView" -> ThemedSearchView(
                context,
                attrs
            )
            "com.google.android.material.textfield.TextInputLayout" -> ThemedTextInputLayout(
                context,
                attrs
            )
            "CheckBox" -> ThemedCheckBox(
                context,
                attrs
            )
            "EditText" -> ThemedEditText(
                context,
                attrs
            )
            "androidx.appcompat.widget.LinearLayoutCompat" -> ThemedLinearLayoutCompat(
                context,
                attrs
            )
            "com.google.android.material.bottomnavigation.BottomNavigationView" -> {
                ThemedBottomNavigationView(
                    context,
                    attrs
                )
            }
            "Button" -> {
                // Button alone uses the three-argument constructor. It passes R.attr.buttonStyle
                // as the default style attribute, so the button still resolves a button style from
                // the current theme and does not rely only on attrs.
                ThemedButton(
                    context,
                    attrs,
                    R.attr.buttonStyle
                )
            }
            "com.airbnb.lottie.LottieAnimationView" -> ThemedLottie(
                context,
                attrs
            )
            "ScrollView" -> ThemedScrollView(
                context,
                attrs
            )
            else -> delegate.createView(parent, name, context, attrs)
        }
    }

    /**
     * The older Factory overload has no parent, so it forwards with a null parent and both entry
     * points share one mapping.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet) =
        onCreateView(null, name, context, attrs)
}
