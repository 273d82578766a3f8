/*
 * Builds the app rating feedback screen, with a list of checkable answers and a free-text comment.
 * The init method wires the views, the nav bar and the recycler, then loads the questions and
 * draws the state. Each checkbox toggle and each text edit calls refreshInterface. That method
 * sets the send button style from HelperAppRatingFeedback and makes sure some answer is checked
 * once input exists. Both the send button and the cancel button leave through exit.
 */
package ru.telvolin.connect.screens.app_feedback;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.views.helpers.RecyclerAdapter;
import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.entity.EntityCallFeedback;
import ru.telvolin.connect.helpers.HelperAppRatingFeedback;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;

public class ScreenAppRatingFeedback extends AScreen {

    private static final String TAG = "ScreenAppRatingFeedback";

    private Button buttonSend;
    private BlockNavigationBar blockNavbar;
    private RecyclerView recycler;
    private RecyclerAdapter<EntityCallFeedback> adapter;
    private EditText editTextComment;
    /**
     * This value is set through setRating and starts at 0.
     */
    private int rating = 0;

    // ========================================================= init ======================================================== //

    @Override
    protected void init() {
        // The order matters: initRecycler must create the adapter before initData fills it and
        // before refreshInterface reads adapter.getItems().
        initViews();
        initNavBar();
        initRecycler();
        initData();
        refreshInterface();
    }

    /**
     * It returns this so the rating can be set in a chain when the screen is built.
     */
    public ScreenAppRatingFeedback setRating(int rate) {
        rating = rate;
        return this;
    }

    /**
     * If the helper reports an empty answer, the button turns gray. If not, it turns red, and when
     * no answer is checked the last row, the comment entry, is checked and redrawn. If there is no
     * comment entry, disableCheckBox is called with null instead.
     */
    private void refreshInterface() {
        if (HelperAppRatingFeedback.INSTANCE.AnswerIsEmpty(adapter.getItems(), editTextComment)) {
            buttonSend.setBackground(getResDrawable(R.drawable.round_corner_8_gray_dark));
            buttonSend.setTextColor(getResColor(R.color.dialer_key_text_dtmf));
        } else {
            buttonSend.setBackground(getResDrawable(R.drawable.round_corner_8_red));
            buttonSend.setTextColor(getResColor(R.color.white));

            if (HelperAppRatingFeedback.INSTANCE.getCheckedAnswer(adapter.getItems()) == null) {
                if (getCommentEntity() != null) {
                    getCommentEntity().setChecked(true);
                    // The comment entry is the last item. For example, with 4 items position 3 is
                    // redrawn.
                    updateAdapter(adapter.getItemCount()-1);
                } else {
                    HelperAppRatingFeedback.INSTANCE.disableCheckBox(null, adapter.getItems(), this::updateAdapter);
                }
            }
        }
    }

    private void initViews() {
        buttonSend = findView(R.id.button_send);
        buttonSend.setOnClickListener(this::onButtonSendClicked);

        editTextComment = findView(R.id.text_input_comment);
        editTextComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the comment text re-checks whether the answer is empty, so the
                // button style follows what is typed.
                refreshInterface();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void initData() {
        // The creator's listener calls refreshInterface on every toggle, so the button state and
        // the automatic check stay in sync with the list.
        adapter.setItems(HelperAppRatingFeedback.INSTANCE.getQuestions(), R.layout.item_screen_feedback, new AppFeedbackCreator(item -> {
            refreshInterface();
        }));
    }

    private void initNavBar() {
        blockNavbar = new BlockNavigationBar(findView(com.mts.talker.R.id.navbar), getResString(R.string.app_rating_feedback_screen_title));
        blockNavbar.setBackgroundColor(R.color.bg_white);
        blockNavbar.setContentColor(R.color.immo_mts_black);
        blockNavbar.setTitlesToCenter();
        blockNavbar.setTitleTextStyle(null, Typeface.BOLD);
        // The back callback is null, so in the nav bar this screen is left through the cancel menu
        // view.
        blockNavbar.setBackCallback(null);
        blockNavbar.addMenuView(LayoutInflater.from(activity).inflate(R.layout.nav_cancel_btn, null), this::onNavExitClicked);
    }

    private void initRecycler() {
        adapter = new RecyclerAdapter<>();
        recycler = findView(com.mts.talker.R.id.recycler);
        // With no item animator, notifyItemChanged redraws rows in place without change
        // animations.
        recycler.setItemAnimator(null);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_call_feedback;
    }

    //=========================================================== util ====================================================== //

    private EntityCallFeedback getCommentEntity() {
        // Only a null list gives null. In any other case the last item is taken as the comment
        // entry.
        if (adapter.getItems() == null) {
            return null;
        }
        return adapter.getItems().get(adapter.getItems().size() - 1);
    }

    //=========================================================== exit ===================================================== //

    private void exit() {
        // When backScreen returns false there is no screen to go back to. The stack is then
        // replaced by the contacts screen that NavigationChatDesignPicker picks.
        if (!Navigation.backScreen()) {
            Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
        }
    }

    //=========================================================== handlers =================================================== //

    private void onNavExitClicked(View view) {
        exit();
    }

    private void onButtonSendClicked(View view) {
        exit();
    }

    private void updateAdapter(int pos) {
        // The notify is posted, not called at once. RecyclerView does not allow adapter change
        // notifications while it is computing a layout, and this can be reached from a checkbox
        // callback during binding.
        recycler.post(() -> {
            if (adapter != null) {
                adapter.notifyItemChanged(pos);
            }
        });
    }

}
