/*
 * Contacts tab screen: it builds a scrolling contact list from ContactManager data, with a
 * favourites row and a sort row above it, swipe actions to call a contact or toggle it as a
 * favourite, and an inline search that rewrites the same list. A second recycler shows the results
 * of the navigation bar search. A balance panel above the list shows the active account's balance,
 * which a pull-down gesture on the outer scroll view refreshes and a callback subscribed to
 * ControllerBalance keeps current. init finds views and snapshots layouts before any list is
 * built, and a permission check gates each list build and toggles the permission placeholders. The
 * header, sort and item adapters sit in fields that several refresh paths rebuild or clear, and
 * their fixed order sets the position offsets used by swipe handling.
 */
package ru.telvolin.connect.screens.contacts_stream;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.utils.device.UtilDeviceNetwork;
import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.display.UtilsDisplay;
import ru.zenbeno.lib_utils.display.UtilsKeyboard;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.balance.Balance;
import ru.telvolin.connect.balance.ControllerBalance;
import ru.telvolin.connect.blocks.BlockFavouriteUsers;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.BlockPayment;
import ru.telvolin.connect.blocks.BlockSortContacts;
import ru.telvolin.connect.blocks.BlockUserStatus;
import ru.telvolin.connect.blocks.SortContactsType;
import ru.telvolin.connect.dialogs.DialogContactNumbers;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperContact;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.helpers.NavigationAnimationHelper;
import ru.telvolin.connect.helpers.contacts.ContactItem;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.contacts.ContactsAdapter;
import ru.telvolin.connect.helpers.contacts.DelayHelper;
import ru.telvolin.connect.helpers.contacts.RecyclerItemTouchHelper;
import ru.telvolin.connect.helpers.contacts.vh.ContactDisplayFullName;
import ru.telvolin.connect.helpers.contacts.vh.ContactDisplayName;
import ru.telvolin.connect.helpers.contacts.vh.ContactSimpleDisplayName;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.AScreenBottomNavigation;
import ru.telvolin.connect.screens.IScreenContacts;
import ru.telvolin.connect.screens.ScreenEditContact;
import ru.telvolin.connect.screens.accountweb.AccountWebFragment;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;
import ru.telvolin.connect.screens.contacts.contacts.ContactsHeader;
import ru.telvolin.connect.screens.contacts.contacts.ContactsSort;
import ru.telvolin.connect.screens.contacts.contacts.ScreenContacts;
import ru.telvolin.connect.screens.contacts.contacts.mapper.ContactsMapper;
import ru.telvolin.connect.screens.notifications.NotificationsFragment;
import ru.telvolin.connect.screens.paymentweb.PaymentWebFragment;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import ru.telvolin.connect.screens.switch_account.SwitchAccountDialog;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.ui.customviews.CustomToast;
import ru.telvolin.connect.ui.customviews.NestedScrollViewWithOnTouchOverload;
import ru.telvolin.connect.utils.DateToTextUtilsKt;
import ru.telvolin.connect.utils.SearchUtil;
import ru.telvolin.connect.utils.TimerSnackBar;
import ru.telvolin.connect.utils.ToolbarUtilKt;
import ru.telvolin.connect.utils.ViewUtilKt;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;
import ru.telvolin.connect.viewmodels.SharedViewModel;

/**
 * Views are found by id in the layout from getScreenLayoutId; many fields stay null until init
 * runs, so several methods check them for null first.
 */
public class ScreenContactsStream extends AScreenBottomNavigation implements IScreenContacts {

    private static final String TAG = "ScreenContactsStream";
    /**
     * Milliseconds used for the list fade out and fade in after a sort change, and as the delay
     * before the sort block's loading indicator is hidden.
     */
    private static final int FILTER_ANIM_TIME = 200;
    private static final int REQUEST_CONCRETE_PERMISSION_CONTACTS = 100;

    private RecyclerView recycler;
    private RecyclerView searchRecycler;
    private BlockFavouriteUsers blockFavouriteUsers;
    /**
     * Written into bundle under TAG by saveScrollPosition, but only when it is not null.
     */
    private Parcelable state;
    /**
     * headerAdapter, sortAdapter and itemAdapter are joined in fastAdapter in that order; swipe
     * handling subtracts the rows above the contacts from holder positions, so the order matters.
     */
    private ItemAdapter<ContactItem> itemAdapter;
    private ItemAdapter headerAdapter;
    private ItemAdapter sortAdapter;
    private FastAdapter fastAdapter;
    private StickyRecyclerHeadersDecoration headersDecor;
    private StickyRecyclerHeadersDecoration searchHeadersDecor;
    private ConstraintLayout rlScreenContacts;
    /**
     * Layout snapshots for normal and search mode, replaced in addAnimationOperations;
     * animateSearchMode applies one of them with a transition.
     */
    private ConstraintSet normalConstraints = new ConstraintSet(), searchConstraints = new ConstraintSet();
    /**
     * True from the start to the end of a search-mode transition; while it is set, new transitions
     * are dropped, inline searches wait 200 ms and per-item list notifications are skipped.
     */
    private boolean isConstraintsAnimating = false;
    /**
     * Snapshot of the root layout taken in initOtherViews and restored when the navigation bar
     * search closes.
     */
    private ConstraintSet rootConstraintSet;
    private ItemTouchHelper itemTouchHelperWrapper;
    /**
     * Undo snackbar shown after a favourite is removed; it is dismissed before another favourite
     * is added.
     */
    private TimerSnackBar timerSnackBar;
    private TextView tvSearchHeader;
    private List<ContactData> contacts;
    /**
     * Cached copy of ContactManager favourites, reloaded by refreshFavoriteUsers and used to mark
     * rows as favourite by contact id.
     */
    private List<ContactData> favouriteUsers = new ArrayList<>();
    private BlockNavigationBar blockNavbar;
    private View navbarButtonAdd;
    private BlockUserStatus blockUserStatus;
    private SwitchAccountDialog switchAccountDialog;
    private ViewGroup searchBarContainer;
    private EditText etSearch;
    private TextView ivClearSearch;
    private RecyclerItemTouchHelper recyclerItemTouchHelper;
    /**
     * One helper shared by every search-text change, so all edits pass through the same
     * DelayHelper instance.
     */
    private DelayHelper delayHelper = new DelayHelper();
    private Handler handler = new Handler();
    /**
     * Holds the scroll offsets between onScreenHide and onScreenShow; it lives only as long as
     * this screen object.
     */
    private Bundle bundle = new Bundle();
    /**
     * Set when a move starts at the very top of the outer scroll with one finger and cleared on
     * finger up; the pull-to-refresh branch runs only while it is true.
     */
    private Boolean canStartRefreshAnimation = false;
    private ItemAdapter<ContactItem> searchItemAdapter;
    private FastAdapter searchFastAdapter;
    private BlockPayment blockPayment;
    private BlockSortContacts blockSortContacts;
    private View notificationEventsBubble;
    @Nullable
    private SharedViewModel mSharedViewModel;

    /**
     * Kept in a field so that the same instance is passed to subscribe and to each unsubscribe
     * call; every balance it receives goes to showBalance.
     */
    private Function2<String, Balance, Unit> balanceCallback = (instanceId, balance) -> {
        showBalance(balance);
        return Unit.INSTANCE;
    };

    /**
     * Resolves the active account. It returns the master profile when the master's msisdn equals
     * the current one, null when there is no master or no current msisdn, and otherwise the
     * master's slave with the current msisdn. For example, master A with slaves B and C and a
     * current msisdn of C gives C.
     */
    private AuthProfile getCurrentProfile() {
        String currentMsisdn = ControllerAuth.INSTANCE.getMsisdn();
        AuthProfile profile = ControllerAuth.INSTANCE.getMasterProfile();

        if (profile == null) {
            return null;
        } else if (profile.getMsisdn().equals(currentMsisdn)) {
            return profile;
        } else if (currentMsisdn == null) {
            return null;
        } else {
            return profile.getSlaveByMsisdn(currentMsisdn);
        }
    }

    /**
     * Saves the scroll offsets; if the navbar search is open, it closes that search and clears the
     * list filter half a second later.
     */
    @Override
    public void onScreenHide() {
        super.onScreenHide();
        saveScrollPosition();
        // blockNavbar is null before initNavbar runs, so hiding can come before init without
        // failing here.
        if (blockNavbar != null && blockNavbar.isModeSearchable()) {
            view.postDelayed(() -> {
                blockNavbar.hideSearchView();
                itemAdapter.filter(null);
            }, 500L);
        }
    }

    /**
     * Restores scroll and refreshes the status block. With contacts permission it rebuilds the
     * lists and leaves search mode. After that the favourites block is shown only when no navbar
     * search is open and the search text is blank, and hidden when text remains.
     */
    @Override
    public void onScreenShow() {
        super.onScreenShow();

        restoreScrollPosition();

        if (blockUserStatus != null) {
            blockUserStatus.refresh();
        }

        if (checkPermissions()) {
            refresh();
            // Clearing the text fires the search watcher, which later resets the list through its
            // delayed callback.
            etSearch.setText("");
            etSearch.clearFocus();
            closeSearchMode();
        }

        if (blockNavbar != null
                && !blockNavbar.isModeSearchable()
                && blockFavouriteUsers != null
                && UtilText.isBlank(etSearch.getText().toString())) {
            blockFavouriteUsers.show(false);
        }

        // Runs after the show branch, so leftover search text hides the favourites block again.
        if (UtilText.isNotBlank(etSearch.getText().toString())) {
            if (blockFavouriteUsers != null)
                blockFavouriteUsers.hide();
        }
    }

    /**
     * The contacts permission result reveals the search bar, hides the placeholder and builds the
     * lists. Request code 555 only updates the bottom navigation, and any other code goes to the
     * superclass.
     */
    @Override
    public boolean onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == HelperPermissions.RESULT_CONTACTS) {
            ViewUtilKt.setVisible(searchBarContainer);
            blockContactsPermission.setVisibility(View.GONE);
            refresh();
            return true;
        } else if (requestCode == 555) {
            updateBottomNav();
            return true;
        }
        return super.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On activity resume with permission, it rebuilds the lists, empties the search, snaps to the
     * normal layout without a transition and hides the keyboard; the status block is refreshed in
     * every case.
     */
    @Override
    public boolean onActivityResume() {
        if (checkPermissions()) {
            refresh();
            etSearch.setText("");
            // Applied directly rather than through animateSearchMode, so it takes effect even
            // while a transition is marked as running.
            normalConstraints.applyTo(rlScreenContacts);
            UtilsKeyboard.INSTANCE.hide(activity);
        }

        if (blockUserStatus != null) {
            blockUserStatus.refresh();
        }

        return super.onActivityResume();
    }

    /**
     * Back first leaves search mode while the field has text or focus; only when it does neither
     * is the press passed to the superclass.
     */
    @Override
    public boolean onActivityBack() {
        if (isInSearchMode()) {
            closeSearchMode();
            return true;
        } else {
            return super.onActivityBack();
        }
    }

    @Override
    public void onDestroyView() {
        if (blockUserStatus != null) blockUserStatus.destroy();
        super.onDestroyView();
    }

    /**
     * Order matters here. initOtherViews sets rlScreenContacts before addAnimationOperations
     * snapshots it, the search bar and navbar must exist before checkPermissions touches them, and
     * the recycler must exist before contacts are bound to it.
     */
    @Override
    protected void init() {
        super.init();

        // Calls reinitContacts with an empty completion; nothing in init waits for it.
        ContactManager.reinitContacts(() -> {
        });

        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            initViewModel();
        }

        initOtherViews();
        addAnimationOperations();
        initSearchBar();
        initNavbar();
        initContactsRecycler();
        initPayment();

        // Favourites, the sort block and the list are built only with contacts permission;
        // onSortingSelected then reapplies the sort type stored in the block.
        if (checkPermissions()) {
            initFavouriteUsers();
            initSortContacts();
            initContacts();
            onSortingSelected(blockSortContacts.getSortType());
        }

        initPaymentBlock();
        initPaymentBg();
        // Shows the last balance known to ControllerBalance for the active account at once, then
        // subscribes for later updates.
        AuthProfile profile = getCurrentProfile();
        if (profile != null) {
            showBalance(ControllerBalance.INSTANCE.getBalance(profile.getInstance_id()));
            subscribeToBalance(profile.getInstance_id());
        }
        updateAllAccountsBalances();
        initScroll();
    }

    /**
     * Requests a balance update for the master and for each slave whose per-user BALANCE status
     * resolves to ENABLED, with DISABLED passed as the third argument; a null slave list just
     * skips the loop.
     */
    private void updateAllAccountsBalances() {
        AuthProfile masterProfile = ControllerAuth.INSTANCE.getMasterProfile();
        if (masterProfile != null) {
            if (FeatureToggle.INSTANCE.getStatusForUser(masterProfile.getMsisdn(), FeatureToggle.Feature.BALANCE, FeatureToggle.Status.DISABLED) == FeatureToggle.Status.ENABLED) {
                ControllerBalance.INSTANCE.update(masterProfile.getInstance_id());
            }
            List<AuthProfile> slaves = masterProfile.getSlaves();
            if (slaves != null) {
                for (AuthProfile profile : slaves) {
                    if (FeatureToggle.INSTANCE.getStatusForUser(profile.getMsisdn(), FeatureToggle.Feature.BALANCE, FeatureToggle.Status.DISABLED) == FeatureToggle.Status.ENABLED) {
                        ControllerBalance.INSTANCE.update(profile.getInstance_id());
                    }
                }
            }
        }
    }

    /**
     * Installs the pull-to-refresh gesture for the balance panel when BALANCE is enabled globally
     * and removes it otherwise; the bottom-scroll callback that lets the contact list scroll
     * itself is set in both cases.
     */
    void initScroll() {
        NestedScrollViewWithOnTouchOverload swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        LottieAnimationView refresh = view.findViewById(com.mts.talker.R.id.refresh);
        View paymentBg = view.findViewById(com.mts.talker.R.id.payment_bg_light);
        View onelayout = view.findViewById(R.id.onelayout);
        if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.BALANCE) == FeatureToggle.Status.ENABLED) {
            swipeRefreshLayout.setOnTouchEvent((type, deltaY, fingers) -> {
                switch (type) {
                    case (MotionEvent.ACTION_MOVE):

                        // Arms the gesture only if a move happens at the very top of the scroll
                        // with exactly one finger.
                        if (!canStartRefreshAnimation && swipeRefreshLayout.getScrollY() == 0 && fingers == 1)
                            canStartRefreshAnimation =   true;

                        if (
                                swipeRefreshLayout.getScrollY() == 0 // прокрутка в самом верху
                                && deltaY >= 0 // свайп в одну сторону, без переключений
                                        && canStartRefreshAnimation // прошли проверку на один палец
                        ) {
                            // Outer scrolling is locked while the panel is pulled, so the drag
                            // moves the panel instead of the content.
                            swipeRefreshLayout.setScrollEnable(false);

                            if (!refresh.isAnimating()) {
                                // Below 1.5 times the light background height the content follows
                                // the finger and the Lottie frame tracks the distance. With a 100
                                // px background the threshold is 150 px, so deltaY 80 gives a
                                // translation of 80 and frame Math.round(80)/10 = 8.
                                if (
                                        deltaY < (paymentBg.getHeight() * 1.5)) {

                                    onelayout.setTranslationY(deltaY);
                                    refresh.setFrame(Math.round(deltaY) / 10);
                                }
                                else {
                                    // Past the threshold the refresh animation plays, the scroll
                                    // view ignores the rest of this touch and a balance update is
                                    // requested. Offline, the panel collapses and a toast appears
                                    // instead. In both cases the content then settles at the
                                    // background height.
                                    refresh.playAnimation();
                                    swipeRefreshLayout.setIgnoreListenerWhileTouch(true);
                                    if (UtilDeviceNetwork.isConnected()) {
                                        ControllerBalance.INSTANCE.update(getCurrentProfile().getInstance_id());
                                    }
                                    else {
                                        collapseBalance();
                                        CustomToast.makeText(requireContext(), "Сервис временно недоступен", Toast.LENGTH_SHORT).show();
                                    }
                                    animateRefresh(onelayout.getTranslationY(), (float)paymentBg.getHeight());
                                }
                            }
                        } else {
                            swipeRefreshLayout.setScrollEnable(true);
                        }
                        break;
                    // Releasing re-enables scrolling and disarms the gesture. The content springs
                    // back to 0 unless the refresh animation is still playing, in which case
                    // collapseBalance brings it back when a balance arrives.
                    case (MotionEvent.ACTION_UP):
                        swipeRefreshLayout.setScrollEnable(true);
                        canStartRefreshAnimation = false;
                        if (!refresh.isAnimating()) {
                            animateRefresh(onelayout.getTranslationY(), 0f);
                        }
                        break;
                }
                return  Unit.INSTANCE;
            });
        } else {
            swipeRefreshLayout.setOnTouchEvent(null);
        }

        // When the outer scroll reaches its bottom, the inner list takes over nested scrolling;
        // the scroll listener in initContactsRecycler turns it off again at the top.
        swipeRefreshLayout.setOnBottomScroll(() -> {
            recycler.setNestedScrollingEnabled(true);
            return Unit.INSTANCE;
        });
    }
    /**
     * Animates onelayout's vertical translation from y to to over 300 ms, looking the view up
     * again on every frame.
     */
    private void animateRefresh(Float y, Float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(y, to);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.findViewById(R.id.onelayout).setTranslationY((Float) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    void initPaymentBlock() {
        // The pay button opens the payment web screen with the contacts path and logs the top-up
        // event; offline it only shows a toast.
        view.findViewById(com.mts.talker.R.id.pay_button).setOnClickListener((v) -> {

            if (UtilDeviceNetwork.isConnected()) {
                showScreen(PaymentWebFragment.Companion.getInstance("/kontakty"));
                Event.Companion.balancePopolnit(activity, "/kontakty");
            } else {
                CustomToast.makeText(requireContext(), "Сервис временно недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void hidePaymentBlock() {
        view.findViewById(R.id.payment_block).setVisibility(View.GONE);
    }

    /**
     * Splits the value's string form at the dot into the whole part and kopecks, padding one-digit
     * kopecks: 12.5 becomes 12 and 50, while 12.75 stays 12 and 75. A null balance switches the
     * panel to its error state.
     */
    private void showBalance(@Nullable Balance balance) {
        if (balance == null) {
            showPaymentData(null,null,null,true);
            return;
        }


        String balanceStr = String.valueOf(balance.getValue());
        int delimeterPosition = balanceStr.indexOf(".");
        String wholePart = balanceStr.substring(0,delimeterPosition);
        String penny;
        if (delimeterPosition >= 0) {
            penny = balanceStr.substring(delimeterPosition+1);
        }
        else {
            penny = "";
        }
        if (penny.length() == 1) {
            penny += "0";
        }
        // A newly shown balance ends any running pull-to-refresh animation before the values are
        // written.
        collapseBalance();
        showPaymentData(DateToTextUtilsKt.convertToPaymentLastRefreshFormat(balance.getTimestamp()),wholePart,penny,false);
    }

    private void subscribeToBalance(@NonNull String instanceId) {
        ControllerBalance.INSTANCE.subscribe(instanceId, balanceCallback);
    }

    /**
     * With BALANCE enabled it shows the panel and the background that matches the current theme,
     * keeping the other background INVISIBLE so it still takes up layout space; initScroll
     * measures the light one in both themes. Otherwise the panel is GONE.
     */
    private void initPaymentBg() {
        if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.BALANCE) == FeatureToggle.Status.ENABLED) {
            view.findViewById(R.id.payment_block).setVisibility(View.VISIBLE);
            if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME) {
                view.findViewById(com.mts.talker.R.id.payment_bg_light).setVisibility(View.VISIBLE);
                view.findViewById(com.mts.talker.R.id.payment_bg_dark).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(com.mts.talker.R.id.payment_bg_light).setVisibility(View.INVISIBLE);
                view.findViewById(com.mts.talker.R.id.payment_bg_dark).setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.payment_block).setVisibility(View.GONE);
        }
    }

    /**
     * Stops a playing refresh animation and slides the content back to 0 over 300 ms; when nothing
     * is playing it leaves the translation as it is.
     */
    private void collapseBalance() {
        LottieAnimationView refresh = view.findViewById(com.mts.talker.R.id.refresh);
        View onelayout = view.findViewById(R.id.onelayout);
        if (refresh.isAnimating()) {
            refresh.pauseAnimation();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(onelayout.getTranslationY(), 0);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                onelayout.setTranslationY((Float) valueAnimator.getAnimatedValue());
            });
            valueAnimator.start();

        }
    }

    /**
     * Error mode shows the error text, hides the amount views and leaves the refresh time text
     * unchanged. Otherwise it fills the views: whole part 123 and penny 50 show as 123 and ,50 ₽,
     * and an empty penny shows only ₽.
     */
    void showPaymentData(String refreshTime, String wholePart, String penny, Boolean errorFlag) {
        TextView refreshTimeTV = view.findViewById(com.mts.talker.R.id.refresh_time);
        TextView errorTV = view.findViewById(com.mts.talker.R.id.error_text);
        TextView wholePartTV = view.findViewById(com.mts.talker.R.id.whole_part);
        TextView pennyTV = view.findViewById(com.mts.talker.R.id.penny);
        if (errorFlag) {
            errorTV.setVisibility(View.VISIBLE);
            wholePartTV.setVisibility(View.GONE);
            pennyTV.setVisibility(View.GONE);
        } else {
            refreshTimeTV.setText(refreshTime);
            wholePartTV.setText(wholePart);
            if (!penny.isEmpty()) {
                pennyTV.setText("," + penny + " ₽");
            } else {
                pennyTV.setText(" ₽");
            }
            errorTV.setVisibility(View.GONE);
            wholePartTV.setVisibility(View.VISIBLE);
            pennyTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both recyclers get the same vertical layout manager and default item animator: the main list
     * and the navbar search results.
     */
    private void initContactsRecycler() {
        recycler = findView(R.id.recycler_contacts);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setItemAnimator(new DefaultItemAnimator());

        searchRecycler = findView(R.id.search_result);
        searchRecycler.setLayoutManager(new LinearLayoutManager(activity));
        searchRecycler.setItemAnimator(new DefaultItemAnimator());

        // Nested scrolling starts off so the outer scroll view moves first; the bottom-scroll
        // callback in initScroll turns it on.
        recycler.setNestedScrollingEnabled(false);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list is idle and cannot scroll further up, nested scrolling is handed
                // back to the outer view.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recycler.setNestedScrollingEnabled(false);
                }
            }
        });
    }

    /**
     * Creates a new sort block on each call, so the sort row built on the next list refresh wraps
     * this new block's view.
     */
    private void initSortContacts() {
        blockSortContacts = new BlockSortContacts(type -> onPickSortingClicked(type));
    }

    /**
     * Opens the sort picker preset to the current type and applies whatever sort is chosen.
     */
    private void onPickSortingClicked(SortContactsType type) {
        HelperContact.INSTANCE.openSortDialog(activity, type, sort -> {
            onSortingSelected(sort);
        });
    }

    /**
     * Stores the new sort, then, once reinitContacts completes, fades the list out over 200 ms,
     * rebuilds its items and fades it back in; the sort block's loading indicator is hidden 200 ms
     * after the fade-out ends.
     */
    private void onSortingSelected(SortContactsType sort) {
        blockSortContacts.changeSortType(sort);
        ContactManager.reinitContacts(() -> {
            UtilAnimation.alphaHide(recycler, FILTER_ANIM_TIME, () -> {
                blockSortContacts.getView().postDelayed(() -> {
                    blockSortContacts.hideLoading();
                }, FILTER_ANIM_TIME);
                refreshContacts();
                UtilAnimation.alphaShow(recycler, FILTER_ANIM_TIME, () -> {
                });
            });
        });
    }

    /**
     * Observes whether notification events exist and toggles the bell bubble to match, with a null
     * value counting as false; called only when virtual numbers are enabled.
     */
    private void initViewModel() {
        mSharedViewModel = ViewModelProviders.of(this)
                .get(SharedViewModel.class);

        mSharedViewModel.hasNotificationEventsLd
                .observe(this, aBoolean -> {
                    showNotificationBubble(aBoolean != null ? aBoolean : false);
                });
    }

    /**
     * Full rebuild behind a permission check: new favourites and sort blocks, a fresh list, the
     * sort block visible and the search header hidden.
     */
    private void refresh() {
        if (checkPermissions()) {
            initFavouriteUsers();
            initSortContacts();
            initContacts();
            AndroidExtensionsKt.setVisible(blockSortContacts, true);
            if (tvSearchHeader != null) AndroidExtensionsKt.setVisible(tvSearchHeader, false);
        }
    }

    /**
     * Wires the inline search field: text changes are debounced through delayHelper, and touching
     * an empty field opens search layout.
     */
    private void initSearchBar() {
        searchBarContainer = findView(R.id.searchbar_ios);
        etSearch = view.findViewById(R.id.searchbar_edit);
        ivClearSearch = view.findViewById(R.id.searchbar_clear);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change is handed to DelayHelper with its standard delay; the body moves to
                // the UI thread because it changes views.
                delayHelper.invokeWaitThenInvokeLast(() -> {
                            activity.runOnUiThread(() -> {

                                // Favourites are hidden while the text is non-blank and shown
                                // again once it is cleared.
                                if (UtilText.isNotBlank(s.toString())) {
                                    blockFavouriteUsers.hide(false);
                                } else {
                                    blockFavouriteUsers.show(false);
                                }

                                // When a layout transition is running, the search waits 200 ms so
                                // the list is not rebuilt in the middle of the animation.
                                if (itemAdapter != null) {
                                    if (isConstraintsAnimating) {
                                        handler.postDelayed(() -> onContactsSearch(s.toString()), 200L);
                                    } else {
                                        onContactsSearch(s.toString());
                                    }
                                }

                            });
                            return Unit.INSTANCE;
                        }
                        , DelayHelper.Companion.getDELAY());
            }
        });

        ivClearSearch.setOnClickListener(v -> {
            closeSearchMode();
        });

        // Touching an empty field expands to search layout; returning false lets the field still
        // take focus and place the cursor.
        etSearch.setOnTouchListener((v, event) -> {
            if (etSearch.getText().toString().isEmpty()) {
                animateSearchMode(true, null);
            }
            return false;
        });
    }

    /**
     * Clearing the text resets the list through the watcher; the keyboard is hidden only after the
     * collapse transition ends.
     */
    private void closeSearchMode() {
        etSearch.setText("");

        animateSearchMode(false, () -> {
            UtilsKeyboard.INSTANCE.hide(activity);
        });

    }

    /**
     * A focused empty field still counts as search mode; before initSearchBar runs this returns
     * false.
     */
    private boolean isInSearchMode() {
        return etSearch != null && (UtilText.isNotBlank(etSearch.getText()) || etSearch.hasFocus());
    }

    /**
     * Switches between searchConstraints (search layout) and normalConstraints (normal layout). If a
     * transition is already running, the call is dropped and onAnimationEnd never runs.
     */
    private void animateSearchMode(boolean expand, ITaskComplete onAnimationEnd) {
        // Показывать анимацию можно только если устройство может ее отобразить и если предыдущая анимация уже закончилась
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && !isConstraintsAnimating) {
            // ChangeBounds animates the position and size changes between the two constraint sets.
            Transition transition = new ChangeBounds();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    isConstraintsAnimating = true;
                    // The clear button is disabled for the duration, so a tap cannot ask for
                    // another transition while this one runs.
                    ivClearSearch.setEnabled(false);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    isConstraintsAnimating = false;
                    ivClearSearch.setEnabled(true);
                    if (onAnimationEnd != null)
                        onAnimationEnd.complete();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

            TransitionManager.beginDelayedTransition(rlScreenContacts, transition);
            ConstraintSet constraintSet = expand ? searchConstraints : normalConstraints;
            constraintSet.applyTo(rlScreenContacts);
        }
    }

    /**
     * Reapplies the theme-dependent balance background on return, so it matches the theme at that
     * moment.
     */
    @Override
    public void onReturnToScreen() {
        super.onReturnToScreen();
        initPaymentBg();
    }

    /**
     * normalConstraints is the layout as currently inflated, so this must run before any search-mode
     * change is applied.
     */
    private void addAnimationOperations() {
        normalConstraints = new ConstraintSet();
        normalConstraints.clone(rlScreenContacts);
        searchConstraints = new ConstraintSet();
        // Reads only constraints from the search-mode layout resource; applying them later moves
        // the screen's own views and adds no new ones.
        searchConstraints.clone(getContext(), R.layout.screen_contacts_search_mode);
    }

    /**
     * Finds the root container and snapshots its constraints into rootConstraintSet before any
     * mode change; the account chooser action opens the account top sheet.
     */
    private void initOtherViews() {
        rlScreenContacts = findView(R.id.rlScreenContacts);
        rootConstraintSet = new ConstraintSet();
        rootConstraintSet.clone(rlScreenContacts);

        tvSearchHeader = findView(R.id.search_header);
        setOnAccountChooseAction(() -> {
            showTopSheetDialog();
            return null;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The payment button and background are set up here and again in init, so both stay
        // correct whichever runs later.
        initPaymentBlock();
        initPaymentBg();
    }

    /**
     * Builds the toolbar with the user status block as its main content and an add button. With
     * virtual numbers enabled it adds a notifications button and makes taps on the avatar or
     * status open the account sheet; without them those taps open the profile screen.
     */
    private void initNavbar() {
        switchAccountDialog = new SwitchAccountDialog(requireActivity());

        View userStatusBlockView = LayoutInflater.from(activity).inflate(R.layout.block_user_status_new, null);
        blockUserStatus = new BlockUserStatus(userStatusBlockView);

        blockNavbar = new BlockNavigationBar(view, "");
        blockNavbar.setMainContent(blockUserStatus);

        blockNavbar.setBackgroundColor(R.color.bg_white);
        blockNavbar.setContentColor(R.color.immo_mts_black);

        navbarButtonAdd = ToolbarUtilKt.createMenuItemView(getContext(), R.drawable.add_big_ico);
        // The add button opens the contact editor for a new contact with no number.
        blockNavbar.addMenuViewInFront(navbarButtonAdd, v -> {
            ScreenEditContact editContact = new ScreenEditContact();
            editContact.createNewWithNumber(null);
            showScreen(editContact);
        });

        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            View notificationsButtonView = ToolbarUtilKt.createMenuItemView(getContext(), R.drawable.ic_notification);
            notificationEventsBubble = notificationsButtonView.findViewById(R.id.bubble);
            blockNavbar.addMenuView(notificationsButtonView, v -> {
                // Navigation goes through the helper with an 800 ms argument, then logs the click
                // and slides the notifications screen in from the bottom.
                NavigationAnimationHelper.INSTANCE.navigate(() -> {
                    Event.vntCrossNotificationsClick(requireContext(), Event.BottomNavigationItem.CONTACTS);
                    Navigation.showScreen(new NotificationsFragment(), R.animator.slide_from_bottom);
                    return Unit.INSTANCE;
                }, 800L);
            });
            ((LinearLayout.LayoutParams) notificationsButtonView.getLayoutParams()).rightMargin = (int) activity.getResources().getDimension(R.dimen.screen_padding);

            // One DelayHelper guards both the avatar and the status block, so taps on either pass
            // through the same helper before the account sheet opens.
            DelayHelper clickDelayHelper = new DelayHelper();

            if (blockUserStatus.getAvatarView() != null) {
                blockUserStatus.getAvatarView().setOnClickListener(v2 -> {
                    clickDelayHelper.invokeWait(() -> {
                        showTopSheetDialog();
                        return Unit.INSTANCE;
                    }, DelayHelper.Companion.getDELAY());
                });
            }
            blockUserStatus.getView().setOnClickListener(v2 -> {
                clickDelayHelper.invokeWait(() -> {
                    Event.vntCrossAccountPhoneClick(requireContext());
                    showTopSheetDialog();
                    return Unit.INSTANCE;
                }, DelayHelper.Companion.getDELAY());
            });
        } else {
            blockUserStatus.hideArrow();
            if (blockUserStatus.getAvatarView() != null)
                blockUserStatus.getAvatarView().setOnClickListener(v2 -> {
                            Navigation.showScreen(ProfileFragment.Companion.getInstance());
                        }
                );
            blockUserStatus.getView().setOnClickListener(v2 -> {
                        Navigation.showScreen(ProfileFragment.Companion.getInstance());
                    }
            );
        }

        // Three callbacks: a text change filters the search recycler, opening pins the results
        // above the bottom navigation and rebuilds them, and closing clears them and restores the
        // root layout.
        blockNavbar.setSearchMenu(s -> {
            if (s == null || s.length() == 0) {
                searchRecycler.setVisibility(View.INVISIBLE);
            } else {
                searchRecycler.setVisibility(View.VISIBLE);
            }

            if (searchItemAdapter != null) {
                searchItemAdapter.filter(s);
            }

            View empty = findView(R.id.empty_search_container);

            if (s == null || s.length() == 0) {
                empty.setVisibility(View.GONE);
            } else {

                // The empty-state view is decided 500 ms after filter(s), so the count is read
                // some time after the filter call rather than immediately.
                new Handler().postDelayed(() -> {
                    if (searchItemAdapter.getAdapterItemCount() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }
                }, 500L);

            }
        }, () -> {
            // Starts from the current layout, adds the bottom anchor, then animates to the result.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rlScreenContacts);

            changeConstraints(constraintSet);
            TransitionManager.beginDelayedTransition(rlScreenContacts);
            constraintSet.applyTo(rlScreenContacts);
            searchRecycler.setVisibility(View.INVISIBLE);
            initSearchResultRecycler();
        }, () -> {
            TransitionManager.beginDelayedTransition(rlScreenContacts);
            if (searchItemAdapter != null) {
                searchItemAdapter.clear();
            }
            // Restores the snapshot taken in initOtherViews, then checkPermissions reapplies the
            // permission-driven visibility.
            rootConstraintSet.applyTo(rlScreenContacts);
            searchRecycler.setVisibility(View.INVISIBLE);
            checkPermissions();
        });

        new HelperScreen(activity).setStatusBarColor();
        blockNavbar.setBackCallback(null);

    }

    /**
     * Anchors the bottom of the search results to the top of the bottom navigation, so results end
     * above it.
     */
    private void changeConstraints(ConstraintSet constraintSet) {
        constraintSet.connect(com.mts.talker.R.id.search_result_container, ConstraintSet.BOTTOM, com.mts.talker.R.id.block_bottom_navigation, ConstraintSet.TOP);
    }

    /**
     * Builds a fresh search adapter over all contacts on each open. The filter lowercases both the
     * query and the display name, stores the query on the item and leaves matching to SearchUtil.
     */
    private void initSearchResultRecycler() {
        ContactsAdapter wrapper = new ContactsAdapter();

        searchItemAdapter = new ItemAdapter<>();
        searchItemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            String search = String.valueOf(constraint).toLowerCase();

            String name = ContactManager.getDisplayName(item.getContact()).toLowerCase();
            item.setSearchText(search);
            return SearchUtil.searchContact(name, search);
        });

        List<ContactItem> items = initContactsListItems(ContactManager.getContacts());
        searchItemAdapter.add(items);

        searchFastAdapter = FastAdapter.with(searchItemAdapter);
        searchFastAdapter.withSelectable(true);
        searchFastAdapter.setHasStableIds(true);
        searchRecycler.setAdapter(wrapper.wrap(searchFastAdapter));

        searchFastAdapter.notifyAdapterDataSetChanged();

        // The previous sticky header decoration is removed first; otherwise every open would stack
        // another one.
        if (searchHeadersDecor != null) searchRecycler.removeItemDecoration(searchHeadersDecor);
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(wrapper);
        searchHeadersDecor = decor;
        searchRecycler.addItemDecoration(decor);

        // Invalidates the decoration's cached headers whenever the wrapped data changes.
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decor.invalidateHeaders();
            }
        });
    }

    private void showProfileScreen() {
        Navigation.showScreen(AccountWebFragment.Companion.getInstance());
    }

    /**
     * On account choice the balance listener moves to the new account. unsubscribe must run before
     * onSwitchAccountClicked, because getCurrentProfile returns the new profile after it; the new
     * one is subscribed once the panel and gesture are set up again. The second callback refreshes
     * the status block.
     */
    private void showTopSheetDialog() {
        switchAccountDialog.showTopSheetDialog(profile -> {
            ControllerBalance.INSTANCE.unsubscribe(getCurrentProfile().getInstance_id(), balanceCallback);
            onSwitchAccountClicked(profile);
            initPaymentBg();
            subscribeToBalance(getCurrentProfile().getInstance_id());
            initScroll();
            return null;
        }, () -> {
            refreshUserStatus();
            return null;
        });
    }

    private void refreshUserStatus() {
        blockUserStatus.refresh();
    }

    /**
     * Switches the active profile in ControllerAuth, then refreshes the status block and the
     * bottom navigation for it.
     */
    private void onSwitchAccountClicked(AuthProfile profile) {
        ControllerAuth.INSTANCE.changeProfile(profile.getInstance_id());
        blockUserStatus.showUsernamePlaceholder(false);
        blockUserStatus.refresh();
        bottomNavigation.refresh();
    }

    /**
     * Does nothing without virtual numbers or before the bubble view exists.
     */
    private void showNotificationBubble(boolean shown) {
        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            if (notificationEventsBubble == null)
                return;

            if (shown) {
                notificationEventsBubble.setVisibility(View.VISIBLE);
            } else {
                notificationEventsBubble.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Creates a new favourites block on each call; a long press opens the contact menu for
     * non-null data, and adding from the block uses the same favourite action as swipes.
     */
    private void initFavouriteUsers() {
        blockFavouriteUsers = new BlockFavouriteUsers();

        blockFavouriteUsers.setLongClickListener(data -> {
            if (data != null)
                openContactDialog(data);
        });

        blockFavouriteUsers.setOnAddFavouriteListener(data -> {
            actionAddToFavourite(data);
        });
    }

    private void initPayment() {
        blockPayment = new BlockPayment();
    }

    /**
     * Sets views as well as checking. With permission it hides both permission placeholders and
     * shows the add button and search icon. Without it, it shows the contacts placeholder and
     * hides the search bar, add button and search icon.
     */
    private boolean checkPermissions() {
        if (HelperPermissions.hasContactsPermissions(activity)) {
            if (blockMicroPermission != null) {
                blockMicroPermission.setVisibility(View.GONE);
            }
            if (blockContactsPermission != null)
                blockContactsPermission.setVisibility(View.GONE);

            navbarButtonAdd.setVisibility(View.VISIBLE);
            blockNavbar.showSearchIco();
            return true;
        } else {
            if (blockContactsPermission != null) {
                blockContactsPermission.setVisibility(View.VISIBLE);
                ViewUtilKt.setGone(searchBarContainer);
            }
            if (navbarButtonAdd != null) {
                navbarButtonAdd.setVisibility(View.GONE);
            }
            if (blockNavbar != null) {
                blockNavbar.hideSearchIco();
            }
            return false;
        }
    }

    /**
     * Builds the main list from ContactManager with the container disabled during the build. Above
     * 20 contacts the list height is fixed at 2000 dp, so 21 contacts get the fixed height while
     * 20 keep the layout value. An empty list clears existing adapters instead of building new
     * ones.
     */
    protected void initContacts() {
        AndroidExtensionsKt.enableContainer(rlScreenContacts, false);
        List<ContactData> list = ContactManager.getContacts();

        if (list.size() > 20) {
            ConstraintLayout.LayoutParams recyclerLayoutParams = (ConstraintLayout.LayoutParams) recycler.getLayoutParams();
            recyclerLayoutParams.height = UtilsDisplay.INSTANCE.dpToPx(App.getContext(), 2000);
            recycler.setLayoutParams(recyclerLayoutParams);
        }

        contacts = list;
        if (list != null && !list.isEmpty()) {
            initContactsList(initContactsListItems(list));
        } else {
            clearContactsIfNeeded();
        }
        // Finds the root again if it is missing, so the container can be re-enabled.
        if (rlScreenContacts == null) initOtherViews();
        if (rlScreenContacts != null) {
            AndroidExtensionsKt.enableContainer(rlScreenContacts, true);
        }
    }

    /**
     * Like initContacts, but it reuses existing adapters where it can and leaves the list height
     * alone.
     */
    protected void refreshContactsList() {
        if (rlScreenContacts == null) initOtherViews();
        AndroidExtensionsKt.enableContainer(rlScreenContacts, false);
        List<ContactData> list = ContactManager.getContacts();
        if (list != null && !list.isEmpty()) {
            refreshContactsList(initContactsListItems(list));
        } else {
            clearContactsIfNeeded();
        }
        AndroidExtensionsKt.enableContainer(rlScreenContacts, true);
    }

    /**
     * Fills the list with flat items without headers and returns them; for an empty contact list
     * it changes nothing and returns null.
     */
    protected List<ContactItem> refreshContactsSearchList() {
        List<ContactData> list = ContactManager.getContacts();
        if (!list.isEmpty()) {
            List<ContactItem> items = initContactsSearchListItems(list);
            refreshContactsList(items);
            return items;
        }
        return null;
    }

    /**
     * Clears only when all three adapters exist, so a partly built state is left untouched.
     */
    private void clearContactsIfNeeded() {
        if (headerAdapter != null && itemAdapter != null && sortAdapter != null) {
            headerAdapter.clear();
            sortAdapter.clear();
            itemAdapter.clear();
        }
    }

    /**
     * Favourites are reloaded first so the mapper sees the current set. A click opens the contact
     * card, a long click opens the contact menu, and the sort type is read from BlockSortContacts.
     */
    protected List<ContactItem> initContactsListItems(List<ContactData> list) {
        refreshFavoriteUsers();

        ContactsMapper mapper = ContactsMapper.INSTANCE;
        return mapper.mapContacts(list,
                favouriteUsers,
                data -> {
                    actionContactOpen(data);
                },
                data -> {
                    openContactDialog(data);
                },
                BlockSortContacts.Companion.getSortType());
    }

    /**
     * One item per contact, each with its header set to null.
     */
    protected List<ContactItem> initContactsSearchListItems(List<ContactData> list) {
        List<ContactItem> items = new ArrayList<>();
        for (ContactData data: list) {
            ContactItem contactItem = new ContactItem(data);
            contactItem.setHeader(null);
            items.add(contactItem);
        }
        return items;
    }

    /**
     * Rebuilds from scratch if the recycler, any adapter or fastAdapter is missing. Otherwise it
     * refills the three adapters in place, with new header and sort rows wrapping the current
     * blocks' views.
     */
    protected void refreshContactsList(List<ContactItem> items) {

        if (recycler == null || itemAdapter == null || headerAdapter == null || sortAdapter == null || fastAdapter == null) {
            initContactsList(items);
            return;
        }

        headerAdapter.clear();
        sortAdapter.clear();
        itemAdapter.clear();

        // Header and sort rows are added after the items, but FastAdapter still places them first
        // because their adapters come first.
        itemAdapter.add(items);
        headerAdapter.add(new ContactsHeader(blockFavouriteUsers.getView()));
        sortAdapter.add(new ContactsSort(blockSortContacts.getView()));
    }

    /**
     * Drops the old adapters, then joins the header, sort and item adapters into one FastAdapter
     * in that order, wraps it for sticky headers and attaches swipe handling.
     */
    protected void initContactsList(List<ContactItem> items) {
        refreshAdapters();
        ContactsAdapter wrapper = new ContactsAdapter();

        headerAdapter = new ItemAdapter<>();
        sortAdapter = new ItemAdapter<>();
        itemAdapter = new ItemAdapter<>();
        // Matches a name that starts with the query or has a word starting with it: for Anna
        // Smith, smi matches through " smi", while ith does not.
        itemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            String search = String.valueOf(constraint).toLowerCase();

            String name = ContactManager.getDisplayName(item.getContact()).toLowerCase();
            return name.startsWith(search) || name.contains(" " + search);
        });

        List<ItemAdapter<?>> adapters = Arrays.asList(headerAdapter, sortAdapter, itemAdapter);
        fastAdapter = FastAdapter.with(adapters);
        fastAdapter.withSelectable(true);
        fastAdapter.setHasStableIds(true);
        recycler.setAdapter(wrapper.wrap(fastAdapter));

        if (headersDecor != null) recycler.removeItemDecoration(headersDecor);
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(wrapper);
        headersDecor = decor;
        recycler.addItemDecoration(decor);

        // The header row wraps the favourites block view and the sort row the sort block view, so
        // both blocks must exist before this runs.
        headerAdapter.add(new ContactsHeader(blockFavouriteUsers.getView()));
        sortAdapter.add(new ContactsSort(blockSortContacts.getView()));
        itemAdapter.add(items);

        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decor.invalidateHeaders();
            }
        });

        // Detaches the previous swipe helper so two helpers never act on the same recycler.
        if (itemTouchHelperWrapper != null)
            itemTouchHelperWrapper.attachToRecyclerView(null);

        // Swipes work left and right only; the drag directions are 0.
        recyclerItemTouchHelper = new RecyclerItemTouchHelper(activity, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, (viewHolder, action) -> {
            // The holder position counts the header and sort rows too: position 5 is contact 3
            // normally, and contact 4 once a search has emptied the sort adapter.
            int position = fastAdapter.getHolderAdapterPosition(viewHolder);
            ContactData contactItem = null;
            // в режиме поиска над списком только заголовок, иначе заголовок и блок сортировки
            if (etSearch != null && !etSearch.getText().toString().isEmpty()) {
                contactItem = ((ContactItem)itemAdapter.getAdapterItem(position - 1)).getContact();
            } else {
                contactItem = ((ContactItem)itemAdapter.getAdapterItem(position - 2)).getContact();
            }
            // A call first performs the row's click, then places the call; any action that is
            // neither call nor add removes the contact from favourites.
            if (action == ScreenContacts.CONTACT_ACTION.CALL) {
                viewHolder.itemView.performClick();
                actionContactCall(contactItem);
            } else if (action == ScreenContacts.CONTACT_ACTION.ADD_TO_FAV) {
                actionAddToFavourite(contactItem);
            } else {
                actionDeleteFromFavourite(contactItem);
            }
        });

        itemTouchHelperWrapper = new ItemTouchHelper(recyclerItemTouchHelper);
        itemTouchHelperWrapper.attachToRecyclerView(recycler);
    }

    /**
     * Clears and nulls all three item adapters and sets fastAdapter to null, so the refresh paths
     * treat them as missing.
     */
    private void refreshAdapters() {
        if (itemAdapter != null) {
            itemAdapter.clear();
            itemAdapter = null;
        }
        if (headerAdapter != null) {
            headerAdapter.clear();
            headerAdapter = null;
        }
        if (sortAdapter != null) {
            sortAdapter.clear();
            sortAdapter = null;
        }
        fastAdapter = null;
    }

    /**
     * Refreshes the favourites block, then either rebuilds everything when an adapter is missing
     * or replaces only the contact rows, leaving the header and sort rows in place.
     */
    @Override
    public void refreshContacts() {
        if (blockFavouriteUsers != null) {
            blockFavouriteUsers.refresh();
        }

        if (itemAdapter == null || headerAdapter == null || sortAdapter == null) {
            refreshContactsList();
            return;
        }

        // Removing the full size range empties the item adapter alone.
        itemAdapter.removeRange(0, itemAdapter.getItemList().size());

        List<ContactData> list = ContactManager.getContacts();
        itemAdapter.add(initContactsListItems(list));
        fastAdapter.notifyAdapterDataSetChanged();
    }


    /**
     * Clears the favourite flag on every item whose identifier equals the contact id.
     */
    private void updateFavButton(ContactData contactData) {
        if (itemAdapter != null) {
            List<ContactItem> contactItems = itemAdapter.getItemList().getItems();
            for (ContactItem it : contactItems) {
                if (it.getIdentifier() == contactData.getContactId())
                    it.setFavorite(false);
            }
        }
    }

    /**
     * Stores the outer scroll view's x and y offsets, since the list itself starts with nested
     * scrolling off and moves with it.
     */
    private void saveScrollPosition() {
        if (recycler != null) {
            View swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            bundle.putIntArray("SCROLL_POSITION", new int[]{swipeRefreshLayout.getScrollX(), swipeRefreshLayout.getScrollY()});
            if (state != null)
                bundle.putParcelable(TAG, state);
        }
    }

    /**
     * Applies saved offsets two posts later, giving the screen a chance to lay out; with no saved
     * array it does nothing.
     */
    private void restoreScrollPosition() {
        if (bundle != null) {
            new Handler().post(() -> {
                View swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
                final int[] scrollPosition = bundle.getIntArray("SCROLL_POSITION");
                if (scrollPosition != null)
                    swipeRefreshLayout.post(() -> swipeRefreshLayout.scrollTo(scrollPosition[0], scrollPosition[1]));
            });
        }
    }

    /**
     * Opens the contact menu, where choosing a main number is allowed only for contacts with more
     * than one phone. Favourite changes notify the whole list, and the final callback calls
     * setCancelAnim(false) on the swipe helper.
     */
    private void openContactDialog(final ContactData data) {
        HelperContact.INSTANCE.openContactInfoDialog(activity,
                ContactManager.isFavourite(data),
                (data.getPhoneList().size() > 1),
                new HelperContact.IContactDialogListener() {
                    @Override
                    public void chooseMainNumber() {
                        actionChangeMainNumber(data);
                    }

                    @Override
                    public void contactInfo() {
                        actionContactOpen(data);
                    }

                    @Override
                    public void addToFavourite() {
                        actionAddToFavourite(data);
                        fastAdapter.notifyAdapterDataSetChanged();
                    }

                    @Override
                    public void deleteFromFavourite() {
                        actionDeleteFromFavourite(data);
                        fastAdapter.notifyAdapterDataSetChanged();
                    }

                },
                () -> {
                    recyclerItemTouchHelper.setCancelAnim(false);
                    return Unit.INSTANCE;
                });
    }

    private void refreshFavoriteUsers() {
        favouriteUsers = ContactManager.getFavourites();
    }

    private void actionContactOpen(ContactData contact) {
        ScreenContactInfo screen = new ScreenContactInfo();
        screen.setContactData(contact);
        showScreen(screen);
    }

    /**
     * Resolves the number to call without forcing a choice; when no number comes back, no call is
     * placed.
     */
    private void actionContactCall(ContactData contact) {
        ContactManager.requestMainMsisdn(contact, false, msisdn -> {
            if (msisdn != null)
                Engine.openScreenCallOutgoing(activity, msisdn);
        });
    }

    /**
     * Acts only for contacts with several numbers; the toast confirms the change once a number is
     * picked.
     */
    private void actionChangeMainNumber(ContactData contact) {
        if (contact.getPhoneList().size() > 1) {
            DialogContactNumbers.open(contact, false, msisdn -> {
                toast("Номер для звонков изменён");
            });
        }
    }

    private void actionContactFavorite(ContactData contact) {
        if (blockFavouriteUsers != null) {
            blockFavouriteUsers.add(contact);
        }
    }

    /**
     * Logs the event, then does nothing more when the contact is already a favourite. Otherwise it
     * dismisses any undo snackbar, adds the contact to the block, flags matching rows and reloads
     * the cache.
     */
    private void actionAddToFavourite(ContactData contactData) {
        Event.vntKontOnFavouriteActionSwipe(requireContext(), true);

        if (!ContactManager.getFavourites().contains(contactData)) {
            if (timerSnackBar != null) {
                timerSnackBar.dismiss();
            }
            actionContactFavorite(contactData);

            // Compares contact ids, so every row of the same contact is flagged.
            for (int i = 0; itemAdapter.getAdapterItemCount() > i; i++)
                if (((ContactItem) itemAdapter.getAdapterItem(i)).getContact().getContactId() == contactData.getContactId())
                    ((ContactItem) itemAdapter.getAdapterItem(i)).setFavorite(true);

            refreshFavoriteUsers();
        }
    }

    /**
     * Removes the contact from the block and unflags its rows by contact id, reloads the cache,
     * then shows a 5 second undo snackbar naming the contact.
     */
    private void actionDeleteFromFavourite(ContactData contactData) {
        Event.vntKontOnFavouriteActionSwipe(requireContext(), false);

        if (blockFavouriteUsers != null)
            blockFavouriteUsers.delete(contactData);
        for (int i = 0; itemAdapter.getAdapterItemCount() > i; i++)
            if (((ContactItem) itemAdapter.getAdapterItem(i)).getContact().getContactId() == contactData.getContactId())
                ((ContactItem) itemAdapter.getAdapterItem(i)).setFavorite(false);

        refreshFavoriteUsers();

        ContactDisplayName contactDisplayName = null;
        // Name data, when present and not empty, gives a full name built from first name, surname
        // and middle name; otherwise the manager's display name is used.
        if (contactData.hasNameDataAndIsNotEmpty())
            contactDisplayName = new ContactDisplayFullName(contactData.getNameData().getFirstName(), contactData.getNameData().getSurname(), contactData.getNameData().getMiddleName());
        else
            contactDisplayName = new ContactSimpleDisplayName(ContactManager.getDisplayName(contactData));

        timerSnackBar = new TimerSnackBar();
        timerSnackBar.make(rlScreenContacts,
                "Вы удалили контакт " + contactDisplayName.format(requireContext()) + " из Избранных",
                5000)
                .setCancelAction(() -> {
                    // Undo is refused while a swipe animation is in progress, and the callback
                    // then returns false; otherwise it re-adds the favourite and returns true.
                    if (!recyclerItemTouchHelper.isAnimInProses()) {
                        actionAddToFavourite(contactData);
                        fastAdapter.notifyAdapterDataSetChanged();
                        return true;
                    }
                    return false;
                })
                .show();
    }

    /**
     * Rebuilds the main list for the query. Non-empty text keeps contacts whose composite name
     * contains it, ignoring case, hides favourites and sort, and sets the header to found or not
     * found. Empty text restores the mapped list and the sort row. Items then get click handlers
     * and favourite flags.
     */
    private void onContactsSearch(@Nullable String text) {
        List<ContactItem> list = null;
        if (itemAdapter != null) {
            itemAdapter.removeRange(0, itemAdapter.getItemList().size());
            List<ContactData> contactList = ContactManager.getContacts();
            if (text != null && !text.isEmpty()) {
                List<ContactData> newList = new ArrayList<>();
                for (ContactData contactData : contactList) {
                    // This is a substring match anywhere in the composite name, unlike the adapter
                    // filter, which matches word starts: the query nna finds Anna here.
                    if (contactData.getCompositeName() != null && contactData.getCompositeName().toLowerCase().contains(text.toLowerCase())) {
                        newList.add(contactData);
                    }
                }
                showNonSearchViews(false);
                list = initContactsSearchListItems(newList);
                for (ContactItem it : list)
                    it.setSearchText(text);
                itemAdapter.add(list);
                sortAdapter.clear();
                AndroidExtensionsKt.setVisible(tvSearchHeader, true);
                if (itemAdapter.getAdapterItemCount() > 0) {
                    tvSearchHeader.setText(R.string.search_header);
                } else {
                    tvSearchHeader.setText(R.string.not_found);
                }
            } else {
                showNonSearchViews(true);
                list = initContactsListItems(contactList);
                for (ContactItem it : list)
                    it.setSearchText(null);
                itemAdapter.add(list);
                if (sortAdapter.getAdapterItemCount() <= 0) {
                    sortAdapter.add(new ContactsSort(blockSortContacts.getView()));
                }
                AndroidExtensionsKt.setVisible(tvSearchHeader, false);
            }
            fastAdapter.notifyAdapterDataSetChanged();
        } else {
            // Without an item adapter the flat list is built through refreshContactsSearchList.
            list = refreshContactsSearchList();
        }

        for (ContactItem it : list) {
            it.setClickItem(v -> {
                Event.vntKontOnContactClick(requireContext());
                actionContactOpen(it.getContact());
            });

            it.setClickLongItem(v -> {
                openContactDialog(it.getContact());
                return true;
            });

            // Favourite flags come from the cached favouriteUsers, matched by contact id.
            for (ContactData data : favouriteUsers) {
                if (data.getContactId() == it.getContact().getContactId()) {
                    it.setFavorite(true);
                }
            }

            // Notifies the adapter once per item unless a transition is running.
            if (!isConstraintsAnimating)
                fastAdapter.notifyAdapterDataSetChanged();
        }
    }

    /**
     * Toggles the favourites block and the sort block together; search hides both.
     */
    private void showNonSearchViews(boolean show) {
        if (!show) {
            blockFavouriteUsers.hide(false);
        } else {
            blockFavouriteUsers.show(false);
        }
        AndroidExtensionsKt.setVisible(blockSortContacts, show);
    }

    /**
     * Closes the navbar search each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        blockNavbar.hideSearchView();
    }

    /**
     * Unsubscribes the balance listener from whichever account is current when the screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        blockUserStatus.onDestroy();
        AuthProfile profile = getCurrentProfile();
        if (profile != null)
            ControllerBalance.INSTANCE.unsubscribe(profile.getInstance_id(), balanceCallback);
        super.onDestroy();
    }

    private void showChangeFavouriteUsersOrder() {
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_contacts_stream;
    }

    public enum CONTACT_ACTION {
        CALL,
        ADD_TO_FAV, DELETE_FROM_FAV
    }

}
