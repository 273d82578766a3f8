/*
 * Builds a vertical strip of contact rows, one per contact returned by ContactManager, and reports
 * taps and long presses on a row to a single listener. The constructor inflates the block and
 * fills the strip once; refresh clears it and reloads from ContactManager, while add appends one
 * more row without touching that source. Each row shares one touch listener across the row, its
 * label and its avatar, which separates a tap, a long press and a horizontal drag. show and hide
 * change the block's height directly or through UtilAnimation.
 */
package ru.telvolin.connect.blocks;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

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

public class BlockUsers extends ABlock {

    /**
     * Receives the contact for both a tap and a long press; while it is null, both gestures are
     * ignored.
     */
    private ITaskResult<ContactData> clickListener;
    private LinearLayout itemsView;

    public BlockUsers() {
        super(null);
        view = inflate(R.layout.block_favourite_users);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        itemsView = findView(R.id.items);

        init();
    }

    public void setClickListener(ITaskResult<ContactData> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Without animation the height becomes WRAP_CONTENT at once; with animation it is set only in
     * the callback passed to UtilAnimation.expand.
     */
    public void show(boolean animate) {
        if (view != null && view.getLayoutParams() != null) {

            if (!animate) {
                view.getLayoutParams().height = view.getLayoutParams().WRAP_CONTENT;
            } else {
                UtilAnimation.expand(view, () -> view.getLayoutParams().height = view.getLayoutParams().WRAP_CONTENT);
            }
        }
    }

    /**
     * Always animates; the height is set to 0 in the collapse callback so the block stays hidden
     * afterwards.
     */
    public void hide() {
        if (view != null && view.getLayoutParams() != null) {
            UtilAnimation.collapse(view, () -> view.getLayoutParams().height = 0);
        }
    }

    public void hide(boolean animate) {
        if (view != null && view.getLayoutParams() != null) {

            if (!animate) {
                view.getLayoutParams().height = 0;
            } else {
                UtilAnimation.collapse(view, () -> view.getLayoutParams().height = 0);
            }
        }
    }

    /**
     * The row is added to the view only, so a later refresh rebuilds the strip purely from
     * ContactManager.getContacts().
     */
    public void add(final ContactData contact) {
        itemAdd(contact);
    }

    /**
     * Clearing first keeps rows from being duplicated when the same contacts are added again.
     */
    public void refresh() {
        itemsClear();
        initItems();
    }


    private void init() {
        initItems();
    }


    private void initItems() {

        // A null or empty list leaves the strip without rows rather than failing.
        final List<ContactData> contacts = ContactManager.getContacts();

        if (contacts != null && !contacts.isEmpty()) {
            for (final ContactData contact : contacts) {
                initItem(contact);
            }
        }
    }

    private void initItem(final ContactData contact) {
        final View item = inflate(R.layout.item_favourite_user_new);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);
        // The contact id is stored as the tag, so a row can be matched back to its contact.
        item.setTag(contact.getContactId());

        final CustomTextViewFont label = item.findViewById(com.mts.talker.R.id.user_name);

        final CustomAvatarImageView avatar = item.findViewById(com.mts.talker.R.id.profile_avatar);

        String name = contact.getNameFormatIOF();


        // Falls back to ContactManager.getDisplayName when the formatted name is blank.
        label.setText(UtilText.isBlank(name) ? ContactManager.getDisplayName(contact) : name);

        ContactManager.displayAvatar(activity, contact, avatar);

        // One listener instance holds the gesture state for the whole row, so touches on the label
        // or the avatar count as touches on the row.
        final View.OnTouchListener itemListener = initItemTouchListener(contact);
        item.setOnTouchListener(itemListener);
        label.setOnTouchListener(itemListener);
        avatar.setOnTouchListener(itemListener);

        // Appended: the rows hold only contacts (no add button stays last), in list order.
        itemsView.addView(item);
    }

    /**
     * click stays null while the gesture is undecided, becomes false once it is a drag or has
     * fired as a long press, and true when a short tap ends. For example, down at x=100 and up at
     * x=130 moves 30, below 50, so itemClick runs; a move to x=160 (60 > 50) cancels the pending
     * long press and no tap fires.
     */
    private View.OnTouchListener initItemTouchListener(final ContactData contact) {
        return new View.OnTouchListener() {

            private static final int LONG_CLICK_TIME = 200;
            private static final int OFFSET_SCROLL = 50;
            private static final String LONG_CLICK_TASK = "contacts_favorite_long_click";
            private volatile float touchStartX = 0f;
            private volatile Boolean click = null;

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true on down keeps the later move and up events coming to this
                    // listener.
                    if (contact == null) return true;

                    click = null;
                    touchStartX = event.getX();
                    // The wait is keyed by a fixed name, which is how the move, up and cancel
                    // branches remove it.
                    WaitTimer.addWait(LONG_CLICK_TASK, LONG_CLICK_TIME, activity, (waitName) -> {
                        // Fires the long press only if no move or up has decided the gesture
                        // before the wait ends.
                        if (click == null) {
                            click = false;
                            itemLongClick(contact);
                        }
                    });
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(event.getX() - touchStartX) > OFFSET_SCROLL) {
                        click = false;
                        WaitTimer.removeWait(LONG_CLICK_TASK);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    WaitTimer.removeWait(LONG_CLICK_TASK);
                    // Only an undecided gesture becomes a tap, so a finger lifted after a long
                    // press or a drag does not also click.
                    if (click == null) click = Math.abs(event.getX() - touchStartX) < OFFSET_SCROLL;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WaitTimer.removeWait(LONG_CLICK_TASK);
                }

                if (click != null && click && contact != null) {
                    itemClick(contact);
                }
                return false;
            }
        };
    }

    private void itemClick(final ContactData contact) {
        if (clickListener != null) {
            clickListener.result(contact);
        }
    }
    /**
     * Gives haptic feedback, then reports the same contact that a tap would.
     */
    private void itemLongClick(final ContactData contact) {
        UtilVibration.vibrate(50);
        if (clickListener != null) {
            clickListener.result(contact);
        }
    }

    private void itemAdd(final ContactData contact) {
        initItem(contact);
    }

    /**
     * Counts every child of the items container.
     */
    public int getItemsCount() {
        return itemsView.getChildCount();
    }

    private void itemsClear() {
        itemsView.removeAllViews();
    }

}
