/*
 * Shows a full-screen, story-style onboarding as a fragment placed over the activity content, with
 * a progress bar that moves through four or five text pages on a timer. The StoriesProgressView
 * drives the pager through its listener, and keeps the 1-based currentItem one ahead of the pager
 * index. A touch listener pauses the timer while a finger is down and turns quick taps on the left
 * or right half into previous or next. Reaching the trailing empty page, once the scroll settles,
 * dismisses the fragment. It must be added through show, because dismiss finds it by TAG before
 * running the dismiss callback; when the host activity dispatches back actions, a back press also
 * dismisses it.
 */
package ru.telvolin.connect.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.TimerManager;
import ru.tormevex.views.helpers.ViewPagerAdapter;
import ru.tormevex.views.widgets.CustomViewPager;
import ru.tormevex.views.widgets.StoriesProgressView;
import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.back.BackActionEventDispatcher;
import ru.telvolin.connect.activities.back.BackActionEventListener;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.blocks.BlockOnboardingPageV1;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;

/**
 * <p/><h>Краткое описание:</h><p/>
 * Диалог онбординга V1
 * <p/><h>Подробное описание:</h><p/>
 * Диалог DialogOnboardingV1
 *
 */
public final class DialogOnboardingV1 extends DialogFragment implements BackActionEventListener {
    private static final String TAG = DialogOnboardingV1.class.getSimpleName();
    private static final String VERSION = "Без кнопки";
    /**
     * Read once when the class loads. It must equal the number of pages initPager builds, which
     * adds the optional third page under the same flag: 4 pages without the flag and 5 with it.
     */
    private static final int STORIES_COUNT = AppConfig.Featuers.isEnableVirtualNumber() ? 5 : 4;
    /**
     * Values in milliseconds for the progress view: each story bar runs 8000 ms, and 1000 ms is
     * passed to setPauseOnNext.
     */
    private static final int DIALOG_STORY_DURATION = 8000;
    private static final int DIALOG_PAUSE_ON_NEXT_DURATION = 1000;

    /**
     * 1-based number of the story on screen; both the pager index and the index into pages are
     * currentItem - 1.
     */
    private int currentItem = 1;
    private LinearLayout headerElements;
    private StoriesProgressView progressView;
    private CustomViewPager pager;
    private List<BlockOnboardingPageV1> pages;
    private ImageView ivClose;
    /**
     * True while a press still counts as a tap; the 300 ms timer started on ACTION_DOWN clears it,
     * so a longer hold is not treated as a tap on release.
     */
    private boolean isTouch = true;
    /**
     * Cleared in onComplete; after that the touch listener returns false and leaves every event to
     * the pager.
     */
    private boolean touchEnabled = true;
    /**
     * Lets only the first onResume start the stories; compareAndSet turns it to false, so later
     * resumes skip the start.
     */
    private AtomicBoolean isInitOnResume = new AtomicBoolean(true);

    //region Fragment

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The fragment is registered only when the host dispatches back actions, and onDetach
        // removes it with the same check.
        FragmentActivity activity = requireActivity();
        if(activity instanceof BackActionEventDispatcher) {
            ((BackActionEventDispatcher)activity).registerBackActionListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_onboarding_v1, container, false);
        // Sets up views and listeners only; the stories themselves start in onResume.
        init(v);
        return v;
    }
    @Override
    public void onDetach() {
        super.onDetach();

        FragmentActivity activity = requireActivity();
        if(activity instanceof BackActionEventDispatcher) {
            ((BackActionEventDispatcher)activity).unregisterBackActionListener(this);
        }
    }
    //endregion

    //region Init Methods
    /**
     * Метод <code>init</code> производит инициализацию элементов
     */
    private void init(View v) {
        // Views must be found first because every later step uses them; the progress listener
        // reads pages, which initPager fills before onResume starts any story.
        findViews(v);
        initButtons();
        initProgress();
        initPager();
        initTheme();
    }

    /**
     * Метод <code>initTheme</code> инициализирует тему
     */
    private void initTheme(){
        // Both branches set the same red status bar colour.
        if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME) {
            UtilDisplay.setStatusBarColor(getActivity(), UtilResources.getColor(R.color.red));
        }else{
            UtilDisplay.setStatusBarColor(getActivity(), UtilResources.getColor(R.color.red));
        }
    }

    /**
     * Метод <code>findViews</code> находит необходимые для работы с диалогом вьюхи в макете
     *
     * @param v         макет со всеми вью
     */
    private void findViews(View v) {
        ivClose = v.findViewById(R.id.iv_close);
        progressView = v.findViewById(ru.tormevex.ui.R.id.progress);
        pager = v.findViewById(R.id.main_pager);
        headerElements = v.findViewById(com.mts.talker.R.id.header);
    }

    /**
     * Метод <code>initProgress</code> создает полоску циклической анимации табов
     */
    private void initProgress() {
        progressView.setStoriesCount(STORIES_COUNT
        );
        progressView.setStoryDuration(DIALOG_STORY_DURATION);
        progressView.setPauseOnNext(DIALOG_PAUSE_ON_NEXT_DURATION);
        progressView.setStoriesListener(new StoriesProgressView.StoriesListener() {
            @Override
            public void onNext() {
                // Hides the current page and passes the pager move as the callback. The postfix
                // increment runs before setCurrentItem executes, so onPageSelected already sees
                // the new counter. Example: with currentItem 1, pages[0] hides, the pager goes to
                // index 1 and currentItem becomes 2.
                pages.get(currentItem - 1).hide(currentItem, () -> pager.setCurrentItem(currentItem++,false));
            }

            @Override
            public void onPrev() {
                // The first story has nothing before it, so the counter and the pager stay where
                // they are.
                if(currentItem == 1){
                    return;
                }
                // Example: with currentItem 3, pages[2] hides, the counter drops to 2 and the
                // pager goes to index 1, so onPageSelected shows pages[1].
                pages.get(currentItem -1 ).hide(currentItem, () -> { currentItem--; pager.setCurrentItem(currentItem - 1,false);});
            }

            @Override
            public void onComplete() {
                // After the last story the pager becomes swipeable, touch handling is switched
                // off, and the pager is sent past the last real page toward the trailing blank
                // view, whose selection leads to dismiss.
                pager.setSwipeable(true);
                touchEnabled = false;
                int nextPosition = currentItem + 1;
                pager.setCurrentItem(nextPosition);
                headerElements.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Метод <code>initButtons</code> инициализирует все кнопки и действия для них
     */
    private void initButtons() {
        ivClose.setOnClickListener(t -> {
            Event.vntOnbCloseClick(requireContext());
            dismiss();
        });
    }

    /**
     * Метод <code>initPager</code> фомирует список и анимацию таб-вью
     */
    private void initPager() {
        pages = new ArrayList<>();
        // Pages are added in display order, with the optional page third, so the list length
        // matches STORIES_COUNT.
        pages.add(new BlockOnboardingPageV1(getLayoutInflater().inflate(R.layout.block_onboarding_page_v1, null), 500,
            getString(R.string.onboarding_page_6_title), getString(R.string.onboarding_page_6_text)));
        pages.add(new BlockOnboardingPageV1(getLayoutInflater().inflate(R.layout.block_onboarding_page_v1, null), 500,
            getString(R.string.onboarding_page_1_title), getString(R.string.onboarding_page_1_text)));

        if (AppConfig.Featuers.isEnableVirtualNumber()) {
            pages.add(new BlockOnboardingPageV1(getLayoutInflater().inflate(R.layout.block_onboarding_page_v1, null), 500,
                getString(R.string.onboarding_page_2_title), getString(R.string.onboarding_page_2_text)));
        }
        pages.add(new BlockOnboardingPageV1(getLayoutInflater().inflate(R.layout.block_onboarding_page_v1, null), 500,
            getString(R.string.onboarding_page_3_title), getString(R.string.onboarding_page_3_text)));
        pages.add(new BlockOnboardingPageV1(getLayoutInflater().inflate(R.layout.block_onboarding_page_v1, null), 500,
            getString(R.string.onboarding_page_4_title), getString(R.string.onboarding_page_4_text)));

        // An offscreen limit of STORIES_COUNT keeps every page view alive, so show and hide always
        // act on views the pager still holds.
        pager.setOffscreenPageLimit(STORIES_COUNT);
        pager.setSwipeable(false);
        List<View> list = new ArrayList<>();
        for(BlockOnboardingPageV1 page : pages) list.add(page.getView());

        // This blank view sits at index pages.size(); selecting it is the signal to close.
        list.add(new View(getContext()));
        ViewPagerAdapter adapter = new ViewPagerAdapter(list);
        pager.setAdapter(adapter);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            long pageStartTime = System.currentTimeMillis();
            int lastPage = 0;
            boolean finishPageOpened = false;


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Only the blank view has position pages.size(). For a real page, the page shown
                // is chosen by currentItem, which the story callbacks update before the pager
                // moves.
                if (position == pages.size()) finishPageOpened = true;
                else pages.get(currentItem - 1).show(currentItem, null);
                lastPage = position;
                pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dismissing waits until the scroll settles, so the swipe onto the blank view
                // finishes first; any settled state makes the header visible again.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (finishPageOpened) {
                        dismiss();
                    }
                    headerElements.setVisibility(View.VISIBLE);
                }
            }
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            float prevX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events are handled only while the progress view does not report a pause and
                // touch is still enabled; otherwise returning false leaves them to the pager.
                if(!progressView.isPaused() && touchEnabled) {

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // A leftward drag on the last real page, after the stories complete, is
                        // passed to the pager as a swipe, and the header hides once the drag
                        // passes 80 pixels.
                        if (prevX > event.getX() && pager.getCurrentItem() == pages.size()-1 && progressView.isComplete()) {
                            isTouch = false;
                            pager.onTouchEvent(event);
                            if (prevX - event.getX() > 80 && headerElements.getVisibility() == View.VISIBLE) {
                                headerElements.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Pressing pauses the timer and records where the press began, for the
                        // drag direction check.
                        progressView.pause();
                        prevX = event.getX();
                        isTouch = true;
                        //Запускаем таймер на 300 мс, чтобы проверить удержание экрана
                        TimerManager.addTask( "touch", 300, timerTaskId -> {
                            isTouch = false;
                            // The task removes itself under the same "touch" key once it has
                            // fired.
                            TimerManager.deleteTask("touch");
                        });

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing resumes the timer. A tap on the left half goes back and a tap
                        // on the right half skips ahead, and each is logged with the pager's
                        // current screen. Example: on a view 1080 pixels wide, a tap at x 400 goes
                        // back and one at x 700 skips.
                        progressView.resume();
                        if (isTouch) {
                            if (event.getX() < getView().getWidth() / 2) {
                                progressView.prevStory();
                                Event.vntOnbPrevClick(requireContext(), getCurrentOnboardingScreen());
                            } else {
                                progressView.skip();
                                Event.vntOnbNextClick(requireContext(), getCurrentOnboardingScreen());
                            }
                        } else {
                            // A hold is passed to the pager and reported as not consumed.
                            pager.onTouchEvent(event);
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Метод <code>getCurrentOnboardingScreen</code> позволяет определить экран по текущей позиции в view pager
     *
     * @return              экран онбординга
     */
    private Event.OnboardingStoriesScreen getCurrentOnboardingScreen() {
        int screenNumber = pager.getCurrentItem();
        // Uses the pager index as an ordinal of OnboardingStoriesScreen; any index at or past the
        // number of constants falls back to HOME.
        return screenNumber < Event.OnboardingStoriesScreen.values().length ? Event.OnboardingStoriesScreen.values()[screenNumber] : Event.OnboardingStoriesScreen.HOME;
    }

    //endregion

    //region Overridden Methods

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the view delays the start until the view is attached and queued work has run;
        // the first page's entrance plays first, and its callback starts the progress bars.
        if(isInitOnResume.compareAndSet(true, false))
            getView().post(() -> pages.get(0).initStart(() -> progressView.startStories()));
    }
    //endregion

    //region Methods

    @Override
    public void dismiss() {
        // Looks the fragment up by TAG, so only an instance added through show is found. If either
        // lookup fails, nothing is removed and the callback does not run. commitNow removes the
        // fragment synchronously before the callback fires.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        Fragment dialog = fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) return;
        fragmentManager.beginTransaction().remove(dialog).commitNow();

        if (dismissListener != null) dismissListener.complete();

    }


    private ITaskComplete dismissListener;

    /**
     * Adds the fragment into the activity's content container under TAG. The commit is
     * asynchronous, so views are created and stories start only once the transaction runs.
     */
    public static DialogOnboardingV1 show(FragmentManager fragmentManager, ITaskComplete dismissListener) {
        DialogOnboardingV1 dialogOnboarding = new DialogOnboardingV1();
        dialogOnboarding.dismissListener = dismissListener;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(android.R.id.content, dialogOnboarding, TAG).commit();
        return dialogOnboarding;
    }

    //endregion

    //region BackActionEventListener
    @Override
    public boolean onBackAction(BackActionEventDispatcher dispatcher) {
        // Returning true consumes the back action after closing the onboarding.
        dismiss();
        return true;
    }
    //endregion
}
