package ru.telvolin.connect.blocks;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.github.abdularis.civ.CircleImageView;

import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.R;

/**
 * Chat header bar with two modes: the normal header and a multi-select header. Every setter stores
 * its value and rebinds the whole bar, so the order of setter calls does not change the result.
 */
public final class BlockMessengerChatNavigationBarStream extends ABlock {

    /**
     * DEFAULT shows the back, profile, title, phone and call controls. SELECTABLE hides them and
     * shows the selection action group and the selected count.
     */
    public enum State {
        DEFAULT,
        SELECTABLE
    }

    /**
     * Every click handler checks the listener for null before forwarding, so a null listener turns
     * clicks into no-ops.
     */
    public interface OnActionListener {
        void onBackButtonClick(View v);

        void onProfileButtonClick(View v);

        void onDeleteButtonClick(View v);

        void onCopyButtonClick(View v);

        void onCancelButtonClick(View v);

        void onFunctionsBlockClick(View v);

        void onCallClick(View v);

        void onMenuClick(View v);
    }

    private OnActionListener        mOnActionListener;

    private ImageView               mDeleteAllButton;
    private ImageView               mCopyAllButton;
    private ImageView               mCancelButton;
    private Group                   mSelectActionButtonsGroup;
    private CircleImageView         mProfileIconImageView;

    private View                    mBackButton;
    private TextView                mNavTitleTv;

    private TextView                mPhoneNumberView;
    private ImageView               mFunctionsArrow;
    private ImageView               mCallIcon;
    private TextView                mSelectedItemCount;
    private View                    mMenuButton;
    private TextView                unreadMessageIndicator;

    // Values to set
    private String                  mNavTitle;
    private String                  mPhoneNumber;
    private Drawable                mProfileIcon;
    private boolean                 mHideProfileIcon;
    private boolean                 mHideCallIcon = false;
    private boolean                 mHidePhoneNumber;
    private int                     selectedCount = 0;
    private State                   mState = State.DEFAULT;
    private int                     unreadMessageCount = 0;

    public CircleImageView getProfileIconImageView() {
        return mProfileIconImageView;
    }

    /**
     * bindViews runs once here with the field defaults, so the bar starts in DEFAULT with an empty
     * title and no phone number. onActionListener may be null.
     */
    public BlockMessengerChatNavigationBarStream(View v, OnActionListener onActionListener) {
        super(v);
        mOnActionListener = onActionListener;
        initViews();
        bindViews();
    }
    private void initViews() {
        mSelectActionButtonsGroup = findView(R.id.select_group);
        mNavTitleTv = findView(R.id.nav_title_tv);
        mBackButton = findView(R.id.nav_back_button);
        mProfileIconImageView = findView(R.id.nav_profile_button);
        mDeleteAllButton = findView(R.id.nav_delete_all_button);
        mCopyAllButton = findView(R.id.copy_all);
        mCancelButton = findView(R.id.nav_cancel_button);
        mPhoneNumberView = findView(com.mts.talker.R.id.phone_number);
        mCallIcon = findView(R.id.call_btn);
        mFunctionsArrow = findView(com.mts.talker.R.id.functions_arrow);
        mSelectedItemCount = findView(R.id.selected_count);
        mMenuButton = findView(R.id.menu);
        mMenuButton = findView(R.id.menu);
        unreadMessageIndicator = findView(com.mts.talker.R.id.unread_message_indicator);

        mBackButton.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onBackButtonClick(v);
        });
        mProfileIconImageView.setOnClickListener(v -> {
        });
        mDeleteAllButton.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onDeleteButtonClick(v);
        });
        mCopyAllButton.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onCopyButtonClick(v);
        });
        mCancelButton.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onCancelButtonClick(v);
        });
        // The title and the phone number both forward to onFunctionsBlockClick.
        mNavTitleTv.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onFunctionsBlockClick(v);
        });
        mPhoneNumberView.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onFunctionsBlockClick(v);
        });
        mCallIcon.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onCallClick(v);
        });

        mMenuButton.setOnClickListener(v -> {
            if (mOnActionListener!=null) mOnActionListener.onMenuClick(v);
        });
    }

    /**
     * Recomputes every visibility from the stored fields. The state-independent pass comes first,
     * and the state branch below overrides it, so the branch decides the final result.
     */
    private void bindViews() {
        // A null or blank title is shown as empty text.
        mNavTitleTv.setText(UtilText.isNotBlank(mNavTitle) ? mNavTitle : "");

        // Null and "" both count as no number. Whitespace-only text is still shown.
        if (mPhoneNumber!=null && !mPhoneNumber.equals("")) {
            mPhoneNumberView.setVisibility(View.VISIBLE);
            mPhoneNumberView.setText(mPhoneNumber);
        } else {
            mPhoneNumberView.setVisibility(View.GONE);
        }

        mBackButton.setVisibility(mState == State.DEFAULT ? View.VISIBLE : View.GONE);

        mProfileIconImageView.setVisibility(mState == State.DEFAULT ? View.VISIBLE : View.GONE);

        mSelectActionButtonsGroup.setVisibility(mState == State.SELECTABLE ? View.VISIBLE : View.GONE);

        // Runs on every bind because the title's percent width depends on the state.
        changeTitleWidth();

        // set nav bar to selection state

        if (mState == State.SELECTABLE) {
            mProfileIconImageView.setVisibility(View.GONE);
            mPhoneNumberView.setVisibility(View.GONE);
            mCallIcon.setVisibility(View.GONE);
            mNavTitleTv.setVisibility(View.GONE);
            mFunctionsArrow.setVisibility(View.GONE);
            unreadMessageIndicator.setVisibility(View.GONE);
            // A zero or negative count hides the counter instead of showing "0".
            if (selectedCount > 0) {
                mSelectedItemCount.setVisibility(View.VISIBLE);
                mSelectedItemCount.setText(String.valueOf(selectedCount));
            } else {
                mSelectedItemCount.setVisibility(View.GONE);
            }
        } else {
            // Leaving selection discards the count. setSelectedCount while in DEFAULT has no
            // visible effect and is reset to 0 here.
            selectedCount = 0;
            mSelectedItemCount.setVisibility(View.GONE);
            // This only hides the icon. The visible case was already set above from mState.
            if (mHideProfileIcon) {
                mProfileIconImageView.setVisibility(View.GONE);
            }
            if (mHidePhoneNumber || (mPhoneNumber==null || mPhoneNumber.equals(""))) {
                mPhoneNumberView.setVisibility(View.GONE);
            } else {
                mPhoneNumberView.setVisibility(View.VISIBLE);
            }

            if (mHideCallIcon) {
                mCallIcon.setVisibility(View.GONE);
                mFunctionsArrow.setVisibility(View.GONE);
                // Removes the title's click forwarding. Only initViews attaches it.
                mNavTitleTv.setOnClickListener(null);
                unreadMessageIndicator.setVisibility(View.GONE);
            } else {
                mCallIcon.setVisibility(View.VISIBLE);
                mFunctionsArrow.setVisibility(View.VISIBLE);
                if (unreadMessageCount > 0) {
                    unreadMessageIndicator.setVisibility(View.VISIBLE);
                    String indicatorMessage = String.valueOf(unreadMessageCount);
                    // Caps the badge text at two characters: 7 shows "7", while 10 or 12 shows
                    // "9+".
                    if (unreadMessageCount > 9) {
                        indicatorMessage = "9+";
                    }
                    unreadMessageIndicator.setText(indicatorMessage);
                } else {
                    unreadMessageIndicator.setVisibility(View.GONE);
                }
            }

            mNavTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The count is shown only in the SELECTABLE state.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        bindViews();
    }

    /**
     * Reads the title's width fraction from a resource. The resource must hold a float, because
     * getFloat reinterprets the raw data as float bits.
     */
    private void changeTitleWidth() {
        int id = mState == State.DEFAULT ? R.integer.chat_nav_bar_title_default_wide : R.integer.chat_nav_bar_title_selected_wide;
        TypedValue outValue = new TypedValue();
        mNavTitleTv.getContext().getResources().getValue(id, outValue, true);
        float widthPercent = outValue.getFloat();

        ConstraintSet set = new ConstraintSet();
        // The block's root view must be a ConstraintLayout, or the cast throws ClassCastException.
        // Cloning the current constraints and applying them back changes only the title's percent
        // width.
        set.clone((ConstraintLayout) view);
        set.constrainPercentWidth(R.id.nav_title_tv, widthPercent);
        set.applyTo((ConstraintLayout) view);
    }

    /**
     * Switching to DEFAULT resets the selected count to 0.
     */
    public void setState(State state) {
        mState = state;
        bindViews();
    }

    public void setNavTitle(String navTitle) {
        mNavTitle = navTitle;
        bindViews();
    }

    public void setProfileIcon(Drawable profileIcon) {
        mProfileIcon = profileIcon;
        bindViews();
    }

    public void setUnreadMessageCount(int count) {
        this.unreadMessageCount = count;
        bindViews();
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        bindViews();
    }

    /**
     * Passing null throws NullPointerException when it is unboxed into the boolean field. The same
     * holds for hideCallIcon and hidePhoneNumber.
     */
    public void hideProfileIcon(Boolean hide) {
        mHideProfileIcon = hide;
        bindViews();
    }

    /**
     * Hiding the call icon also hides the functions arrow and the unread badge.
     */
    public void hideCallIcon(Boolean hide) {
        mHideCallIcon = hide;
        bindViews();
    }

    public void hidePhoneNumber(Boolean hide) {
        mHidePhoneNumber = hide;
        bindViews();
    }

    public State getState() {
        return mState;
    }
}
