/*
 * Call-history screen with two pager tabs: one lists all calls and one lists only missed calls,
 * each shown by its own BlockCallsHistory fragment. init builds the navbar, both list blocks, the
 * pager that hosts them, the tab strip and then the history, and each step needs the objects made
 * by the one before. History from HelperCallHistory is bound once as a full set and later as
 * updates, and the missed list is filtered from the same data. Checking items in either list puts
 * the navbar into an edit mode with check-all and delete actions for the active tab. The back
 * button, a tab change or zero checked items return it to view mode.
 */
package ru.telvolin.connect.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.views.widgets.CustomViewPager;
import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockCallsHistory;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.BlockTabs;
import ru.telvolin.connect.blocks.BlockUserStatus;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.helpers.HelperCallHistory;
import ru.telvolin.connect.helpers.HelperNotifications;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.history.CallHistoryModel;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;
import ru.telvolin.connect.screens.profile.ProfileFragment;

public class ScreenHistoryOld extends AScreenBottomNavigation implements IScreenContacts, BlockCallsHistory.IHandlerForEmptyCalls {

    //region CONSTANTS

    private static int LEVEL_ALL = 0;
    /**
     * Tab index of the missed-calls list. Together with LEVEL_ALL (0) it serves both as the pager
     * position in getItem and as the value compared with blockTabs.getActiveIndex().
     */
    private static int LEVEL_MISSED = 1;

    /**
     * Values of currentMode: view shows the user-status block in the navbar, and edit replaces it
     * with a checked-count title and action icons.
     */
    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;

    //endregion

    //region FIELDS

    private int currentMode = MODE_VIEW;
    /**
     * Read once by initTabs, so setDefaultTabMissed changes the opening tab only if it is called
     * before init runs.
     */
    private int defaultActiveTab = LEVEL_ALL;

    // Blocks
    private BlockNavigationBar blockNavbar;
    private BlockUserStatus blockUserStatus;
    private BlockTabs blockTabs;
    private CustomViewPager pager;
    private BlockCallsHistory blockAllCalls;
    private BlockCallsHistory blockMissedCalls;

    //endregion

    //region OVERRIDE METHODS

    @Override
    public boolean onActivityBack() {
        // Leaving edit mode restores the normal navbar first, and the result of super still
        // decides whether back is consumed.
        if (currentMode == MODE_EDIT) {
            setModeView();
        }
        return super.onActivityBack();
    }

    @Override
    public void onScreenShow() {
        // Each time the screen is shown, the status header is refreshed and history is requested
        // again, to be bound as an update.
        blockUserStatus.refresh();

        refreshContacts();
    }

    @Override
    public boolean onActivityResume() {
        blockUserStatus.refresh();

        return super.onActivityResume();
    }

    @Override
    public void onDestroyView() {
        blockUserStatus.destroy();

        super.onDestroyView();
    }

    @Override
    public boolean onActivityRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // The microphone permission result is reported as handled with no further action, so the
        // base class does not process it.
        if (code == HelperPermissions.RESULT_MICRO) {
            return true;
        }
        return super.onActivityRequestPermissionsResult(code, permissions, grantResults);
    }

    @Override
    public void refreshContacts() {
        // The callback binds with onlyUpdate true, so the existing lists are updated rather than
        // replaced.
        HelperCallHistory.get(calls -> bindHistory(calls, true));
    }

    //endregion

    //region PUBLIC METHODS

    public void setDefaultTabMissed() {
        defaultActiveTab = LEVEL_MISSED;
    }

    //endregion

    //region IMPLEMENTED METHODS

    @Override
    public void removeGagEmptyCalls() {

    }

    @Override
    public void setGagEmptyCalls() {

    }

    //endregion

    //region PROTECTED METHODS

    /**
     * Инициализация элементов экрана.
     */
    @Override
    protected void init() {
        // The missed-call counter and its notification are cleared as soon as the history screen
        // is built.
        HelperNotifications.resetMissedCallsAndHideNotification();
        super.init();

        initNavbar();                 // Панель навигации.
        // initPages must come before initPager because the adapter returns blockAllCalls and
        // blockMissedCalls, and initPager before initTabs because the tab strip is bound to pager.
        initPages();                  // Вкладки.
        initPager();                  // Pager для вкладок.
        initTabs();                   // Вкладки для истории.
        // History is bound last, once both blocks exist; bindHistory returns early if either is
        // null.
        initHistory();                // Инициализация истории.
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_history;
    }

    //endregion

    //region PRIVATE METHODS

    //region INIT

    /**
     * Инициализация верхней панели навигации.
     */
    private void initNavbar() {
        // The status block is inflated without being attached to the screen view, then placed into
        // the navbar as its main content.
        blockUserStatus = new BlockUserStatus(LayoutInflater.from(activity).inflate(R.layout.block_user_status, (ViewGroup) view, false));
        blockUserStatus.setTitle(activity.getString(R.string.navbar_title_history));

        // Панель навигации.
        blockNavbar = new BlockNavigationBar(view, "");
        blockNavbar.setBackgroundColor(R.color.header_bg);
        blockNavbar.setMainContent(blockUserStatus);
        // Tapping the avatar, if the status block has one, replaces this screen with the profile
        // screen.
        if (blockUserStatus.getAvatarView() != null) {
            blockUserStatus.getAvatarView().setOnClickListener(view -> showScreen(ProfileFragment.Companion.getInstance(), ScreenShowMode.REPLACE));
        }
    }

    /**
     * Инициализация вкладок.
     */
    private void initTabs() {
        blockTabs = new BlockTabs(getActivity(), getView());
        blockTabs.setTabs(R.string.history_tab_title_all, R.string.history_tab_title_missed);
        blockTabs.setPager(pager);
        blockTabs.initActiveIndex(defaultActiveTab);
        blockTabs.setListener(new NavigationTabStrip.OnTabStripSelectedIndexListener() {
            @Override
            public void onStartTabSelected(String title, int index) {
                // Switching tabs in edit mode clears the checks in both lists, so a selection made
                // on one tab is not carried to the other, and the normal navbar comes back.
                if (currentMode == MODE_EDIT) {
                    if (blockAllCalls != null) {
                        blockAllCalls.uncheckItems();
                    }
                    if (blockMissedCalls != null) {
                        blockMissedCalls.uncheckItems();
                    }
                    setModeView();
                }
            }

            @Override
            public void onEndTabSelected(String title, int index) {

            }
        });
    }

    /**
     * Инициализация вкладок с историей.
     */
    private void initPages() {
        // Both lists share one callback, so a change in checked count in either list drives the
        // same navbar mode.
        BlockCallsHistory.IClickResult callBack = new BlockCallsHistory.IClickResult() {
            @Override
            public void itemCheck(int checkedCount) {
                // For example, checking a third item gives checkedCount 3 and a title of "3" plus
                // the checked-items text; unchecking the last item gives 0 and leaves edit mode.
                if (checkedCount > 0) {
                    setModeEdit(checkedCount);
                } else {
                    setModeView();
                }
            }

            @Override
            public void itemCall(String msisdn) {
                actionContactCall(msisdn);
            }

            @Override
            public void itemInfo(String msisdn, ContactData contact, Long callId) {
                actionContactOpen(msisdn, contact);
            }

            @Override
            public void itemsDeleted(List<EngineCallEntry> deletedItems) {
                // A deletion in one list is applied to both, because a missed call also appears in
                // the all-calls list; nothing is applied unless both blocks exist.
                if (blockAllCalls != null && blockMissedCalls != null) {
                    blockAllCalls.deleteItems(deletedItems);
                    blockMissedCalls.deleteItems(deletedItems);
                }
            }
        };

        blockAllCalls = new BlockCallsHistory();
        blockAllCalls.setTaskResult(callBack);
        // Only the all-calls list reports its empty state to this screen; the missed list has no
        // handler set.
        blockAllCalls.setHandlerForEmptyCalls(this);

        blockMissedCalls = new BlockCallsHistory();
        blockMissedCalls.setTaskResult(callBack);
        blockMissedCalls.setMissedCallsHistory();
    }

    /**
     * Инициализация пейджера.
     */
    private void initPager() {
        pager = getView().findViewById(com.mts.talker.R.id.pager);
        // With two pages, an offscreen limit of 2 keeps both list fragments alive. Swiping is
        // turned off, so the page changes only through the tab strip.
        pager.setOffscreenPageLimit(2);
        pager.setSwipeable(false);

        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 (LEVEL_ALL) maps to the all-calls block; every other position maps to
                // the missed block.
                if (position == LEVEL_ALL) {
                    return blockAllCalls;
                }
                return blockMissedCalls;
            }
        });
    }

    /**
     * Инициализация истории звонков.
     */
    private void initHistory() {
        // HelperCallHistory.get returns the current list directly, which is bound as a full set,
        // and its callback rebinds any later data as an update.
        List<CallHistoryModel> calls = HelperCallHistory.get(updatedCalls -> bindHistory(updatedCalls, true));
        bindHistory(calls, false);
    }

    /**
     * Проверка прав, на которые нужно показывать заглушки.
     */
    private boolean checkPermissions() {
        // If microphone permission is missing, its placeholder is shown and false is returned;
        // otherwise both placeholders that exist are hidden and true is returned.
        if (!HelperPermissions.hasMicrophonePermission(activity)) {
            blockMicroPermission.setVisibility(View.VISIBLE);
            return false;
        }
        if (blockMicroPermission != null) {
            blockMicroPermission.setVisibility(View.GONE);
        }
        if (blockContactsPermission != null) {
            blockContactsPermission.setVisibility(View.GONE);
        }
        return true;
    }

    //endregion

    //region BIND

    /**
     * Привязывает историю звонков.
     *
     * @param calls      Список звонков
     * @param onlyUpdate Флаг, что это обновление данных
     */
    private void bindHistory(List<CallHistoryModel> calls, boolean onlyUpdate) {
        // Binding is skipped until both list blocks have been created.
        if (blockAllCalls == null || blockMissedCalls == null) {
            return;
        }

        // A full bind passes new empty lists as the second argument and an update passes null; the
        // missed block always gets the missed-only subset of the same calls.
        if (!onlyUpdate) {
            blockAllCalls.setHistory(calls, new ArrayList<>());
            blockMissedCalls.setHistory(getMissedCalls(calls), new ArrayList<>());
        } else {
            blockAllCalls.updateHistory(calls, null);
            blockMissedCalls.updateHistory(getMissedCalls(calls), null);
        }
    }

    //endregion

    //region MODE

    /**
     * Редактирование истории звонков.
     *
     * @param checkedCount Количество выбранных элементов
     */
    private void setModeEdit(int checkedCount) {
        // The title is rebuilt on every change in checked count, but the back callback and icons
        // are installed only on the first switch into edit mode.
        blockNavbar.setTitle(checkedCount + " " + activity.getString(R.string.navbar_title_items_checked));

        if (currentMode != MODE_EDIT) {
            currentMode = MODE_EDIT;

            blockNavbar.hideMainContent();
            // Back leaves edit mode and unchecks only the list on the active tab.
            blockNavbar.setBackCallback(view -> {
                setModeView();
                if (blockAllCalls != null) {
                    if (blockTabs.getActiveIndex() == LEVEL_ALL) {
                        blockAllCalls.uncheckItems();
                    }
                }
                if (blockMissedCalls != null) {
                    if (blockTabs.getActiveIndex() == LEVEL_MISSED) {
                        blockMissedCalls.uncheckItems();
                    }
                }
            });
            // Check-all and delete act only on the list whose tab is active, matched through
            // LEVEL_ALL and LEVEL_MISSED.
            blockNavbar.setFirstIcon(R.drawable.ic_check_all, view -> {
                if (blockAllCalls != null) {
                    if (blockTabs.getActiveIndex() == LEVEL_ALL) {
                        blockAllCalls.checkItems();
                    }
                }
                if (blockMissedCalls != null) {
                    if (blockTabs.getActiveIndex() == LEVEL_MISSED) {
                        blockMissedCalls.checkItems();
                    }
                }
            });
            blockNavbar.setSecondIcon(R.drawable.ic_delete, view -> {
                if (blockAllCalls != null) {
                    if (blockTabs.getActiveIndex() == LEVEL_ALL) {
                        blockAllCalls.deleteCheckedItems();
                    }
                }
                if (blockMissedCalls != null) {
                    if (blockTabs.getActiveIndex() == LEVEL_MISSED) {
                        blockMissedCalls.deleteCheckedItems();
                    }
                }
            });
        }
    }

    /**
     * Возврат в режим обычного отображения.
     */
    private void setModeView() {
        // Undoes everything setModeEdit installed, passing 0 and null for each icon.
        currentMode = MODE_VIEW;
        blockNavbar.showMainContent();
        blockNavbar.setBackCallback(null);
        blockNavbar.setTitle(null);
        blockNavbar.setFirstIcon(0, null);
        blockNavbar.setSecondIcon(0, null);
    }

    //endregion

    //region HELPERS

    private List<CallHistoryModel> createHistory() {
        // Pairs each engine call entry with whatever ContactManager.findByMsisdn returns for its
        // number.
        List<CallHistoryModel> calls = new ArrayList<>();
        List<EngineCallEntry> callsEntries = Engine.getCallHistory();
        for (EngineCallEntry c : callsEntries) {
            ContactData contact = ContactManager.findByMsisdn(c.getMsisdn());
            CallHistoryModel model = new CallHistoryModel(c, contact);
            calls.add(model);
        }
        return calls;
    }

    private List<CallHistoryModel> getMissedCalls(List<CallHistoryModel> calls) {
        List<CallHistoryModel> missedCalls = new ArrayList<>();
        // A null input yields an empty list, so the missed block always receives a list; for
        // example, three calls with one missed give a one-element list.
        if (calls != null) {
            for (CallHistoryModel c : calls) {
                if (c.getCallEntry().isMissed()) {
                    missedCalls.add(c);
                }
            }
        }
        return missedCalls;
    }

    //endregion

    //region ACTIONS

    private void actionContactOpen(String msisdn, ContactData contactData) {
        // A known contact opens the info screen, and an unknown number opens the contact editor
        // prefilled with that number.
        if (contactData != null) {
            ScreenContactInfo screen = new ScreenContactInfo();
            screen.setContactData(contactData);
            showScreen(screen);
        } else {
            ScreenEditContact editScreen = new ScreenEditContact();
            editScreen.createNewWithNumber(new PhoneNumber(activity, msisdn, 2));
            showScreen(editScreen);
        }
    }

    private void actionContactCall(String msisdn) {
        // A null number shows an error toast instead of opening the outgoing-call screen.
        if (msisdn != null) {
            Engine.openScreenCallOutgoing(activity, msisdn);
        } else {
            toast(R.string.error_contact_msisdn_absent);
        }
    }

    //endregion

    //endregion

}
