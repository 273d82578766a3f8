/*
 * Shows the user's favourite contacts as a row of tappable items inside a block that can be
 * expanded or collapsed. The constructor inflates the layout and builds the row. The add button is
 * appended first, then one item per favourite from ContactManager is inserted before it, so the
 * add button stays the last child of itemsView. A tap on a contact item starts a call, and a press
 * held past a short timer goes to the long-click listener. The add button opens a contact chooser
 * whose pick is handed to the add-favourite listener. add and delete update both the views and
 * ContactManager, then recompute item padding.
 */
package ru.telvolin.connect.blocks;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.task.WaitTimer;
import ru.tormevex.utils.text.UtilText;
import ru.tormevex.utils.vibration.UtilVibration;
import ru.tormevex.views.widgets.CustomTextViewFont;
import ru.telvolin.connect.R;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;
import ru.telvolin.connect.screens.ScreenContactChooser;
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo;
import ru.telvolin.connect.screens.favouritesorder.FavouritesOrderFragment;

/**
 *  Блок с избранными контактами.
 */
public class BlockFavouriteUsers extends ABlock {

    /**
     * Receives the contact picked in the chooser opened by the add button; it is only called when
     * it has been set.
     */
    private ITaskResult<ContactData> favouriteListener;
    private ITaskResult<ContactData> longClickListener;
    /**
     * Holds one view per favourite, tagged with its contact id, followed by the add button as the
     * last child; index arithmetic below relies on that order.
     */
    private LinearLayout itemsView;
    private BottomSheetDialog sheetDialog;
    private View sheetView;
    private Group favouritesHeader;
    private View reverseButton;
    //список в порядке - "сначала последний добавленный"
    private boolean reverseList = false;

    public BlockFavouriteUsers() {
        super(null);
        // The block's own layout params are set here because the view is created without a parent.
        view = inflate(R.layout.block_favourite_users);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(layoutParams);
        itemsView = findView(R.id.items);
        // Must run after itemsView is found, since init adds children to it.
        init();
    }

    public void setOnAddFavouriteListener(ITaskResult<ContactData> listener) {
        this.favouriteListener = listener;
    }

    public void setLongClickListener(ITaskResult<ContactData> listener) {
        this.longClickListener = listener;
    }

    public void show(boolean animate) {
        // Избранные
        if (view != null && view.getLayoutParams() != null) {
            if (!animate) {
                view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                // The height is reset to WRAP_CONTENT only after the expand animation finishes, so
                // later content changes still resize the block.
                UtilAnimation.expand(view, () -> view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void hide() {
        // Избранные
        if (view != null && view.getLayoutParams() != null) {
            UtilAnimation.collapse(view, () -> view.getLayoutParams().height = 0);
        }
    }

    public void hide(boolean animate) {
        // Избранные
        if (view != null && view.getLayoutParams() != null) {
            if (!animate) {
                view.getLayoutParams().height = 0;
            } else {
                UtilAnimation.collapse(view, () -> view.getLayoutParams().height = 0);
            }
        }
    }

    /**
     * complete is called only after the collapse animation ends; if the view or its layout params
     * are missing, nothing runs and complete is never called.
     */
    public void hide(ITaskComplete complete) {
        // Избранные
        if (view != null && view.getLayoutParams() != null) {
            UtilAnimation.collapse(view, () -> {
                view.getLayoutParams().height = 0;
                complete.complete();
            });
        }
    }

    public void add(ContactData contactData) {
        itemAdd(contactData);
        // Padding depends on each child's position, so it is recomputed after the new item shifts
        // the add button.
        setMargins();
    }

    public void delete(ContactData contactData) {
        itemDelete(contactData);
    }

    /**
     * Rebuilds the row from ContactManager, discarding all current item views; the add button is
     * recreated first so initItems can insert before it.
     */
    public void refresh() {
        itemsClear();
        initItems();
    }

    private void init() {
        // Order matters: the header views and the add button must exist before initItems shows the
        // header and inserts items ahead of the button.
        initViews();
        createAddButton();
        initItems();
        initBottomSheetDialog();
        initListeners();
    }

    private void initViews() {
        favouritesHeader = findView(R.id.favourites_header);
        reverseButton = findView(R.id.reverse_click_box);
    }

    private void initListeners() {
        reverseButton.setOnClickListener(v -> {
            Event.vntKontOnFavouriteChangeClick(v.getContext());
            // Replaces the current screen rather than stacking on it.
            Navigation.showScreen(new FavouritesOrderFragment(), ScreenShowMode.REPLACE);
        });
    }

    private void initItems() {

        // Takes a view over the full favourites list; when reverseList is set, that view is
        // reversed before items are built.
        final List<ContactData> favourites = ContactManager.getFavourites().subList(0, ContactManager.getFavourites().size());
        if (reverseList) {
            Collections.reverse(favourites);
        }

        if (favourites != null && !favourites.isEmpty()) {

            favouritesHeader.setVisibility(View.VISIBLE);

            for (ContactData img : favourites) {
                initItem(img);
            }

        } else {
            favouritesHeader.setVisibility(View.GONE);
        }

        setMargins();

    }

    /**
     * Sets horizontal padding by position. A single child, which can only be the add button, gets
     * 20dp on each side. The first of several gets 4dp left and 2dp right, the last gets 2dp on
     * each side, and middle items get 2dp left and 4dp right.
     */
    private void setMargins() {

        for (int i = 0; i < itemsCount(); i++) {

            View item = itemsView.getChildAt(i);

            // По центру
            if (i == 0 && (i == (itemsCount() - 1))) {
                item.setPadding(UtilDisplay.dpToPx(20), 0, UtilDisplay.dpToPx(20), 0);
            }
            // В начале
            else if (i == 0) {
                item.setPadding(UtilDisplay.dpToPx(4), 0, UtilDisplay.dpToPx(2), 0);
            }
            // В конце
            else if (i == (itemsCount() - 1)) {
                item.setPadding(UtilDisplay.dpToPx(2), 0, UtilDisplay.dpToPx(2), 0);
            }
            // Середина
            else {
                item.setPadding(UtilDisplay.dpToPx(2), 0, UtilDisplay.dpToPx(4), 0);
            }

        }

    }

    private void initItem(ContactData contactData) {

        View item = inflate(R.layout.item_favourite_user_new);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        item.setLayoutParams(layoutParams);
        // The contact id tag is how itemDelete later finds this view.
        item.setTag(contactData.getContactId());

        CustomTextViewFont userName = item.findViewById(com.mts.talker.R.id.user_name);
        CustomAvatarImageView avatar = item.findViewById(com.mts.talker.R.id.profile_avatar);

        String sheetContactUserName = contactData.getNameFormatIOF();
        // Falls back to ContactManager's display name when the formatted name is blank.
        userName.setText(UtilText.isBlank(sheetContactUserName) ? ContactManager.getDisplayName(contactData) : sheetContactUserName);
        ContactManager.displayAvatar(activity, contactData, avatar);

        // One listener instance is shared by the item, its name and its avatar, so a gesture on
        // any of them is judged with the same start position and click state.
        View.OnTouchListener listener = initItemTouchListener(contactData);
        item.setOnTouchListener(listener);
        userName.setOnTouchListener(listener);
        avatar.setOnTouchListener(listener);

        // A count of 1 means only the add button is present, so this is the first favourite. The
        // button's prompt text is cleared and its left margin view is shown; itemDelete reverses
        // this when the last favourite goes.
        if (itemsCount() == 1) {
            CustomTextViewFont addText = itemsView.getChildAt(0).findViewById(com.mts.talker.R.id.text_add);
            addText.setText("");
            itemsView.getChildAt(0).findViewById(R.id.marginAddLeft).setVisibility(View.VISIBLE);
        }

        // Inserting at count - 1 keeps the add button last: with the button alone, count is 1 and
        // the item goes to index 0.
        itemsView.addView(item, itemsCount() - 1);

    }

    private void createAddButton() {
        View item = inflate(R.layout.item_favourite_add_new);
        // A null contact marks the listener as the add button's: it only reacts on ACTION_UP and
        // never starts the long-click timer.
        View.OnTouchListener listener = initItemTouchListener(null);
        item.findViewById(com.mts.talker.R.id.text_add).setOnTouchListener(listener);
        item.findViewById(com.mts.talker.R.id.profile_avatar).setOnTouchListener(listener);
        itemsView.addView(item);
    }

    boolean isFavouriteItems() {
        List<ContactData> favourites = ContactManager.getFavourites();
        return favourites != null && !favourites.isEmpty();
    }

    private View.OnTouchListener initItemTouchListener(ContactData contactData) {
        return new View.OnTouchListener() {

            // This key is a constant, so every item's listener schedules and removes the same wait
            // task.
            private static final String LONG_CLICK_TASK = "contacts_favorite_long_click";
            private static final int LONG_CLICK_TIME = 200;
            private static final int OFFSET_SCROLL = 50;
            private volatile float startEventX = 0;
            // null means the gesture is still undecided, false means it became a scroll or a long
            // click, and true means a tap.
            private volatile Boolean isClick = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (contactData == null) {
                        // Returning true on ACTION_DOWN keeps the following MOVE and UP events
                        // coming to this listener.
                        return true;
                    }
                    isClick = null;
                    // long click
                    startEventX = event.getX();
                    // If 200 ms pass with the gesture still undecided, it becomes a long click and
                    // isClick is set to false so the later UP does not also count as a tap.
                    WaitTimer.addWait(LONG_CLICK_TASK, LONG_CLICK_TIME, activity, task -> {
                        if (isClick == null) {
                            isClick = false;
                            itemLongClick(contactData);
                        }
                    });
                    return true;
                }

                // touch move
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A horizontal drift of more than 50px counts as a scroll. For example, down
                    // at x=100 and move to x=160 gives 60, so the long click is cancelled and no
                    // tap follows.
                    if (Math.abs(event.getX() - startEventX) > OFFSET_SCROLL) {
                        isClick = false;
                        WaitTimer.removeWait(LONG_CLICK_TASK);
                    }

                }

                // click
                else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Добавление в избранное
                    if (contactData == null) {
                        Event.vntKontOnAddFavouriteClick(v.getContext());
                        ScreenContactChooser screenContactChooser = new ScreenContactChooser();
                        screenContactChooser.setModeFavourite();
                        screenContactChooser.setAddToFavouriteListener(new ITaskResult<ContactData>() {
                            @Override
                            public void result(ContactData result) {
                                if (favouriteListener != null) {
                                    favouriteListener.result(result);
                                }
                            }
                        });
                        Navigation.showScreen(screenContactChooser);
                    }else if (isClick == null && Math.abs(event.getX() - startEventX) < OFFSET_SCROLL) Event.vntKontOnFavouriteItemClick(v.getContext());

                    WaitTimer.removeWait(LONG_CLICK_TASK);
                    if (isClick == null) {
                        // Decides the gesture on release. For example, down at x=100 and up at
                        // x=130 gives 30 < 50, so isClick becomes true and the check below starts
                        // a call.
                        isClick = Math.abs(event.getX() - startEventX) < OFFSET_SCROLL;
                    }

                }

                // cancelled
                else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WaitTimer.removeWait(LONG_CLICK_TASK);
                }

                if (isClick != null && isClick) {
                    if (contactData != null) {
                        itemClick(contactData);
                    }
                }

                // Returning false for every event except ACTION_DOWN lets the views' own handling
                // see them too.
                return false;
            }
        };
    }

    private void initBottomSheetDialog() {
        // view is passed as parent only so the sheet's layout params resolve; false keeps it out
        // of the block's hierarchy.
        sheetView = LayoutInflater.from(activity).inflate(R.layout.block_contact_actions_sheet_menu, (ViewGroup) view, false);
        sheetDialog = new BottomSheetDialog(activity);
        sheetDialog.setContentView(sheetView);
    }

    private void itemClick(ContactData contactData) {
        actionContactCall(contactData);
    }

    private void itemLongClick(ContactData contactData) {
        // Vibrates for 50 ms before handing the contact to longClickListener.
        UtilVibration.vibrate(50L);
        longClickListener.result(contactData);
    }

    private void itemAdd(ContactData contactData) {
        // The view is created before the contact is stored, and initItem's count check runs
        // against the current children.
        initItem(contactData);
        ContactManager.addFavourite(contactData);
        favouritesHeader.setVisibility(View.VISIBLE);
    }

    private void itemDelete(ContactData contactData) {

        for (int i = 0; i < itemsView.getChildCount(); i++) {

            View item = itemsView.getChildAt(i);

            // Relies on the tag set in initItem; only the first matching view is removed.
            if (((int) item.getTag()) == contactData.getContactId()) {

                itemsView.removeViewAt(i);
                break;

            }
        }

        // One remaining child means only the add button is left, so its first-favourite prompt
        // comes back and the header is hidden.
        if (itemsCount() == 1) {

            CustomTextViewFont addText = itemsView.getChildAt(0).findViewById(com.mts.talker.R.id.text_add);
            addText.setText(activity.getString(R.string.block_favourite_add_first));
            itemsView.getChildAt(0).findViewById(R.id.marginAddLeft).setVisibility(View.GONE);
            favouritesHeader.setVisibility(View.GONE);

        }

        ContactManager.deleteFavourite(contactData);
        setMargins();
    }

    private void itemsClear() {
        itemsView.removeAllViews();
        createAddButton();
    }

    private int itemsCount() {
        return itemsView.getChildCount();
    }

    private void actionOpenProfile(ContactData contactData) {
        ScreenContactInfo screen = new ScreenContactInfo();
        screen.setContactData(contactData);
        // Shows the contact info screen for this contact.
        showScreen(screen);
    }

    private void actionContactCall(ContactData contactData) {
        ContactManager.requestMainMsisdn(contactData, false, numberModel -> {
            // No call is attempted when no number is found; otherwise the Bluetooth permission
            // dialog comes first, and the outgoing call screen opens through its callback.
            if (numberModel != null) {
                HelperPermissions.showBluetoothPermissionDialogAndRun(
                        activity,
                        () -> {
                            Engine.openScreenCallOutgoing(activity, numberModel);
                            return Unit.INSTANCE;
                        }
                );
            }
        }) ;
    }
}
