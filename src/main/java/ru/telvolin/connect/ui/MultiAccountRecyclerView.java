/*
 * Shows account profiles as horizontal cards that snap into place, with a null entry in the list
 * rendered as an add-account tile. init installs a horizontal LinearLayoutManager, the adapter and
 * a CustomSnapHelper; callers then fill the list through addItems and trigger rebinds with refresh
 * or refreshAll. The adapter picks the card or add layout per entry, and each card holder draws
 * the avatar, name, number, phone type and a connection-status button, sending clicks to the
 * OnCardItemClickListener held by the view. The virtual-number feature flag decides whether every
 * entry is shown or only the first.
 */
package ru.telvolin.connect.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.images.UtilImgLoader;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.helpers.HelperSettings;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;
import ru.telvolin.connect.helpers.vn.HelperVnRedirect;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

public class MultiAccountRecyclerView extends RecyclerView {
    private static final String TAG = "MultiAccountRecyclerView";

    private static final int VIEW_CARD = 0;
    private static final int VIEW_BUTTON_ADD = 1;

    /**
     * Last inflated add-account view; each new add holder overwrites it, and
     * checkSlavesAndGoneAddButton toggles its account_add child.
     */
    private View viewAdd;
    private LayoutInflater mLayoutInflater;
    private CustomAdapter mAdapter;
    /**
     * Handed to holders when they are created, so a listener set later reaches only holders
     * created after that point.
     */
    protected OnCardItemClickListener onCardItemClickListener;

    public MultiAccountRecyclerView(Context context) {
        this(context, null, 0);
    }

    public MultiAccountRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here with a default style of 0.
     */
    public MultiAccountRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        setItemAnimator(itemAnimator);
        mAdapter = new CustomAdapter();
        setAdapter(mAdapter);

        // The snap helper is attached last, once the horizontal layout manager it measures against
        // is installed.
        CustomSnapHelper snapHelper = new CustomSnapHelper(mAdapter);
        snapHelper.attachToRecyclerView(this);
    }

    public void refresh(int position) {
        // Rebinds one card, which redraws its status button and renews the position captured by
        // its click handlers.
        mAdapter.notifyItemChanged(position);
    }

    public void refreshAll() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole content with the given entries and rebinds everything; null entries
     * become add tiles.
     */
    public void addItems(List<AuthProfile> list) {
        mAdapter.list.clear();
        mAdapter.list.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener onCardItemClickListener) {
        this.onCardItemClickListener = onCardItemClickListener;
    }

    private final class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<AuthProfile> list = new ArrayList<>();

        public CustomAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View view;
            switch (viewType) {
                case VIEW_CARD:
                    // Card holders receive the listener current at inflation time.
                    view = mLayoutInflater.inflate(R.layout.item_multi_account_card, parent, false);
                    viewHolder = new AccountCardViewHolder(view, onCardItemClickListener);
                    break;
                case VIEW_BUTTON_ADD:
                    viewAdd = mLayoutInflater.inflate(R.layout.item_add_account, parent, false);
                    viewHolder = new AccountAddViewHolder(viewAdd, onCardItemClickListener);
                    break;
                default:
                    // Only the two view types returned by getItemViewType are expected here.
                    throw new IllegalArgumentException();
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
            // With the feature flag off only position 0 is ever bound.
            final AuthProfile profile = list.get(position);
            // The item count, not the raw list size, decides whether the status buttons appear, so
            // with the flag off they stay hidden.
            final int childCount = getItemCount();

            // Add tiles need no binding, because their click handler is fixed when they are
            // created.
            if (vh instanceof AccountCardViewHolder) {
                AccountCardViewHolder cardViewHolder = (AccountCardViewHolder) vh;
                cardViewHolder.bindData(vh, profile, position, childCount);
            }
        }

        @Override
        public int getItemCount() {
            // With the flag off the count is fixed at 1 whatever the list holds, so only the first
            // entry appears.
            if (AppConfig.Featuers.isCanUseVirtualNumber()) {
                return list.size();
            } else {
                return 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry marks the add-account slot; any other entry is drawn as a card.
            AuthProfile profile = list.get(position);
            if (profile != null) {
                return VIEW_CARD;
            } else {
                return VIEW_BUTTON_ADD;
            }
        }
    }

    private static class AccountCardViewHolder extends RecyclerView.ViewHolder {

        private OnCardItemClickListener listener;
        private CustomAvatarImageView mAvatarImageView;
        private ImageView mContactEdit;
        private TextView mUserName;
        private TextView mPhone;
        private ImageView mVirtualSimIv;
        private TextView mPhoneType;
        private ViewGroup mButton;
        private TextView mButtonText;
        private ImageView mButtonImage;

        AccountCardViewHolder(View itemView, OnCardItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            // The inflated card layout must define every id looked up here, since each result is
            // cast and used without a null check.
            mAvatarImageView = (CustomAvatarImageView) itemView.findViewById(com.mts.talker.R.id.avatar);
            mContactEdit = (ImageView) itemView.findViewById(R.id.edit);
            mUserName = (TextView) itemView.findViewById(com.mts.talker.R.id.name);
            mPhone = (TextView) itemView.findViewById(com.mts.talker.R.id.phone);
            mVirtualSimIv = (ImageView) itemView.findViewById(R.id.iv_virtual_sim);
            mPhoneType = (TextView) itemView.findViewById(R.id.phone_type);
            mButton = (ViewGroup) itemView.findViewById(R.id.button);
            mButtonText = (TextView) itemView.findViewById(R.id.tv_button);
            mButtonImage = (ImageView) itemView.findViewById(R.id.iv_button);

        }

        public void bindData(RecyclerView.ViewHolder holder, AuthProfile profile, int position, int childCount) {
            // A null profile blanks the views instead of binding, so a reused holder shows no
            // stale data.
            if (profile == null) {
                clearViews();
                return;
            }

            bindAvatar(profile);
            bindAccountData(profile);
            bindAccountConnection(profile, childCount);
            bindListeners(holder.itemView, profile, position);

        }

        private void bindAvatar(AuthProfile profile) {
            // Avatars are looked up by the profile's number; when none is stored, the empty
            // placeholder drawable is shown.
            final Bitmap profileAvatar = HelperSettings.getProfileAvatar(itemView.getContext(), profile.getMsisdn());
            if (profileAvatar == null) {
                UtilImgLoader.displayImage(R.drawable.avatar_empty, mAvatarImageView);
            } else {
                UtilImgLoader.displayImage(profileAvatar, mAvatarImageView);
            }

        }

        private void bindAccountData(AuthProfile profile) {
            mUserName.setText(profile.getName());
            mPhone.setText(UtilFormatMsisdn.formatFullMsisdn(profile.getMsisdn()));
            mVirtualSimIv.setVisibility(profile.isVirtual() ? View.VISIBLE : View.GONE);
            // Without a stored type the number is labelled with the personal-phone string.
            if (profile.getMsisdnType() == null) {
                mPhoneType.setText(R.string.settings_account_personal_phone_type);
            } else {
                mPhoneType.setText(profile.getMsisdnType());
            }

        }

        private void bindAccountConnection(AuthProfile profile, int childCount) {
            // Виден только когда аккаунтов больше двух
            if (childCount <= 2) {
                mButton.setVisibility(GONE);
            } else {
                mButton.setVisibility(VISIBLE);
                // States are checked in priority order: error (profile error or failed redirect
                // settings), then pending, then selected, else a plain select prompt without an
                // icon. Example: a profile that is both pending and selected shows the connecting
                // state.
                if (profile.isError() || HelperVnRedirect.INSTANCE.getProfileRedirectSettingsApplyErrorStatus(profile)) {
                    mButtonImage.setVisibility(VISIBLE);
                    mButtonImage.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_warning));
                    mButtonText.setText(itemView.getContext().getString(R.string.error));
                } else if (profile.isPendign()) {
                    mButtonImage.setVisibility(VISIBLE);
                    mButtonImage.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_connecting_default));
                    mButtonText.setText(itemView.getContext().getString(R.string.connecting));
                } else if (profile.isSelected()) {
                    mButtonImage.setVisibility(VISIBLE);
                    mButtonImage.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_check_mark));
                    mButtonText.setText(itemView.getContext().getString(R.string.settings_account_status_selected));
                } else {
                    mButtonImage.setVisibility(GONE);
                    mButtonText.setText(itemView.getContext().getString(R.string.settings_account_status_select));
                }
            }

        }

        private void bindListeners(View itemView, AuthProfile profile, int position) {
            // The lambdas capture this bind's profile and position, which change only on the next
            // bind; the tile and the avatar open editing, while the status button reports a card
            // click.
            itemView.setOnClickListener(v -> listener.onEditClick(profile, position));
            mAvatarImageView.setOnClickListener(v -> listener.onEditClick(profile, position));
            mButton.setOnClickListener(v -> listener.onCardClick(profile, position));

        }

        /**
         * The virtual SIM icon and the button image keep whatever state they had before.
         */
        private void clearViews() {
            mAvatarImageView.setImageDrawable(null);
            mContactEdit.setImageDrawable(null);
            mUserName.setText(null);
            mPhone.setText(null);
            mPhoneType.setText(null);
            mButton.setVisibility(GONE);
            mButtonText.setText(null);

        }
    }

    private static class AccountAddViewHolder extends RecyclerView.ViewHolder {

        OnCardItemClickListener listener;

        public AccountAddViewHolder(View itemView, OnCardItemClickListener listener) {
            super(itemView);

            this.listener = listener;

            initData(itemView);
        }

        private void initData(View itemView) {
            // The whole tile is the click target for adding an account.
            itemView.setOnClickListener(v -> listener.onAddAccountClick());
        }
    }

    public interface OnCardItemClickListener {
        void onCardClick(AuthProfile profile, int position);

        void onEditClick(AuthProfile profile, int position);

        void onAddAccountClick();
    }
    /**
     * Hides the add control when the master profile has at least one slave and shows it otherwise;
     * it does nothing until an add tile has been inflated.
     */
    private void checkSlavesAndGoneAddButton() {
        if (viewAdd != null) {
            ArrayList<AuthProfile> list = ControllerAuth.INSTANCE.getMasterProfile().getSlaves();
            if (list != null && list.size() > 0) {
                viewAdd.findViewById(R.id.account_add).setVisibility(View.GONE);
            } else {
                viewAdd.findViewById(R.id.account_add).setVisibility(View.VISIBLE);
            }
        }
    }
}
