/*
 * Keeps an ordered list of phone numbers and mirrors it as contact item views inside itemsView,
 * with a search entry kept as the last child. add inserts an item at the end of the list and just
 * before the search entry, so list index i matches child index i. That is why remove can drop both
 * by one index. Each item and the search entry get a touch listener that separates taps, long
 * presses and horizontal drags, and reports through clickListener. show and hide resize the whole
 * block, with or without animation.
 */
package ru.telvolin.connect.blocks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.task.WaitTimer;
import ru.tormevex.utils.text.UtilText;
import ru.tormevex.utils.vibration.UtilVibration;
import ru.tormevex.views.widgets.CustomTextViewFont;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;

public class BlockSelectUsers extends ABlock {

    /**
     * Holds one child per number in contactNumbers, in the same order, followed by the search
     * entry.
     */
    private LinearLayout itemsView;

    private View favouritesHeaderGroup;

    private ITaskResult<String> clickListener;

    private ITaskResult<String> deleteClickListener;

    /**
     * setList replaces only this list; the item views follow it after refresh().
     */
    private List<String> contactNumbers = new ArrayList<>();

    // Init
    public BlockSelectUsers() {
        super(null);
        init();
    }

    public void setDeleteClickListener(ITaskResult<String> deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setClickListener(ITaskResult<String> clickListener) {
        this.clickListener = clickListener;
    }

    // Lifecycle
    public void show(boolean isAnimating) {
        // Skips silently without a view or layout params. Either way the height ends at
        // WRAP_CONTENT; the animated path sets it in the callback of UtilAnimation.expand.
        if (view != null && view.getLayoutParams() != null) {
            if (isAnimating == false) {
                view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                UtilAnimation.expand(view, () ->
                        view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Always animates, like hide(true).
     */
    public void hide() {
        if (view != null && view.getLayoutParams() != null) {
            UtilAnimation.collapse(view, () ->
                    view.getLayoutParams().height = 0);
        }
    }

    public void hide(boolean isAnimating) {
        if (view != null && view.getLayoutParams() != null) {
            if (isAnimating == false) {
                view.getLayoutParams().height = 0;
            } else {
                UtilAnimation.collapse(view, () ->
                        view.getLayoutParams().height = 0);
            }
        }
    }

    public void setList(List<String> list) {
        // No item views are built here; call refresh() to rebuild them from the new list.
        contactNumbers.clear();
        contactNumbers.addAll(list);
    }

    public void add(String number) {
        contactNumbers.add(number);
        initItem(number);
    }

    public void add(ContactData contact) {
        // Uses the contact's main or first number, and a contact for which this returns null is
        // ignored.
        String number = ContactManager.getMainOrFirstMsisdn(contact, false);
        if (number != null) {
            contactNumbers.add(number);
            initItem(number);
        }
    }

    public void remove(String number) {
        // indexOf finds the first match, so with duplicate numbers the earliest item goes. Its
        // child index is the same because items are inserted in list order before the search
        // entry.
        int index = contactNumbers.indexOf(number);
        if (index > -1) {
            contactNumbers.remove(index);
            itemsView.removeView(itemsView.getChildAt(index));
        }
    }

    public void remove(ContactData contact) {
        String number = ContactManager.getMainOrFirstMsisdn(contact, false);
        if (number != null) {
            int index = contactNumbers.indexOf(number);
            if (index > -1) {
                contactNumbers.remove(index);
                itemsView.removeView(itemsView.getChildAt(index));
            }
        }
    }

    public void refresh() {
        itemsClear();
        updateItems();
    }

    // Init methods ---------------------------------------------------------------------------------------------------

    private void init() {
        // Runs from the constructor. It sets full width and wrapped height, which show and hide
        // later check for. It then adds the search entry, which must exist before any initItem
        // call because items are inserted relative to it.
        view = inflate(R.layout.block_favourite_users);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        itemsView = (LinearLayout) findView(R.id.items);

        favouritesHeaderGroup = findView(R.id.favourites_header);

        favouritesHeaderGroup.setVisibility(View.GONE);
        createSearchButton();
    }

    // Controls -------------------------------------------------------------------------------------------------------

    private void updateItems() {
        for (String number : contactNumbers) {
           initItem(number);
        }
    }


    private void initItem(String contact) {
        View itemView = inflate(R.layout.item_select_users_contacts);
        LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(paramsItem);
        itemView.setTag(contact);


        ImageView deleteBtn = itemView.findViewById(R.id.button_delete);

        // The callback receives the number; this handler does not remove the item itself.
        deleteBtn.setOnClickListener(v -> {
            if (deleteClickListener != null) {
                deleteClickListener.result(contact);
            }
        });

        ContactData dataContact = ContactManager.findByMsisdn(contact);

        CustomTextViewFont name = itemView.findViewById(com.mts.talker.R.id.user_name);
        CustomAvatarImageView avatar = itemView.findViewById(com.mts.talker.R.id.profile_avatar);

        // Prefers the name from getNameFormatIOF and falls back to ContactManager.getDisplayName
        // when it is blank.
        String userName = dataContact.getNameFormatIOF();
        if (!UtilText.isBlank(userName)) {
            name.setText(userName);
        } else {
            name.setText(ContactManager.getDisplayName(dataContact));
        }
        ContactManager.displayAvatar(activity, dataContact, avatar);

        // One listener instance is shared by the row, its name and its avatar, so its tap state
        // covers a touch on any of them.
        View.OnTouchListener listener = initItemTouchListener(contact);
        itemView.setOnTouchListener(listener);
        name.setOnTouchListener(listener);
        avatar.setOnTouchListener(listener);

        // Insert before the search button, which is always the last child
        itemsView.addView(itemView, itemsCount() - 1);
    }

    private void createSearchButton() {
        View searchView = inflate(R.layout.item_group_search_user);

        // A null contact marks the search entry. Its ACTION_DOWN is accepted without a long-press
        // timer, and each ACTION_UP reports itemClick(null).
        View.OnTouchListener listener = initItemTouchListener(null);
        searchView.findViewById(R.id.search_container).setOnTouchListener(listener);

        itemsView.addView(searchView);
    }


    /**
     * Returns a touch listener with its own state. click is null while undecided, false once the
     * touch is a drag or a long press, and true when ACTION_UP decides it is a tap; only true
     * leads to itemClick.
     */
    private View.OnTouchListener initItemTouchListener(String contact) {
        return new View.OnTouchListener() {
            private static final String LONG_CLICK_TASK = "contacts_favorite_long_click";
            private static final int LONG_CLICK_TIME = 200;
            private static final int OFFSET_SCROLL = 50;

            private volatile float touchStartX = 0;
            private volatile Boolean click = null;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (contact == null) {
                        return true;
                    }

                    click = null;
                    touchStartX = motionEvent.getX();

                    // If nothing has decided the touch within LONG_CLICK_TIME (200 ms), it counts
                    // as a long press. click then becomes false, so the release is not also
                    // reported as a tap. The task name is the same for every item.
                    WaitTimer.addWait(LONG_CLICK_TASK, LONG_CLICK_TIME, activity, result -> {
                        if (click == null) {
                            click = false;
                            itemLongClick(contact);
                        }
                    });

                    // Returning true on ACTION_DOWN makes the view receive the following MOVE and
                    // UP events.
                    return true;

                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only horizontal movement counts. A press at x=100 that moves to x=160 (60 >
                    // 50) becomes a drag and cancels the pending long press.
                    if (Math.abs(motionEvent.getX() - touchStartX) > OFFSET_SCROLL) {
                        click = false;
                        WaitTimer.removeWait(LONG_CLICK_TASK);
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The search button reports on every release; contact items report below only
                    // when the release is decided to be a tap.
                    if (contact == null) {
                        itemClick(contact);
                    }
                    WaitTimer.removeWait(LONG_CLICK_TASK);

                    if (click == null) {
                        // Decided here only if neither a drag nor a long press came first. A press
                        // at x=100 released at x=130 gives 30 < 50, so click becomes true.
                        click = Math.abs(motionEvent.getX() - touchStartX) < OFFSET_SCROLL;
                    }


                } else if ( motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WaitTimer.removeWait(LONG_CLICK_TASK);
                }

                // This check runs after every event, but click turns true only on ACTION_UP and is
                // reset to null on the next ACTION_DOWN.
                if (click != null && click == true && contact != null) {
                    itemClick(contact);

                }

                return false;
            }
        };
    }

    private void itemClick(String contact) {
        if (clickListener != null) {
            clickListener.result(contact);
        }
    }

    private void itemLongClick(String contact) {
        // Vibrates for 50 ms, then reports to the same clickListener as a tap.
        UtilVibration.vibrate(50L);
        if (clickListener != null) {
            clickListener.result(contact);
        }
    }

    // Public methods -------------------------------------------------------------------------------------------------

    public int getItemsCount() {
        // The count includes the search entry, so an empty selection returns 1.
        return itemsView.getChildCount();
    }

    // Helper methods -------------------------------------------------------------------------------------------------

    private void itemsClear() {
        itemsView.removeAllViews();
        // Re-adds the search entry so later items can be inserted before it.
        createSearchButton();
    }

    private int itemsCount() {
        return itemsView.getChildCount();
    }

}
