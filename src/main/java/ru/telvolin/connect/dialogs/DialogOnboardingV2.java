/*
 * Shows a three-page, story-style onboarding in a dialog built by ADialog, with a progress bar
 * that advances on a 5000 ms timer and a main button that also skips ahead. The progress listener
 * hides the current page and moves the pager, and restyles the button for the page it moves to.
 * The new style is applied only when the button's click animation ends. startStories is called
 * from the constructor, before show. On the third story a button press runs the callback from
 * setOptionsClickListener and fades the button out. Reaching the trailing blank page or pressing
 * close dismisses the dialog, which runs the callback given to show.
 */
package ru.telvolin.connect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.views.helpers.ViewPagerAdapter;
import ru.tormevex.views.widgets.CustomButtonFont;
import ru.tormevex.views.widgets.CustomViewPager;
import ru.tormevex.views.widgets.StoriesProgressView;
import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockOnboardingPageV2;

public class DialogOnboardingV2 extends ADialog {
    private static final String VERSION = "С кнопкой";
    private static final int DIALOG_STORY_DURATION = 5000;
    private static final int DIALOG_PAUSE_ON_NEXT_DURATION = 600;

    private Activity activity;
    private Dialog dialog;
    /**
     * 1-based number of the story on screen; the pager index and the pages index are currentItem -
     * 1.
     */
    private int currentItem = 1;
    private LinearLayout headerElements;
    private StoriesProgressView progressView;
    private CustomViewPager pager;
    private List<BlockOnboardingPageV2> pages;
    private CustomButtonFont mainButton;
    private ImageView ivClose;
    private Animation buttonAnimation;
    /**
     * Must be set before the button is pressed on the third story, because it is called there
     * without a null check.
     */
    private ITaskComplete optionsClickListener;

    public DialogOnboardingV2(Activity owner) {
        activity = owner;
        init();
    }

    //region Init Methods
    /**
     * Метод <code>init</code> производит инициализацию элементов
     */
    private void init() {
        // The dialog is created first, since every later step looks up its views in it.
        dialog = createDialog(activity,R.layout.dialog_onboarding_v2, true);
        findViews();
        initButtons();
        initProgress();
        initPager();
    }

    /**
     * Метод <code>findViews</code> находит необходимые для работы с диалогом вьюхи в макете
     */
    private void findViews() {
        ivClose = dialog.findViewById(R.id.iv_close);
        progressView = dialog.findViewById(ru.tormevex.ui.R.id.progress);
        pager = dialog.findViewById(R.id.main_pager);
        headerElements = dialog.findViewById(com.mts.talker.R.id.header);
        mainButton = dialog.findViewById(R.id.button);
        buttonAnimation = AnimationUtils.loadAnimation(activity, R.anim.onboarding_button_click);
    }

    /**
     * Метод <code>initProgress</code> создает полоску циклической анимации табов
     */
    private void initProgress() {
        progressView.setStoriesCount(3);
        progressView.setStoryDuration(DIALOG_STORY_DURATION);
        progressView.setPauseOnNext(DIALOG_PAUSE_ON_NEXT_DURATION);

        progressView.setBackColor(Color.parseColor("#FFFFFF"));
        progressView.setFrontColor(Color.parseColor("#001424"));
        progressView.setFillProgress(true);

        progressView.setStoriesListener(new StoriesProgressView.StoriesListener() {
            @Override
            public void onNext() {
                // The button takes the style of the story being moved to, also when the timer
                // advances it.
                animateMainButton(buttonAnimation, currentItem + 1);
                // The postfix increment runs before setCurrentItem executes, so onPageSelected
                // sees the new counter. Example: from story 1 the pager goes to index 1 and
                // currentItem becomes 2.
                pages.get(currentItem - 1).hide(currentItem, () ->{pager.setCurrentItem(currentItem++,false);});
            }

            @Override
            public void onPrev() {
                if(currentItem == 1){
                    return;
                }
                // The button keeps its current style when going back. Example: from story 2,
                // pages[1] hides, the counter becomes 1 and the pager returns to index 0.
                pages.get(currentItem -1 ).hide(currentItem, () -> { currentItem--; pager.setCurrentItem(currentItem - 1,false);});
            }

            @Override
            public void onComplete() {
                // After the last story the pager becomes swipeable and is sent one past the
                // current index, toward the blank view that ends the dialog.
                pager.setSwipeable(true);
                pager.setCurrentItem(currentItem + 1);
                headerElements.setVisibility(View.INVISIBLE);
            }
        });
        // Runs inside the constructor, so the timer is started before show displays the dialog.
        progressView.startStories();
    }

    /**
     * Метод <code>initButtons</code> инициализирует все кнопки и действия для них
     */
    private void initButtons() {
        // Closing goes through dialog.dismiss, so the listener installed by show still runs if
        // show was called.
        ivClose.setOnClickListener(t -> dialog.dismiss());
        // The starting style matches case 1 of animateMainButton.
        mainButton.setText(activity.getString(R.string.onboarding_v2_button_text_page1));
        mainButton.setTextColor(ContextCompat.getColor(activity, R.color.immo_mts_red));
        mainButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.onboarding_white_button_background));
        mainButton.setOnClickListener(t -> {
            // Clicks are ignored while the progress view reports a pause. Example: on story 2, a
            // click restyles the button for page 3 and skips ahead.
            if (!progressView.isPaused()) {
                animateMainButton(buttonAnimation, currentItem + 1);
                progressView.skip();
                // currentItem is read after skip(). When it is 3, the options callback runs and
                // the button fades out.
                if (currentItem == 3) {
                    optionsClickListener.complete();
                    UtilAnimation.alphaHide(mainButton, 50, false);
                }
            }
        });
    }

    /**
     * Метод <code>initPager</code> фомирует список и анимацию таб-вью
     */
    private void initPager() {
        pages = new ArrayList<>();
        pages.add(new BlockOnboardingPageV2(LayoutInflater.from(activity).inflate(R.layout.block_onboarding_page_v2, null), 300,
                activity.getString(R.string.onboarding_page_1_title), activity.getString(R.string.onboarding_page_1_text)));
        pages.add(new BlockOnboardingPageV2(LayoutInflater.from(activity).inflate(R.layout.block_onboarding_page_v2, null), 300,
                activity.getString(R.string.onboarding_page_2_title), activity.getString(R.string.onboarding_page_2_text)));
        pages.add(new BlockOnboardingPageV2(LayoutInflater.from(activity).inflate(R.layout.block_onboarding_page_v2, null), 300,
                activity.getString(R.string.onboarding_page_3_title), activity.getString(R.string.onboarding_page_3_text)));

        // An offscreen limit of 3 keeps all three page views alive while the pager moves.
        pager.setOffscreenPageLimit(3);
        pager.setSwipeable(false);

        List<View> list = new ArrayList<>();
        for(BlockOnboardingPageV2 page : pages) list.add(page.getView());

        // The blank view sits at index 3 (pages.size()); selecting it leads to dismiss.
        list.add(new View(activity));
        ViewPagerAdapter adapter = new ViewPagerAdapter(list);
        pager.setAdapter(adapter);
        // The first page's entrance plays during construction, and the button fades in when it
        // finishes.
        pages.get(0).initStart(() -> UtilAnimation.alphaShow(mainButton));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            long pageStartTime = System.currentTimeMillis();
            int lastPage = 0;
            boolean finishPageOpened = false;


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Only the blank view has position pages.size(). Otherwise the page shown is
                // chosen by currentItem, which the story callbacks have already updated.
                if (position == pages.size()) finishPageOpened = true;
                else pages.get(currentItem - 1).show(currentItem, null);
                lastPage = position;
                pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dismissing waits for the scroll to settle on the blank view; any other settled
                // state shows the header again.
                if (state == ViewPager.SCROLL_STATE_IDLE && finishPageOpened) {
                    dialog.dismiss();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    headerElements.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Метод <code>animateMainButton</code> анимирует главную кнопку со сменой текста и цвета
     *
     * @param animation         анимация нажатия кнопки
     * @param page              стадия анимации
     */
    private void animateMainButton(Animation animation, int page) {
        String buttonText;
        Drawable backgroundDrawable;
        int fontColor;
        // Pages 1 and 2 get a white background with red text and their own strings, and page 3
        // gets red with white text. Any other value, such as 4 after the third story, falls back
        // to the page 1 style.
        switch (page) {
            case 1:
                buttonText = activity.getString(R.string.onboarding_v2_button_text_page1);
                backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.onboarding_white_button_background);
                fontColor = ContextCompat.getColor(activity, R.color.immo_mts_red);
                break;

            case 2:
                buttonText = activity.getString(R.string.onboarding_v2_button_text_page2);
                backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.onboarding_white_button_background);
                fontColor = ContextCompat.getColor(activity, R.color.immo_mts_red);
                break;
            case 3:
                buttonText = activity.getString(R.string.onboarding_v2_button_text_page3);
                backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.onboarding_red_button_background);
                fontColor = ContextCompat.getColor(activity, R.color.white);
                break;
            default:
                buttonText = activity.getString(R.string.onboarding_v2_button_text_page1);
                backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.onboarding_white_button_background);
                fontColor = ContextCompat.getColor(activity, R.color.immo_mts_red);
                break;
        }

        String text = buttonText;
        Drawable background = backgroundDrawable;
        int textColor = fontColor;

        // An Animation holds one listener, so each call replaces the last. The new style is
        // applied only when the click animation ends, so if a second call comes before the first
        // animation finishes, only the newer style is applied.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainButton.setText(text);
                mainButton.setBackground(background);
                mainButton.setTextColor(textColor);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        mainButton.startAnimation(animation);
    }

    //endregion

    //region Methods

    public DialogOnboardingV2 setOptionsClickListener(ITaskComplete optionsClickListener) {
        // Returns this so it can be chained after the constructor.
        this.optionsClickListener = optionsClickListener;
        return this;
    }

    public void show(ITaskComplete dismissListener) {
        // Runs dismissListener on every dismissal, whether from close, the blank page or
        // elsewhere; a null listener makes dismissal throw.
        dialog.setOnDismissListener(dialogInterface -> {dismissListener.complete();});
        dialog.show();
    }
    //endregion
}
