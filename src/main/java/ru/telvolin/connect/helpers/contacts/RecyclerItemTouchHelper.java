/*
 * Drives swipe gestures on contact rows of a RecyclerView. Only the foreground layout of a
 * ContactViewHolder slides, while a call background (positive dX) or an add/remove-favourite
 * background (negative dX) shows behind it. Once the row passes half the screen width, a button
 * slides in from a Runnable posted to the main looper, and the end of that animation stores the
 * chosen action. A call is reported to the listener at once, but a favourite change is reported
 * only when the row is released in clearView. A touch listener sets swipeBack when the finger
 * lifts, so convertToAbsoluteDirection returns 0 and the row goes back instead of being swiped
 * away; other view holders get the default ItemTouchHelper behaviour.
 */
package ru.telvolin.connect.helpers.contacts;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ru.tormevex.utils.display.UtilDisplay;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.contacts.vh.ContactViewHolder;
import ru.telvolin.connect.screens.contacts.contacts.ScreenContacts;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;
    /**
     * Set by the RecyclerView touch listener on ACTION_UP or ACTION_CANCEL and cleared again by
     * the next convertToAbsoluteDirection call.
     */
    private boolean swipeBack = false;
    /**
     * Set when the button animation is created and cleared in clearView; it blocks a second
     * animation in the same gesture and makes a late onAnimationEnd do nothing once the row was
     * released.
     */
    private boolean animationStarted = false;
    /**
     * Swipe distance in pixels at which an action triggers and beyond which the foreground is
     * clamped.
     */
    private float animationMaxWidth;
    /**
     * Set when the positive-dX (call) animation has finished, so it is not replayed while the
     * finger stays past the threshold; cleared in clearView.
     */
    private volatile boolean animationLeftAlreadyWorked = false;
    /**
     * Set when the negative-dX (favourite) animation has finished; clearView reads it to decide
     * whether to apply the favourite change.
     */
    private volatile boolean animationRightAlreadyWorked = false;

    /**
     * True from clearView until the first non-zero dX of the next gesture, which hides a favourite
     * fade icon still showing from the previous swipe.
     */
    private boolean isViewOnDefaultPlace = true;
    /**
     * When true, isItemViewSwipeEnabled returns false, so no row can start a swipe.
     */
    private volatile boolean isCancelAnim = false;


    /**
     * True when the last drawn dX was positive; the posted Runnable, its animation listener and
     * clearView all read the field itself, so they see the latest frame's direction.
     */
    boolean isLeftAnim;

    /**
     * Used to load the animation resource and resolve colours.
     */
    Activity activity  ;

    /**
     * True while touch events other than ACTION_UP or ACTION_CANCEL arrive during a swipe, false
     * after those two.
     */
    boolean isAnimInProses =  false;

    public boolean isAnimInProses() {
        return isAnimInProses;
    }

    /**
     * Action chosen by the last finished button animation; null until one finishes, and clearView
     * does not reset it.
     */
    private ScreenContacts.CONTACT_ACTION action  = null;

    public RecyclerItemTouchHelper(Activity activity, int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.activity = activity;

        // Half the app screen width; for example, a 1080 px wide screen gives 540, so the action
        // triggers after the row moves more than 540 px.
        animationMaxWidth = UtilDisplay.getAppScreenWidth(activity) / 2;
    }


    /**
     * Accepts every drag move without changing any data.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Rows that are not ContactViewHolder return 0, so only contact rows can be swiped.
     */
    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ContactViewHolder == false) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }


    /**
     * For contact rows only the foreground is passed to the default onSelected and super is not
     * called; a null holder is ignored.
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {

            if (viewHolder instanceof ContactViewHolder == false) {
                super.onSelectedChanged(viewHolder, actionState);
                return;
            } else {
                final ContactViewHolder contactIntemVH = (ContactViewHolder) viewHolder;

                final LinearLayout foreground = contactIntemVH.getForeground();

                getDefaultUIUtil().onSelected(foreground);
            }

        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {

        return !isCancelAnim;
    }

    @Override
    public boolean isLongPressDragEnabled() {

        return true;
    }

    /**
     * Chooses the visible background before the foreground is drawn over it: positive dX shows the
     * call background, negative dX shows the remove or add favourite background depending on
     * isFav(), and at dX 0 the visibilities stay as they were.
     */
    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @Nullable RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof ContactViewHolder == false) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            final ContactViewHolder contactIntemVH = (ContactViewHolder) viewHolder;
            final LinearLayout foreground = contactIntemVH.getForeground();


            if (dX > 0) {
                contactIntemVH.getBackgroundLeft().setVisibility(View.VISIBLE);
                contactIntemVH.getBackgroundRightAddFav().setVisibility(View.GONE);
                contactIntemVH.getBackgroundRightDelFav().setVisibility(View.GONE);
            } else if (dX < 0) {
                if (contactIntemVH.isFav()) {
                    contactIntemVH.getBackgroundRightDelFav().setVisibility(View.VISIBLE);
                    contactIntemVH.getBackgroundRightAddFav().setVisibility(View.GONE);
                } else {
                    contactIntemVH.getBackgroundRightAddFav().setVisibility(View.VISIBLE);
                    contactIntemVH.getBackgroundRightDelFav().setVisibility(View.GONE);
                }
                contactIntemVH.getBackgroundLeft().setVisibility(View.GONE);
            }

            getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    /**
     * Runs when the row is released: it resets the foreground and backgrounds, stops the button
     * animations and, if the last frame had negative dX and the favourite animation had finished,
     * applies the stored favourite action.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ContactViewHolder == false) {
            super.clearView(recyclerView, viewHolder);
        } else {
            final ContactViewHolder contactIntemVH = (ContactViewHolder) viewHolder;
            final LinearLayout foreground = contactIntemVH.getForeground();
            final ImageView icFavouriteAlpha = contactIntemVH.getFavouriteAlpha();


            getDefaultUIUtil().clearView(foreground);
            contactIntemVH.getBackgroundLeft().setVisibility(View.GONE);
            contactIntemVH.getBackgroundRightAddFav().setVisibility(View.GONE);
            contactIntemVH.getBackgroundRightDelFav().setVisibility(View.GONE);


            // Cleared before the animations are stopped, so any onAnimationEnd fired afterwards
            // returns without choosing an action.
            animationStarted = false;

            contactIntemVH.getCall().clearAnimation();

            contactIntemVH.getFavouriteAdd().clearAnimation();
            contactIntemVH.getFavouriteDel().clearAnimation();

            // A call was already reported when its animation ended, so only the favourite path is
            // handled here.
            if (!isLeftAnim) {
                if (animationRightAlreadyWorked) {
                    // Shows the icon for the new state: the off icon tinted with the delete colour
                    // when removing, the plain added icon otherwise.
                    if (action == ScreenContacts.CONTACT_ACTION.DELETE_FROM_FAV) {
                        icFavouriteAlpha.setImageResource(R.drawable.ic_favorite_off);
                        icFavouriteAlpha.clearColorFilter();
                        icFavouriteAlpha.setColorFilter(ContextCompat.getColor(activity, R.color.contact_button_fav_delete_bg));
                    } else {
                        icFavouriteAlpha.clearColorFilter();
                        icFavouriteAlpha.setImageResource(R.drawable.ic_favorite_added);
                    }

                    // Updates the holder's own flag so the next swipe on this row shows the
                    // opposite favourite background and button.
                    if (action == ScreenContacts.CONTACT_ACTION.DELETE_FROM_FAV) {
                        contactIntemVH.setFav(false);
                    } else if (action == ScreenContacts.CONTACT_ACTION.ADD_TO_FAV) {
                        contactIntemVH.setFav(true);
                    }

                    this.listener.onSwiped(viewHolder, action);

                    icFavouriteAlpha.setVisibility(View.VISIBLE);


                    // Fades the icon with a resource animation and hides it again when that
                    // animation ends.
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.screen_contacts_fav_alpha);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            icFavouriteAlpha.setVisibility(View.GONE);
                            icFavouriteAlpha.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    icFavouriteAlpha.startAnimation(anim);


                }
            }

            // Reset so the next gesture can trigger an action again.
            animationLeftAlreadyWorked  =  false;
            animationRightAlreadyWorked = false;

            isViewOnDefaultPlace = true;
        }


    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @androidx.annotation.Nullable RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (viewHolder instanceof ContactViewHolder == false) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {

            // Recomputed every frame; for example, dX 120 makes it true and dX -120 makes it
            // false.
            isLeftAnim = dX > 0;


            final ContactViewHolder contactIntemVH = (ContactViewHolder) viewHolder;

            // Starts the button animation only when the row is past animationMaxWidth, no
            // animation is running, and that direction's action has not finished yet. With a
            // threshold of 540, dX 600 in a fresh gesture posts the animation, but dX 600 after
            // the call animation finished does not.
            if (Math.abs(dX) > animationMaxWidth && !animationStarted && (dX>0 && !animationLeftAlreadyWorked || dX<0 && !animationRightAlreadyWorked)) {
                // The animation is created in a Runnable on the main looper, so it starts after
                // this draw call returns.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        View callBtn = null;

                        if (isLeftAnim) {
                            callBtn = contactIntemVH.getCall();
                        } else {
                            if (contactIntemVH.isFav()) {
                                callBtn = contactIntemVH.getFavouriteDel();
                            } else {
                                callBtn = contactIntemVH.getFavouriteAdd();
                            }
                        }


                        // Moves the button toward the threshold line. For positive dX the target
                        // is animationMaxWidth minus the button's right edge minus 50, e.g. 540 -
                        // 200 - 50 = 290. Otherwise it is animationMaxWidth minus its left edge
                        // plus 50, e.g. 540 - 900 + 50 = -310.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, isLeftAnim ? (animationMaxWidth - callBtn.getRight() - 50) : animationMaxWidth - callBtn.getLeft() + 50, 0, 0);

                        translateAnimation.setDuration(300);
                        // Keeps the button at its end position until clearView clears the
                        // animation.
                        translateAnimation.setFillAfter(true);

                        // From here the start condition in onChildDraw no longer passes for this
                        // gesture.
                        animationStarted = true;

                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Does nothing when clearView ran first, that is, when the row was
                                // released before the 300 ms ended.
                                if (!animationStarted) return;

                                if (isLeftAnim) {
                                    action = ScreenContacts.CONTACT_ACTION.CALL;
                                } else  {
                                    if (contactIntemVH.isFav()) {
                                        action = ScreenContacts.CONTACT_ACTION.DELETE_FROM_FAV;
                                    } else {
                                        action = ScreenContacts.CONTACT_ACTION.ADD_TO_FAV;
                                    }
                                }

                                // Exactly one of the two flags becomes true, marking which
                                // direction's action finished.
                                animationLeftAlreadyWorked  = isLeftAnim;
                                animationRightAlreadyWorked = !isLeftAnim;

                                // Only a call is reported here; favourite changes wait for
                                // clearView.
                                if (action == ScreenContacts.CONTACT_ACTION.CALL) {
                                    listener.onSwiped(contactIntemVH, action);
                                }


                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });


                        callBtn.startAnimation(translateAnimation);

                    }
                });


                // Skips drawing this frame, so the foreground keeps the position it was last drawn
                // at.
                return;
            }


            // Clamps the offset, e.g. dX 700 is drawn at 540 and dX -700 at -540, so the row never
            // moves past the threshold.
            if (Math.abs(dX) > animationMaxWidth) {
                dX = isLeftAnim ? animationMaxWidth : -animationMaxWidth;
            }


            // On the first movement after a release, hides the favourite fade icon if its
            // animation from the previous swipe is still showing.
            if (Math.abs(dX) > 0 && isViewOnDefaultPlace) {
                final ImageView imageView = contactIntemVH.getFavouriteAlpha();
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.clearAnimation();
                    imageView.setVisibility(View.GONE);
                }

                isViewOnDefaultPlace = false;
            }

            // The touch listener is installed again on every swipe frame, replacing any listener
            // set earlier on the RecyclerView.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
                setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


            final LinearLayout foreground = contactIntemVH.getForeground();
            getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
        }


    }

    /**
     * Returning 0 once, right after the finger lifts, leaves ItemTouchHelper with no allowed
     * direction; clearing the flag first lets later calls use the normal flags.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (swipeBack) {
            swipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    /**
     * Watches touches on the whole RecyclerView and returns false, so the events still reach
     * ItemTouchHelper and the list.
     */
    private void setTouchListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {


            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {

                isAnimInProses = false;
            } else {

                isAnimInProses = true;
            }
            // once the finger is lifted the swipe is cancelled so the item returns to its place
            swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;

            return false;
        });
    }

    public boolean isCancelAnim() {
        return isCancelAnim;
    }

    public void setCancelAnim(boolean cancelAnim) {
        isCancelAnim = cancelAnim;
    }

    /**
     * Called with CALL when the call animation ends, and with ADD_TO_FAV or DELETE_FROM_FAV from
     * clearView.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, ScreenContacts.CONTACT_ACTION contact_action);

    }
}
