/*
 * Shows the device contacts as a list with a favourites strip, a sort row, inline search, swipe
 * actions and a separate navbar search view. init() finds the views and snapshots the constraint
 * sets for the normal and search layouts, then builds the navbar and the recyclers. Only when the
 * contacts permission is granted does it build the favourites and sort blocks and fill the list.
 * The main list is one FastAdapter over three ItemAdapters in a fixed order (header row, sort row,
 * contact rows), wrapped by ContactsAdapter for sticky section headers. Typing in etSearch is
 * debounced and rebuilds the contact rows from ContactManager.getContacts(), while the navbar
 * search view filters its own adapter on searchRecycler. Favourite changes update the favourites
 * block, the flags on the rows and the cached favouriteUsers list, and isConstraintsAnimating
 * makes list refreshes wait while a layout transition runs.
 */
package ru.telvolin.connect.screens.contacts.contacts;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.display.UtilsDisplay;
import ru.zenbeno.lib_utils.display.UtilsKeyboard;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.blocks.BlockFavouriteUsers;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.BlockSortContacts;
import ru.telvolin.connect.blocks.BlockUserStatus;
import ru.telvolin.connect.blocks.SortContactsType;
import ru.telvolin.connect.dialogs.DialogContactNumbers;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.helpers.HelperContact;
import ru.telvolin.connect.helpers.HelperPermissions;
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
import ru.telvolin.connect.screens.contacts.IScreenContactsSearch;
import ru.telvolin.connect.screens.contacts.contacts.mapper.ContactsMapper;
import ru.telvolin.connect.screens.notifications.NotificationsFragment;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import ru.telvolin.connect.screens.switch_account.SwitchAccountDialog;
import ru.telvolin.connect.utils.SearchUtil;
import ru.telvolin.connect.utils.TimerSnackBar;
import ru.telvolin.connect.utils.ToolbarUtilKt;
import ru.telvolin.connect.utils.ViewUtilKt;
import ru.telvolin.connect.viewmodels.SharedViewModel;

public class ScreenContacts extends AScreenBottomNavigation implements IScreenContacts, IScreenContactsSearch {

    private ConstraintLayout rlScreenContacts;
    /**
     * Snapshot of the layout as first inflated, cloned in initOtherViews before any constraint
     * change; onSearchViewClose applies it to undo the navbar search layout.
     */
    private ConstraintSet rootConstraintSet;
    /**
     * Both sets are replaced in addAnimationOperations, so these initial empty instances are only
     * placeholders until then.
     */
    private ConstraintSet normalConstraints =  new ConstraintSet();
    private ConstraintSet searchConstraints =  new ConstraintSet();
    private EditText etSearch;
    private TextView ivClearSearch;
    private ViewGroup searchBarContainer;
    private RecyclerView recycler;
    private RecyclerView searchRecycler;
    private ItemAdapter headerAdapter;
    /**
     * Contact rows. In fastAdapter they come after the one header row and the one sort row, which
     * is why swipe positions are shifted before indexing into this adapter.
     */
    private ItemAdapter<ContactItem> itemAdapter;
    private ItemAdapter<ContactItem> searchItemAdapter;
    /**
     * Holds the single ContactsSort row wrapping the sort block's view; onContactsSearch clears it
     * while a query is active and re-adds it when the query is empty.
     */
    private ItemAdapter sortAdapter;
    /**
     * Built in initContactsList from headerAdapter, sortAdapter and itemAdapter in that order and
     * set to null by refreshAdapters until the next build.
     */
    private FastAdapter fastAdapter;
    private FastAdapter searchFastAdapter;
    private BlockSortContacts blockSortContacts;
    private BlockNavigationBar blockNavbar;
    private TimerSnackBar timerSnackBar;
    private RecyclerItemTouchHelper recyclerItemTouchHelper;
    private ItemTouchHelper itemTouchHelperWrapper;
    private SwitchAccountDialog switchAccountDialog;
    private BlockUserStatus blockUserStatus;
    private View navbarButtonAdd;
    private View notificationEventsBubble;
    private SharedViewModel mSharedViewModel;

    private static final String TAG = "ScreenContacts";
    /**
     * True from the start to the end of a ChangeBounds transition started by animateSearchMode.
     * While set, the debounced search is re-posted FILTER_ANIM_TIME later, and onContactsSearch
     * skips its notify calls.
     */
    private boolean isConstraintsAnimating = false;
    private TextView tvSearchHeader;
    /**
     * Last list read by initContacts from ContactManager.
     */
    private List<ContactData> contacts;
    /**
     * Cached result of ContactManager.getFavourites(), reloaded before each mapping and after each
     * favourite change; onContactsSearch uses it to mark favourite rows by contact id.
     */
    private List<ContactData> favouriteUsers = new ArrayList<>();
    private BlockFavouriteUsers blockFavouriteUsers;
    /**
     * Debounces the search field's text changes; a separate local DelayHelper guards the navbar
     * clicks.
     */
    private DelayHelper delayHelper = new DelayHelper();
    private static final int REQUEST_CONCRETE_PERMISSION_CONTACTS = 100;
    /**
     * Milliseconds used for the list fade out and in after a sort change and for deferring a
     * search while a transition runs.
     */
    private static final int FILTER_ANIM_TIME = 200;
    private Handler handler = new Handler();
    private Parcelable state;
    /**
     * Holds the recycler's layout manager state under the TAG key between onScreenHide and
     * onScreenShow.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_contacts;
    }

    /**
     * The call order matters: initOtherViews must find rlScreenContacts before
     * addAnimationOperations clones it. initNavbar must run before checkPermissions, whose granted
     * branch uses navbarButtonAdd and blockNavbar without null checks. The favourites and sort
     * blocks must exist before initContacts, because initContactsList puts their views into the
     * header and sort rows. The last step applies the sort type already held by the sort block.
     */
    @Override
    protected void init() {
        super.init();

        // Starts a contacts reload in ContactManager with a no-op completion; the list below is
        // built from whatever ContactManager.getContacts() returns at that moment.
        ContactManager.reinitContacts(() -> {
        });

        if (AppConfig.Featuers.isCanUseVirtualNumber()) { initViewModel(); }

        initOtherViews();
        addAnimationOperations();
        initSearchBar();
        initNavbar();
        initContactsRecycler();

        if(checkPermissions())
        {
            initFavouriteUsers();
            initSortContacts();
            initContacts();
            onSortingSelected(blockSortContacts.getSortType());
        }
    }

    /**
     * Both recyclers get a vertical LinearLayoutManager and the default animator; their adapters
     * are attached later by initContactsList and initSearchResultRecycler.
     */
    private void initContactsRecycler()
    {
        recycler = findView(R.id.recycler_contacts);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setItemAnimator(new DefaultItemAnimator());

        searchRecycler = findView(R.id.search_result);
        searchRecycler.setLayoutManager(new LinearLayoutManager(activity));
        searchRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * A new block is created on every call, and refresh calls this each time; the previous block's
     * view is replaced when the list is rebuilt.
     */
    private void initSortContacts()
    {
        blockSortContacts = new BlockSortContacts(this::onPickSortingClicked);
    }

    /**
     * The sort dialog starts from the current type, and the user's choice is delivered to
     * onSortingSelected.
     */
    private void onPickSortingClicked(SortContactsType sortType)
    {
        HelperContact.INSTANCE.openSortDialog(activity, sortType, this::onSortingSelected);
    }

    /**
     * Stores the new type, reloads contacts, and only after the reload fades the list out over
     * FILTER_ANIM_TIME. It rebuilds the rows while they are invisible, then fades them back in.
     * The sort block's loading indicator is hidden FILTER_ANIM_TIME after the fade-out ends, which
     * is when the fade-in finishes.
     */
    private void onSortingSelected(SortContactsType type)
    {
        blockSortContacts.changeSortType(type);
        ContactManager.reinitContacts(() -> UtilAnimation.alphaHide(recycler, FILTER_ANIM_TIME, () -> {
            blockSortContacts.getView().postDelayed(() -> blockSortContacts.hideLoading(), FILTER_ANIM_TIME);
            refreshContacts();
            UtilAnimation.alphaShow(recycler, FILTER_ANIM_TIME, () -> {
            });
        }));
    }

    /**
     * Only created when the virtual number feature is on. A null LiveData value is treated as
     * false, so the bubble is hidden.
     */
    private void initViewModel() {
        mSharedViewModel = ViewModelProviders.of(this).get(SharedViewModel.class);
        mSharedViewModel.hasNotificationEventsLd.observe(this, aBoolean -> showNotificationBubble(aBoolean != null ? aBoolean : false));
    }

    /**
     * Rebuilds the favourites block, the sort block and the whole list from scratch, but only when
     * the permission is granted. It then shows the sort block and hides the search result header.
     */
    private void refresh(){
        if(checkPermissions())
        {
            initFavouriteUsers();
            initSortContacts();
            initContacts();

            AndroidExtensionsKt.setVisible(blockSortContacts, true);
            if (tvSearchHeader != null) {
                AndroidExtensionsKt.setVisible(tvSearchHeader, false);
            }
        }
    }

    /**
     * Delivered by the swipe callback in initContactsList; any action other than CALL and
     * ADD_TO_FAV is handled as removal from favourites.
     */
    public enum CONTACT_ACTION {CALL, ADD_TO_FAV, DELETE_FROM_FAV}


    /**
     * Saves the scroll state first, while the current list still exists. If the navbar search view
     * is open, it is closed and the row filter cleared 500 ms later.
     */
    @Override
    public void onScreenHide() {
        super.onScreenHide();
        saveScrollPosition();

        if (blockNavbar != null && blockNavbar.isModeSearchable()) {
            view.postDelayed(()->
            {
                blockNavbar.hideSearchView();
                itemAdapter.filter(null);
            }, 500);

        }
    }

    /**
     * restoreScrollPosition only posts its work to the main queue, so the saved state is applied
     * after the synchronous rebuild in refresh() below. With permission, the search text is
     * cleared and the normal layout restored. The favourites block is shown only when the navbar
     * is not in search mode and the text is blank, and hidden whenever text remains.
     */
    @Override
    public void onScreenShow() {
        super.onScreenShow();
        restoreScrollPosition();
        if (blockUserStatus != null)
            blockUserStatus.refresh();

        if (checkPermissions()) {
            refresh();
            etSearch.setText("");
            etSearch.clearFocus();
            closeSearchMode();
        }

        if (blockNavbar != null && !blockNavbar.isModeSearchable()) {
            if (blockFavouriteUsers != null && UtilText.isBlank(etSearch.getText().toString())) {
                blockFavouriteUsers.show(false);
            }
        }
        if (UtilText.isNotBlank(etSearch.getText().toString()) && blockFavouriteUsers != null)
            blockFavouriteUsers.hide();
    }

    /**
     * Wires the inline search field. Each edit is passed to delayHelper with DelayHelper's DELAY,
     * and the clear button and a touch on the empty field switch between the normal and search
     * layouts.
     */
    private void initSearchBar() {
        searchBarContainer = findView(R.id.searchbar_ios);
        etSearch = view.findViewById(R.id.searchbar_edit);
        ivClearSearch = view.findViewById(R.id.searchbar_clear);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The delayed block moves to the UI thread before touching views. It hides the
                // favourites block for non-blank text and shows it otherwise, then runs
                // onContactsSearch. During a layout transition the search is re-posted
                // FILTER_ANIM_TIME later so the list is not rebuilt mid-animation.
                delayHelper.invokeWaitThenInvokeLast(() -> {
                    activity.runOnUiThread(() -> {
                        if (UtilText.isNotBlank(editable.toString())){
                            blockFavouriteUsers.hide(false);
                        }
                             else blockFavouriteUsers.show(false);
                         if (itemAdapter != null) {
                         if (isConstraintsAnimating) {
                             handler.postDelayed(() -> onContactsSearch(editable.toString()), FILTER_ANIM_TIME);
                         } else {
                             onContactsSearch(editable.toString());
                         }
                        }
                    });
                    return Unit.INSTANCE;
                }, DelayHelper.Companion.getDELAY());
            }
        });

        ivClearSearch.setOnClickListener(t -> closeSearchMode());

        // Only a touch on an empty field starts the search-mode layout; returning false lets the
        // EditText still process the touch for focus and cursor.
        etSearch.setOnTouchListener((view, motionEvent)->
        {
            if (etSearch.getText().toString().isEmpty())
            {
                animateSearchMode(true, null);
            }
            return false;
        });
    }

    /**
     * Clearing the text fires the watcher, which later rebuilds the full list. The keyboard is
     * hidden only when the transition back to the normal layout ends.
     */
    private void closeSearchMode() {
        etSearch.setText("");
        animateSearchMode(false, ()-> UtilsKeyboard.INSTANCE.hide(activity));
    }

    /**
     * Counts as search mode while text is non-blank or the field has focus, so a focused empty
     * field still makes back close search.
     */
    private boolean isInSearchMode() {
        return UtilText.isNotBlank(etSearch.getText()) || etSearch.hasFocus();
    }

    /**
     * Animates the root layout to the search or normal constraint set. Requests made while another
     * transition is running are dropped, including their onAnimationEnd callback, and nothing
     * happens below API 19. beginDelayedTransition must be called before applyTo so ChangeBounds
     * records the old bounds and animates to the new ones. The clear button is disabled for the
     * duration.
     */
    private void animateSearchMode(boolean searchMode, ITaskComplete onAnimationEnd) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isConstraintsAnimating)
            {
                androidx.transition.Transition transition = new androidx.transition.ChangeBounds();
                transition.addListener(new androidx.transition.Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(@NonNull androidx.transition.Transition transition) {
                        isConstraintsAnimating = true;
                        ivClearSearch.setEnabled(false);
                    }

                    @Override
                    public void onTransitionEnd(@NonNull androidx.transition.Transition transition) {
                        isConstraintsAnimating = false;
                        ivClearSearch.setEnabled(true);
                        if (onAnimationEnd != null) {
                            onAnimationEnd.complete();
                        }
                    }

                    @Override
                    public void onTransitionCancel(@NonNull androidx.transition.Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(@NonNull androidx.transition.Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(@NonNull androidx.transition.Transition transition) {
                    }
                });

                TransitionManager.beginDelayedTransition(rlScreenContacts, transition);

                ConstraintSet constraint;

                if (searchMode) {
                    constraint = searchConstraints;
                } else {
                    constraint = normalConstraints;
                }

                constraint.applyTo(rlScreenContacts);
            }
        }

    }

    /**
     * Must run after initOtherViews, because cloning reads the constraints of the already found
     * rlScreenContacts.
     */
    private void addAnimationOperations() {
        normalConstraints =  new ConstraintSet();
        // normalConstraints is the normal layout taken from the live view. searchConstraints is the
        // search-mode layout loaded from its own file.
        normalConstraints.clone(rlScreenContacts);
        searchConstraints =  new ConstraintSet();
        // Cloning from a layout resource takes constraints by view id, so the ids in the
        // search-mode layout must match those in the screen layout.
        searchConstraints.clone(getContext(), R.layout.screen_contacts_search_mode);
    }

    /**
     * Finds the root and search header and takes the rootConstraintSet snapshot before any
     * transition changes the layout. The account-choose action opens the account switch sheet.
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

    /**
     * Builds the navbar with the user status block as its main content and an add button that
     * opens the contact editor for a new contact with no number. With the virtual number feature
     * it also adds a notifications button with an event bubble, and taps on the status block or
     * avatar open the account switch sheet. Without the feature the status arrow is hidden and
     * those taps open the profile screen.
     */
    private void initNavbar() {

        switchAccountDialog = new SwitchAccountDialog(Objects.requireNonNull(getActivity()));
        blockUserStatus = new BlockUserStatus(
                LayoutInflater.from(activity)
                        .inflate(R.layout.block_user_status_new, null)
        );

        blockNavbar = new BlockNavigationBar(view, "");
        blockNavbar.setMainContent(blockUserStatus);
        blockNavbar.setBackgroundColor(R.color.bg_white);
        blockNavbar.setContentColor(R.color.immo_mts_black);

        navbarButtonAdd = ToolbarUtilKt.createMenuItemView(getContext(), R.drawable.add_big_ico);
        blockNavbar.addMenuViewInFront(navbarButtonAdd, (view) -> {
            ScreenEditContact nextScr = new ScreenEditContact();
            nextScr.createNewWithNumber(null);
            showScreen(nextScr);
        });

        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            View menuView = ToolbarUtilKt.createMenuItemView(getContext(), R.drawable.ic_notification);
            notificationEventsBubble = menuView.findViewById(R.id.bubble);
            // The notifications screen slides in from the bottom, launched through
            // NavigationAnimationHelper.navigate with the given 800 argument.
            blockNavbar.addMenuView(menuView, view -> NavigationAnimationHelper.INSTANCE.navigate(() -> {
                Navigation.showScreen(new NotificationsFragment(), R.animator.slide_from_bottom);
                return Unit.INSTANCE;                           }, 800));

            ((LinearLayout.LayoutParams) menuView.getLayoutParams()).rightMargin = (int) this.activity.getResources().getDimension(R.dimen.screen_padding);

            // One DelayHelper shared by the avatar and status-block click handlers, separate from
            // the search field's delayHelper.
            DelayHelper delayHelper = new DelayHelper();
            if (blockUserStatus.getAvatarView() != null) {
                blockUserStatus.getAvatarView().setOnClickListener(view -> delayHelper.invokeWait(() -> {
                    showTopSheetDialog();
                    return Unit.INSTANCE;
                }, DelayHelper.Companion.getDELAY()));
            }
            blockUserStatus.getView().setOnClickListener(view -> delayHelper.invokeWait(() -> {
                showTopSheetDialog();
                return Unit.INSTANCE;
            }, DelayHelper.Companion.getDELAY()));
        } else {
            blockUserStatus.hideArrow();
            if (blockUserStatus.getAvatarView() != null) {
                blockUserStatus.getAvatarView().setOnClickListener(view -> Navigation.showScreen(ProfileFragment.Companion.getInstance()));
            }
            blockUserStatus.getView().setOnClickListener(view -> Navigation.showScreen(ProfileFragment.Companion.getInstance()));
        }
    }

    /**
     * Only edits the given set: it pins the bottom of the search result container to the top of
     * the bottom navigation block. The caller applies it.
     */
    private void changeConstraints(ConstraintSet constraintSet) {
        constraintSet.connect(com.mts.talker.R.id.search_result_container, ConstraintSet.BOTTOM, com.mts.talker.R.id.block_bottom_navigation, ConstraintSet.TOP);
    }

    /**
     * Rebuilt on every navbar search open: a new adapter filled with every contact. Its filter
     * lowercases the query and the display name, stores the query on the item, and leaves the
     * match decision to SearchUtil.searchContact. Old sticky decorations are removed before the
     * new one is added so headers are not drawn twice, and data changes invalidate the cached
     * headers.
     */
    private void initSearchResultRecycler() {
        ContactsAdapter contactsAdapter = new ContactsAdapter();

        searchItemAdapter = new ItemAdapter();
        searchItemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            String filterStr = String.valueOf(constraint).toLowerCase();
            String contactDisplayName = ContactManager.getDisplayName(item.getContact()).toLowerCase();
            item.setSearchText(filterStr);
            return SearchUtil.searchContact(contactDisplayName, filterStr);
        });

        List<ContactItem> itemList = initContactsListItems(ContactManager.getContacts());
        searchItemAdapter.add(itemList);
        searchFastAdapter = FastAdapter.with(searchItemAdapter);
        searchFastAdapter.withSelectable(true);
        searchFastAdapter.setHasStableIds(true);
        searchRecycler.setAdapter(contactsAdapter.wrap(searchFastAdapter));
        searchFastAdapter.notifyAdapterDataSetChanged();

        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(contactsAdapter);
        removeStickyDecorations(searchRecycler);
        searchRecycler.addItemDecoration(decor);
        contactsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decor.invalidateHeaders();
            }
        });
    }

    /**
     * Walks from the last index down so removing one decoration does not shift the ones not yet
     * checked. With sticky decorations at indices 1 and 2 and another at 0, index 2 is removed,
     * then 1, and 0 is kept.
     */
    private void removeStickyDecorations(RecyclerView rv) {
        for (int i = rv.getItemDecorationCount() - 1; i >= 0; i--) {
            if (rv.getItemDecorationAt(i) instanceof StickyRecyclerHeadersDecoration) {
                rv.removeItemDecorationAt(i);
            }
        }
    }

    private void showProfileScreen() {
        Navigation.showScreen(AccountWebFragment.Companion.getInstance());
    }

    /**
     * The first callback switches to the chosen profile; the second refreshes the status block.
     */
    private void showTopSheetDialog() {
        switchAccountDialog.showTopSheetDialog(
                (profile) -> {
                    onSwitchAccountClicked(profile);
                    return null;
                },
                () -> {
                        refreshUserStatus();
                    return null;
                }
        );
    }

    private void refreshUserStatus() {
        blockUserStatus.refresh();
    }

    /**
     * Switches the profile by its instance id, then redraws the status block and the bottom
     * navigation for the new account.
     */
    private void onSwitchAccountClicked(AuthProfile newProfile) {
        ControllerAuth.INSTANCE.changeProfile(newProfile.getInstance_id());
        blockUserStatus.showUsernamePlaceholder(false);
        blockUserStatus.refresh();
        bottomNavigation.refresh();
    }

    /**
     * Does nothing when the feature is off or before initNavbar has created the bubble.
     */
    private void showNotificationBubble(boolean show) {
        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            if (notificationEventsBubble == null) {
                return;
            }
            if (show) {
                notificationEventsBubble.setVisibility(View.VISIBLE);
            } else {
                notificationEventsBubble.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new block per call. Long-pressing a favourite opens the same contact dialog as a list row,
     * and the block's add action reuses actionAddToFavourite.
     */
    private void initFavouriteUsers() {
        blockFavouriteUsers = new BlockFavouriteUsers();
        blockFavouriteUsers.setLongClickListener(contactData -> {
            if (contactData != null) {
                openContactDialog(contactData);
            }
        });
        blockFavouriteUsers.setOnAddFavouriteListener(this::actionAddToFavourite);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the status block before the base class tears the screen down.
     */
    @Override
    public void onDestroy() {

        if(blockUserStatus != null)
        {
            blockUserStatus.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * For the contacts request the search bar is shown and the permission block hidden whatever
     * grantResults say; the refresh() call then runs checkPermissions, which shows the block again
     * if access is still missing. Request code 555 only updates the bottom navigation. True marks
     * the result as handled here.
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
     * With permission the list is rebuilt and the text cleared. The normal constraint set is
     * applied directly, with no transition, and the keyboard hidden. The status block is refreshed
     * either way.
     */
    @Override
    public boolean onActivityResume() {

        if (checkPermissions()) {
            refresh();
            etSearch.setText("");
            normalConstraints.applyTo(rlScreenContacts);
            UtilsKeyboard.INSTANCE.hide(activity);
        }
        if (blockUserStatus != null)
            blockUserStatus.refresh();

        return super.onActivityResume();
    }

    /**
     * Back first leaves search mode and consumes the event; only outside search mode does it reach
     * the base class.
     */
    @Override
    public boolean onActivityBack() {
        if (isInSearchMode()) {
            closeSearchMode();
            return true;
        }
        return super.onActivityBack();
    }

    /**
     * Destroys the status block before the view hierarchy is released by the base class.
     */
    @Override
    public void onDestroyView() {
        if(blockUserStatus != null)
        {
            blockUserStatus.destroy();
        }

        super.onDestroyView();
    }

    /**
     * Also syncs the UI with the permission state. Without contacts access it shows the permission
     * block, hides the search bar, the add button and the search icon, and returns false. With
     * access it hides both permission blocks and shows the add button and search icon. The granted
     * branch requires initNavbar to have run.
     */
    private boolean checkPermissions() {
        //проверка разрешений
        boolean hasPermissions = HelperPermissions.hasContactsPermissions(App.getActivity());

        if (!hasPermissions) {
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

        if(blockMicroPermission != null) {
            blockMicroPermission.setVisibility(View.GONE);
        }

        if (blockContactsPermission != null) {
            blockContactsPermission.setVisibility(View.GONE);
        }

        navbarButtonAdd.setVisibility(View.VISIBLE);
        blockNavbar.showSearchIco();

        return true;
    }

    /**
     * The container is disabled while the adapters are rebuilt and re-enabled afterwards. With
     * more than 20 contacts the recycler is given a fixed 2000 dp height converted to pixels; with
     * 20 or fewer its layout height is left as is. An empty list clears the existing rows instead
     * of building adapters.
     */
    protected void initContacts() {
        AndroidExtensionsKt.enableContainer(rlScreenContacts, false);
        List<ContactData> contacts = ContactManager.getContacts();


        if(contacts.size() > 20)
        {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recycler.getLayoutParams();
            params.height = UtilsDisplay.INSTANCE.dpToPx(App.getContext(), 2000);
            recycler.setLayoutParams(params);
        }


        this.contacts = contacts;

        if (contacts == null || contacts.isEmpty()) {
            clearContactsIfNeeded();
        } else {
            List<ContactItem> contactItems = initContactsListItems(contacts);
            initContactsList(contactItems);
        }

        if (rlScreenContacts == null) {
            initOtherViews();
        }


        if (rlScreenContacts != null)
            AndroidExtensionsKt.enableContainer(rlScreenContacts, true);
    }

    /**
     * Same as initContacts but without the height change; it reuses the existing adapters when all
     * of them exist.
     */
    protected void refreshContactsList() {
        AndroidExtensionsKt.enableContainer(rlScreenContacts, false);
        List<ContactData> contacts = ContactManager.getContacts();
        if (contacts == null || contacts.isEmpty()) {
            clearContactsIfNeeded();
        } else {
            List<ContactItem> contactItems = initContactsListItems(contacts);
            refreshContactsList(contactItems);
        }
        AndroidExtensionsKt.enableContainer(rlScreenContacts, true);
    }

    /**
     * Builds plain rows without section headers and puts them into the main list. It returns null
     * when ContactManager has no contacts.
     */
    protected List<ContactItem> refreshContactsSearchList() {
        List<ContactData> contacts = ContactManager.getContacts();
        if (!contacts.isEmpty()) {
            List<ContactItem> contactItems = initContactsSearchListItems(contacts);
            refreshContactsList(contactItems);

            return contactItems;
        }

        return null;
    }

    /**
     * Clears only when all three adapters exist, so before the first build it does nothing.
     */
    private void clearContactsIfNeeded() {
        if (headerAdapter != null && itemAdapter != null && sortAdapter != null) {
            headerAdapter.clear();
            sortAdapter.clear();
            itemAdapter.clear();
        }
    }

    /**
     * Reloads the favourites cache first so the mapper marks favourites against the current set.
     * The mapper receives the tap and long-press handlers and the sort type stored in
     * BlockSortContacts' companion.
     */
    protected List<ContactItem> initContactsListItems(List<ContactData> contacts) {
        refreshFavoriteUsers();
        return ContactsMapper.INSTANCE.mapContacts(contacts,
                favouriteUsers,
                this::actionContactOpen,
                this::openContactDialog,
                BlockSortContacts.Companion.getSortType());
    }

    /**
     * One row per contact, in the given order, with the header cleared so no section grouping is
     * attached.
     */
    protected List<ContactItem> initContactsSearchListItems(List<ContactData> contacts) {
        List<ContactItem> result = new ArrayList<>();
        for (ContactData cnt : contacts) {
            ContactItem item = new ContactItem(cnt);
            item.setHeader(null);
            result.add(item);
        }

        return result;
    }

    /**
     * Updates in place when the recycler and all adapters exist, re-adding the header and sort
     * rows with the current blocks' views; otherwise it builds everything through
     * initContactsList.
     */
    protected void refreshContactsList(List<ContactItem> contactItems) {
        if (recycler != null
            && itemAdapter != null
            && headerAdapter != null
            && sortAdapter != null
            && fastAdapter != null) {

            headerAdapter.clear();
            sortAdapter.clear();
            itemAdapter.clear();

            itemAdapter.add(contactItems);
            headerAdapter.add(new ContactsHeader(blockFavouriteUsers.getView()));
            sortAdapter.add(new ContactsSort(blockSortContacts.getView()));
        } else {
            initContactsList(contactItems);
        }
    }

    /**
     * Drops the old adapters and builds a fresh FastAdapter whose positions run header row, sort
     * row, then contacts. The item filter matches the start of the lowercased display name or the
     * start of any word after a space. For "Anna Petrova", "pet" matches through " pet", while
     * "tro" does not.
     */
    protected void initContactsList(List<ContactItem> contactItems) {
        refreshAdapters();

        ContactsAdapter contactsAdapter = new ContactsAdapter<>();

        headerAdapter = new ItemAdapter<>();
        sortAdapter = new ItemAdapter<>();
        itemAdapter = new ItemAdapter<>();
        itemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            //filter by first name or last name
            String filterStr = String.valueOf(constraint).toLowerCase();
            String contactDisplayName = ContactManager.getDisplayName(item.getContact()).toLowerCase();

            return contactDisplayName.startsWith(filterStr)
                    || contactDisplayName.contains(" " + filterStr);
        });


        fastAdapter = FastAdapter.with(Arrays.asList(headerAdapter, sortAdapter, itemAdapter));
        fastAdapter.withSelectable(true);
        fastAdapter.setHasStableIds(true);

        recycler.setAdapter(contactsAdapter.wrap(fastAdapter));


        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(contactsAdapter);
        removeStickyDecorations(recycler);
        recycler.addItemDecoration(decor);

        headerAdapter.add(new ContactsHeader(blockFavouriteUsers.getView()));
        sortAdapter.add(new ContactsSort(blockSortContacts.getView()));
        itemAdapter.add(contactItems);

        contactsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decor.invalidateHeaders();
            }
        });

        // Detaches the previous helper so a rebuilt list does not handle each swipe twice.
        if (itemTouchHelperWrapper != null){
            itemTouchHelperWrapper.attachToRecyclerView(null);
        }

        // Swipes left or right report an action for a view holder. The holder's global position is
        // converted to an itemAdapter index by subtracting the rows above the contacts: with
        // header and sort rows, global position 5 is contact index 3.
        recyclerItemTouchHelper = new RecyclerItemTouchHelper(activity, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ((viewHolder, action) -> {
            int actionPosition = fastAdapter.getHolderAdapterPosition(viewHolder);
            ContactData contact = null;
            // while searching the sort row is removed, so only the header precedes the items
            if (etSearch != null && !etSearch.getText().toString().isEmpty()) {
                contact = ((ContactItem) itemAdapter.getAdapterItem(actionPosition - 1)).getContact();
            } else {
                contact = ((ContactItem) itemAdapter.getAdapterItem(actionPosition - 2)).getContact();
            }
            if (action == CONTACT_ACTION.CALL) {
                // A call first performs the row's click and then starts the call flow for the same
                // contact.
                viewHolder.itemView.performClick();
                actionContactCall(contact);
            } else if (action == CONTACT_ACTION.ADD_TO_FAV) {
                actionAddToFavourite(contact);
            } else {
                actionDeleteFromFavourite(contact);
            }
        }));

        itemTouchHelperWrapper = new ItemTouchHelper(recyclerItemTouchHelper);
        itemTouchHelperWrapper.attachToRecyclerView(recycler);
    }

    /**
     * Clears and forgets the three adapters and the FastAdapter so initContactsList always starts
     * from empty adapters.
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

    private void showChangeFavouriteUsersOrder() {
    }

    /**
     * Refreshes the favourites block, then swaps all contact rows for a newly mapped list and
     * notifies the whole adapter. The header and sort rows stay in place. Without adapters it
     * falls back to refreshContactsList.
     */
    @Override
    public void refreshContacts() {
        if (blockFavouriteUsers != null) {
            blockFavouriteUsers.refresh();
        }
        if (itemAdapter!= null && headerAdapter != null  && sortAdapter != null) {
            itemAdapter.removeRange(0, itemAdapter.getItemList().size());
            List<ContactItem> itemList = initContactsListItems(ContactManager.getContacts());
            itemAdapter.add(itemList);
            fastAdapter.notifyAdapterDataSetChanged();
        } else {
            refreshContactsList();
        }
    }

    /**
     * Results are visible only for a non-empty query; INVISIBLE keeps the recycler's space in the
     * layout. The empty-state view is decided 500 ms after filtering, from the filtered item
     * count.
     */
    @Override
    public void onSearchTextChange(String query) {
        if (query != null && query.length() != 0) {
            searchRecycler.setVisibility(View.VISIBLE);
        } else {
            searchRecycler.setVisibility(View.INVISIBLE);
        }

        if (searchItemAdapter != null) {
            searchItemAdapter.filter(query);
        }

        View emptySearch = findView(R.id.empty_search_container);
        if (query != null && query.length() != 0) {
            new Handler().postDelayed(() -> {
                if (searchItemAdapter.getAdapterItemCount() == 0) {
                    emptySearch.setVisibility(View.VISIBLE);
                } else {
                    emptySearch.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            emptySearch.setVisibility(View.GONE);
        }
    }

    /**
     * Clones the current layout rather than the snapshot, anchors the results above the bottom
     * navigation and animates the change. It then builds a new search adapter, kept hidden until a
     * query arrives.
     */
    @Override
    public void onSearhcViewOpen() {

        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(rlScreenContacts);
        changeConstraints(constraint);
        TransitionManager.beginDelayedTransition(rlScreenContacts);
        constraint.applyTo(rlScreenContacts);
        searchRecycler.setVisibility(View.INVISIBLE);
        initSearchResultRecycler();
    }

    /**
     * Animates back to the first-inflation snapshot, empties the results and re-runs
     * checkPermissions to restore the navbar icon and add button for the current permission state.
     */
    @Override
    public void onSearchViewClose() {

        TransitionManager.beginDelayedTransition(rlScreenContacts);
        if (searchItemAdapter != null) {
            searchItemAdapter.clear();
        }

        rootConstraintSet.applyTo(rlScreenContacts);
        searchRecycler.setVisibility(View.INVISIBLE);
        checkPermissions();
    }

    /**
     * Clears the favourite flag on every row whose identifier equals the contact's id.
     */
    private void updateFavButton(ContactData contactData) {
        if (itemAdapter != null) {
            for (ContactItem contactItem : (List<ContactItem>) itemAdapter.getItemList().getItems()) {
                if (contactItem.getIdentifier() == contactData.getContactId()) {
                    contactItem.setFavorite(false);
                }
            }
        }
    }

    /**
     * Only stores a non-null state, so a failed save keeps the previously saved one.
     */
    private void saveScrollPosition() {
        if (recycler != null) {
            state = recycler.getLayoutManager().onSaveInstanceState();
            if (state != null)
                bundle.putParcelable(TAG, state);
        }

    }

    /**
     * The bundle is always set, so the restore is always posted. It runs after the current
     * message, once any synchronous rebuild has attached the new adapter.
     */
    private void restoreScrollPosition() {
        if (bundle != null) {
            new Handler().post(()->{
                state = bundle.getParcelable(TAG);
                recycler.getLayoutManager().onRestoreInstanceState(state);
            });

        }

    }

    /**
     * The main-number option is offered only when the contact has more than one phone. Favourite
     * changes from the dialog repaint the whole list. The final callback clears the swipe helper's
     * cancel-animation flag.
     */
    private void openContactDialog (ContactData contactData) {
        boolean showMainNumber = false;

        if (contactData.getPhoneList().size() > 1) {
            showMainNumber = true;
        }

        HelperContact.INSTANCE.openContactInfoDialog(activity,
                ContactManager.isFavourite(contactData),
                showMainNumber,
                new HelperContact.IContactDialogListener() {
                    @Override
                    public void chooseMainNumber() {
                        actionChangeMainNumber(contactData);
                    }

                    @Override
                    public void contactInfo() {
                        actionContactOpen(contactData);
                    }

                    @Override
                    public void addToFavourite() {
                        actionAddToFavourite(contactData);
                        fastAdapter.notifyAdapterDataSetChanged();
                    }

                    @Override
                    public void deleteFromFavourite() {
                        actionDeleteFromFavourite(contactData);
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

    private void actionContactOpen(ContactData contactData) {
        ScreenContactInfo screenContactInfo = new ScreenContactInfo();
        screenContactInfo.setContactData(contactData);
        showScreen(screenContactInfo);
    }

    /**
     * Resolves the contact's main number first; a null result ends the flow. Otherwise the
     * Bluetooth permission dialog runs before the outgoing call screen opens.
     */
    private void actionContactCall(ContactData contactData) {
        ContactManager.requestMainMsisdn(contactData, false, newPhone -> {
            if (newPhone != null) {
                HelperPermissions.showBluetoothPermissionDialogAndRun(activity, () -> {
                    Engine.openScreenCallOutgoing(activity, newPhone);
                    return Unit.INSTANCE;
                });
            }
        });
    }

    /**
     * Only contacts with more than one phone can change their main number; a toast confirms the
     * change.
     */
    private void actionChangeMainNumber(ContactData contactData) {
        if (contactData.getPhoneList().size() > 1) {
            DialogContactNumbers.open(contactData, false, newPhone -> toast("Номер для звонков изменён"));
        }
    }

    private void actionContactFavorite (ContactData contactData) {
        if (blockFavouriteUsers != null) {
            blockFavouriteUsers.add(contactData);
        }
    }

    /**
     * Does nothing when ContactManager already lists the contact as favourite, compared with
     * List.contains. Any pending removal snackbar is dismissed first, so its undo can no longer
     * apply. Rows are matched by contact id, so duplicates of the same contact are all marked.
     */
    private void actionAddToFavourite(ContactData contactData) {
        //если в избранном не был этот контакт, то:
       if (!ContactManager.getFavourites().contains(contactData)) {
           if (timerSnackBar != null) {
               timerSnackBar.dismiss();
           }
           //добавляем контакт в избранное
           actionContactFavorite(contactData);
           //устанавливаем метку isFavourite для нашего контакта, такого же, как тот, который был кликнут и добавлен в избранное
           for (int i = 0; i < itemAdapter.getAdapterItemCount(); i++) {
               if (((ContactItem) itemAdapter.getAdapterItem(i)).getContact().getContactId() == contactData.getContactId()) {
                   ((ContactItem) itemAdapter.getAdapterItem(i)).setFavorite(true);
               }
           }
           //обновляем список с избранными контактами
           refreshFavoriteUsers();
       }
    }

    /**
     * Rows are matched by contact id, as in actionAddToFavourite. The snackbar text uses a full
     * name built from first name, surname and middle name when name data is present, and
     * ContactManager's display name otherwise.
     */
    private void actionDeleteFromFavourite(ContactData contactData) {
        //достаем контакт с блока с избранными контактами и удаляем его оттуда
        if (blockFavouriteUsers != null) {
            blockFavouriteUsers.delete(contactData);
        }
        //удаляем метку isFavourite для нашего контакта
        for (int i = 0; i < itemAdapter.getAdapterItemCount(); i++) {
            if (((ContactItem) itemAdapter.getAdapterItem(i)).getContact().getContactId() == contactData.getContactId()) {
                ((ContactItem) itemAdapter.getAdapterItem(i)).setFavorite(false);
            }
        }
        //обновляем список с избранными контактами
        refreshFavoriteUsers();

        ContactDisplayName displayName = null;

        if(contactData.hasNameDataAndIsNotEmpty())
        {
            displayName = new ContactDisplayFullName(contactData.getNameData().getFirstName(), contactData.getNameData().getSurname(), contactData.getNameData().getMiddleName());
        }
        else
        {
            displayName = new ContactSimpleDisplayName(ContactManager.getDisplayName(contactData));
        }

        timerSnackBar = new TimerSnackBar();

        // The snackbar lasts 5000 ms. Its cancel action re-adds the contact and repaints the list,
        // but while the swipe helper's animation is running it does nothing and returns false.
        timerSnackBar.make(rlScreenContacts, "Вы удалили контакт " + displayName.format(requireContext()) + " из Избранных", 5000).setCancelAction(()-> {
            if (!recyclerItemTouchHelper.isAnimInProses()) {
                actionAddToFavourite(contactData);
                fastAdapter.notifyAdapterDataSetChanged();
                return true;
            } else return false;
        }).show();
    }

    /**
     * Rebuilds the contact rows for a query. A non-empty query keeps contacts whose composite name
     * contains it anywhere, ignoring case, so "ann" matches "Joanna Smith" here although the item
     * filter in initContactsList would not. It then hides the favourites and sort blocks and
     * titles the result header. An empty query restores the fully mapped list and the sort row.
     * Every resulting row then gets tap and long-press handlers and its favourite flag.
     */
    private void onContactsSearch (String query) {
        List<ContactItem> itemList = null;

        if (itemAdapter != null) {
            itemAdapter.removeRange(0, itemAdapter.getItemList().size());

            List<ContactData> contacts = ContactManager.getContacts();

            if (query != null && !query.isEmpty()) {
                List<ContactData> filteredCntList = new ArrayList<>();

                for (ContactData cnt : contacts) {
                    String contactDisplayName = cnt.getCompositeName();
                    if (contactDisplayName != null && contactDisplayName.toLowerCase().contains(query.toLowerCase())) {
                        filteredCntList.add(cnt);
                    }
                }
                showNonSearchViews(false);
                itemList = initContactsSearchListItems(filteredCntList);
                for (ContactItem item : itemList) {
                    item.setSearchText(query);
                }
                itemAdapter.add(itemList);
                sortAdapter.clear();
                AndroidExtensionsKt.setVisible(tvSearchHeader,true);

                if (itemAdapter.getAdapterItemCount() > 0) {
                    tvSearchHeader.setText(R.string.search_header);
                } else {
                    tvSearchHeader.setText(R.string.not_found);
                }
            } else {
                showNonSearchViews(true);
                itemList = initContactsListItems(contacts);
                for (ContactItem item : itemList) {
                    item.setSearchText(null);
                }
                itemAdapter.add(itemList);
                if (sortAdapter.getAdapterItemCount() <= 0) {
                    sortAdapter.add(new ContactsSort(blockSortContacts.getView()));
                }
                AndroidExtensionsKt.setVisible(tvSearchHeader, false);
            }
            fastAdapter.notifyAdapterDataSetChanged();
        } else {
            itemList = refreshContactsSearchList();
        }

        // Favourite flags are set by comparing contact ids with the cached favouriteUsers. The
        // adapter is notified once per row, unless a transition is running.
        for (ContactItem item : itemList) {
            item.setClickItem(view -> {
                actionContactOpen(item.getContact());
            });

            item.setClickLongItem(view -> {
                openContactDialog(item.getContact());
                return true;
            });
            for (ContactData contactData : favouriteUsers) {
                if (contactData.getContactId() == item.getContact().getContactId()) {
                    item.setFavorite(true);
                }
            }
            if (!isConstraintsAnimating)
                fastAdapter.notifyAdapterDataSetChanged();
        }
    }

    /**
     * Hides or shows the favourites block and the sort block together, so search results appear
     * without them.
     */
    private void showNonSearchViews(boolean show) {
        if (!show) {
            blockFavouriteUsers.hide(false);
        } else {
            blockFavouriteUsers.show(false);
        }
        AndroidExtensionsKt.setVisible(blockSortContacts, show);

    }
}
