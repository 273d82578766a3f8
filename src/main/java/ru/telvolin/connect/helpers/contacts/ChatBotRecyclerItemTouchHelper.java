/*
 * Drives swipe gestures on chatbot list rows, while other row types fall back to the default
 * ItemTouchHelper behaviour. While a row is dragged, only its foreground layer moves, capped at
 * half the screen width. A matching background shows for the direction: info for positive dX, add
 * or remove favourite for negative dX. Crossing the cap posts a one-off slide of the side icon,
 * and the end of that slide records an action. When the gesture finishes, clearView passes that
 * action to the listener and resets the per-gesture flags. A touch listener on the RecyclerView
 * flags finger release, so convertToAbsoluteDirection reports no direction and the row springs
 * back instead of being swiped away. All of this state is shared between callbacks for the row
 * that is being swiped.
 */
package ru.telvolin.connect.helpers.contacts;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ru.tormevex.utils.display.UtilDisplay;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.chatbots.ChatbotVH;
import ru.telvolin.connect.screens.contacts.chatbots.ScreenChatbots;

public class ChatBotRecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * Recomputed on every chatbot draw as dX > 0, so it reflects the direction of the latest
     * frame. clearView reads it to decide which side's action to report.
     */
    boolean isLeftAnim;
    Activity activity;
    /**
     * Set by the touch listener on ACTION_UP or ACTION_CANCEL. It is consumed once by
     * convertToAbsoluteDirection, which then returns 0.
     */
    private boolean swipeBack = false;
    /**
     * True from the moment the posted runnable builds the slide animation until that animation
     * ends or clearView runs. It blocks a second slide from starting during that time.
     */
    private boolean animationStarted = false;
    /**
     * Records whether the positive-dX side's slide finished during the current gesture. It arms
     * clearView to report the action and stops the slide from repeating; clearView resets it.
     */
    private volatile boolean animationLeftAlreadyWorked = false;
    /**
     * Same role as the previous flag, for the negative-dX favourite side.
     */
    private volatile boolean animationRightAlreadyWorked = false;
    /**
     * Serves both as the trigger threshold and as the clamp for dX, in pixels. For example, a 1080
     * px wide screen gives 540.
     */
    private float animationMaxWidth;
    /**
     * True until the first nonzero dX of a gesture, so the fading favourite icon is hidden only
     * once per gesture. clearView sets it back to true.
     */
    private boolean isViewOnDefaultPlace = true;
    private RecyclerItemTouchHelperListener listener;
    /**
     * While true, isItemViewSwipeEnabled returns false, so no row can start a swipe.
     */
    private volatile boolean isCancelAnim = false;
    /**
     * Toggled by the touch listener: true for any event other than up or cancel, false for those
     * two.
     */
    boolean isAnimInProses = false;

    /**
     * Set only when a slide animation ends. It is not cleared in clearView, so it keeps the last
     * recorded value between gestures.
     */
    private ScreenChatbots.SWIPE_CHATBOT_ACTION action = null;

    public ChatBotRecyclerItemTouchHelper(Activity activity, int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.activity = activity;
        animationMaxWidth = UtilDisplay.getAppScreenWidth(activity) / 2;
    }

    public boolean isAnimInProses() {
        return isAnimInProses;
    }

    /**
     * Returning 0 for non-chatbot holders means only ChatbotVH rows can be swiped.
     */
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof ChatbotVH)) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Accepts every move target; nothing in this method changes the list data.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        //ничего не делаем - всё необходимое происходит в слушателе
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            if (viewHolder instanceof ChatbotVH) {
                ChatbotVH chatBotVH = (ChatbotVH) viewHolder;
                final ConstraintLayout foreground = chatBotVH.getForeground();
                getDefaultUIUtil().onSelected(foreground);
            } else {
                super.onSelectedChanged(viewHolder, actionState);
            }
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return !isCancelAnim;
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                boolean isCurrentlyActive) {
        if (!(viewHolder instanceof ChatbotVH)) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        ChatbotVH chatBotVH = (ChatbotVH) viewHolder;
        final ConstraintLayout foreground = chatBotVH.getForeground();
        if (dX > 0) {
            chatBotVH.getBackgroundLeft().setVisibility(View.VISIBLE);
            chatBotVH.getBackgroundRightAddFav().setVisibility(View.GONE);
            chatBotVH.getBackgroundRightDelFav().setVisibility(View.GONE);
        } else if (dX < 0) {
            if (chatBotVH.isFav()) {
                chatBotVH.getBackgroundRightDelFav().setVisibility(View.VISIBLE);
                chatBotVH.getBackgroundRightAddFav().setVisibility(View.GONE);
            } else {
                chatBotVH.getBackgroundRightAddFav().setVisibility(View.VISIBLE);
                chatBotVH.getBackgroundRightDelFav().setVisibility(View.GONE);
            }
            chatBotVH.getBackgroundLeft().setVisibility(View.GONE);
        }
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof ChatbotVH)) {
            super.clearView(recyclerView, viewHolder);
            return;
        }
        ChatbotVH chatBotVH = (ChatbotVH) viewHolder;
        final ConstraintLayout foreground = chatBotVH.getForeground();
        final ImageView icFavouriteAlpha = chatBotVH.getFavouriteAlpha();
        getDefaultUIUtil().clearView(foreground);
        chatBotVH.getBackgroundLeft().setVisibility(View.GONE);
        chatBotVH.getBackgroundRightAddFav().setVisibility(View.GONE);
        chatBotVH.getBackgroundRightDelFav().setVisibility(View.GONE);
        // Resetting this here also makes a slide that ends later return early at its guard, so it
        // cannot arm an action after the row was cleared.
        animationStarted = false;
        chatBotVH.getInfo().clearAnimation();
        chatBotVH.getFavouriteAdd().clearAnimation();
        chatBotVH.getFavouriteDel().clearAnimation();

        // The favourite branch runs only when the last frame had dX <= 0 and the negative side's
        // slide completed. The tint and icon are chosen from action: removal shows the off icon
        // tinted, otherwise the added icon is shown untinted.
        if (!isLeftAnim && animationRightAlreadyWorked) {
            if (action == ScreenChatbots.SWIPE_CHATBOT_ACTION.DELETE_FROM_FAV) {
                icFavouriteAlpha.setImageResource(R.drawable.ic_favorite_off);
                icFavouriteAlpha.clearColorFilter();
                icFavouriteAlpha.setColorFilter(ContextCompat.getColor(activity, R.color.contact_button_fav_delete_bg));
            } else {
                icFavouriteAlpha.clearColorFilter();
                icFavouriteAlpha.setImageResource(R.drawable.ic_favorite_added);
            }
            // The row's fav flag is flipped before the listener call, so the listener already sees
            // the new state.
            if (action == ScreenChatbots.SWIPE_CHATBOT_ACTION.DELETE_FROM_FAV) {
                chatBotVH.setFav(false);
            } else if (action == ScreenChatbots.SWIPE_CHATBOT_ACTION.ADD_TO_FAV) {
                chatBotVH.setFav(true);
            }
            listener.onSwiped(viewHolder, action);
            icFavouriteAlpha.setVisibility(View.VISIBLE);
            // The fading overlay is shown for the duration of the alpha animation and hidden again
            // when it ends.
            Animation transAnimation = AnimationUtils.loadAnimation(activity, R.anim.screen_contacts_fav_alpha);
            transAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            icFavouriteAlpha.startAnimation(transAnimation);
        } else if (isLeftAnim && animationLeftAlreadyWorked) {
            listener.onSwiped(viewHolder, action);
        }

        // Per-gesture flags are reset so the next gesture can trigger its slide again.
        animationLeftAlreadyWorked = false;
        animationRightAlreadyWorked = false;
        isViewOnDefaultPlace = true;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {
        if (!(viewHolder instanceof ChatbotVH)) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        isLeftAnim = dX > 0;
        final ChatbotVH chatBotVH = (ChatbotVH) viewHolder;
        // A slide starts when |dX| passes the threshold, no slide is running, and that side has
        // not fired yet in this gesture. For example, with a threshold of 540 and dX = -600, the
        // favourite icon slides. In this branch the foreground is not redrawn for that frame.
        if (Math.abs(dX) > animationMaxWidth && !animationStarted && ((dX > 0 && !animationLeftAlreadyWorked) || (dX < 0 && !animationRightAlreadyWorked))) {
            Handler handler = new Handler(Looper.getMainLooper());
            // The direction is captured at crossing time because isLeftAnim is overwritten on
            // later frames.
            final boolean leftAnim = isLeftAnim;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View toAnim = null;
                    if (leftAnim) {
                        toAnim = chatBotVH.getInfo();
                    } else {
                        if (chatBotVH.isFav()) {
                            toAnim = chatBotVH.getFavouriteDel();
                        } else {
                            toAnim = chatBotVH.getFavouriteAdd();
                        }
                    }
                    // The delta moves the info icon's right edge to 50 px short of the threshold,
                    // or the favourite icon's left edge to 50 px past it. For example, with
                    // threshold 540 and a favourite icon left at 900: 540 - 900 + 50 = -310, so
                    // the icon ends with its left edge at 590.
                    TranslateAnimation transAnimation = new TranslateAnimation(
                            0.0f,
                            leftAnim ? animationMaxWidth - toAnim.getRight() - 50.0f : animationMaxWidth - toAnim.getLeft() + 50f,
                            0.0f,
                            0.0f
                    );
                    transAnimation.setDuration(300);
                    // Keeps the icon at its end position until clearView calls clearAnimation.
                    transAnimation.setFillAfter(true);
                    animationStarted = true;
                    transAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Skips recording when clearView already reset animationStarted.
                            if (!animationStarted) return;
                            if (leftAnim) {
                                action = ScreenChatbots.SWIPE_CHATBOT_ACTION.OPEN_INFO;
                            } else {
                                if (chatBotVH.isFav()) {
                                    action = ScreenChatbots.SWIPE_CHATBOT_ACTION.DELETE_FROM_FAV;
                                } else {
                                    action = ScreenChatbots.SWIPE_CHATBOT_ACTION.ADD_TO_FAV;
                                }
                            }
                            // Marks only the side that just slid as done, which arms clearView and
                            // prevents the slide from repeating in the same gesture.
                            animationLeftAlreadyWorked = leftAnim;
                            animationRightAlreadyWorked = !leftAnim;
                            animationStarted = false;
                            if (action != ScreenChatbots.SWIPE_CHATBOT_ACTION.OPEN_INFO) {
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    toAnim.startAnimation(transAnimation);
                }
            });
        } else {
            // Clamps dX so the foreground never moves past half the screen width. For example, dX
            // = -700 with a threshold of 540 becomes -540.
            if (Math.abs(dX) > animationMaxWidth) dX = isLeftAnim ? animationMaxWidth : -animationMaxWidth;
            // On the first movement of a gesture, hides the favourite overlay if it is still
            // fading from a previous gesture.
            if (Math.abs(dX) > 0.0f && isViewOnDefaultPlace) {
                View icFavouriteAlpha = chatBotVH.getFavouriteAlpha();
                if (icFavouriteAlpha.getVisibility() == View.VISIBLE) {
                    icFavouriteAlpha.clearAnimation();
                    icFavouriteAlpha.setVisibility(View.GONE);
                }
                isViewOnDefaultPlace = false;
            }
            // Reinstalls the RecyclerView touch listener on every swipe frame, replacing the
            // previous one.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            final ConstraintLayout foreground = chatBotVH.getForeground();
            getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (swipeBack) {
            swipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Returns false so the RecyclerView still handles every event itself.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                isAnimInProses = false;
            } else {
                isAnimInProses = true;
            }
            swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
            return false;
        });
    }

    public boolean isCancelAnim() {
        return isCancelAnim;
    }

    public void setCancelAnim(boolean isCancelAnim) {
        this.isCancelAnim = isCancelAnim;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, ScreenChatbots.SWIPE_CHATBOT_ACTION action);
    }
}
