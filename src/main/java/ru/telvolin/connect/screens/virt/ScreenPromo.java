/*
 * Promo screen for the virtual number offer. It builds five fixed cards and shows them in a
 * horizontal snapping carousel. It tracks which card is current and since when, and reports that
 * card's viewing time each time the user snaps to another card and again on the connect tap. The
 * connect card refreshes user info through the API and only then opens the number picker for the
 * master region. While the page scrolls, the navigation bar fades in past 180dp and fades out
 * above it. init must call initData before findViews, because the adapter is built from cardsList.
 */
package ru.telvolin.connect.screens.virt;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.utils.display.UtilAnimation;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.zenbeno.lib_utils.display.UtilsDisplay;
import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ABaseScreenPromo;
import ru.telvolin.connect.screens.virt.adapters.PromoAdapter;
import ru.telvolin.connect.screens.virt.blocks.Card;
import ru.telvolin.connect.ui.CustomSnapHelper;

public class ScreenPromo extends ABaseScreenPromo {

    // ========================================================================================
    // Fields
    // ========================================================================================

    private long lastCardChangeTime = 0;
    /**
     * Adapter index of the card currently snapped into view; it starts at 0 for the first card.
     */
    private int lastCardPosition = 0;
    private List<Card> cardsList;
    private BlockNavigationBar navBar;
    private ScrollView promoScrollContainer;

    // ========================================================================================
    // Construction
    // ========================================================================================

    public ScreenPromo() {
    }

    // ========================================================================================
    // ABaseScreen
    // ========================================================================================

    @Override
    public boolean onActivityResume() {
        // The status bar colour is set again on resume and on back, since another screen may have
        // changed it.
        new HelperScreen(activity).setStatusBarColor();
        return super.onActivityResume();
    }

    @Override
    public boolean onActivityBack() {
        new HelperScreen(activity).setStatusBarColor();
        return super.onActivityBack();
    }

    @Override
    protected void init() {
        // Status bar first, then the card data, then the views that use that data, then the
        // screen-open analytics event.
        initStatusBar();
        initData();
        findViews();
        Event.Companion.openScreen("/virtualnyi_nomer", "virtualnumber", getContext());
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_promo;
    }

    // ========================================================================================
    // Methods
    // ========================================================================================

    private void initStatusBar() {
        new HelperScreen(activity).setStatusBarColor();
    }

    private void findViews() {
        // The scroll container has to be found before initPromoScrollConatiner, which reads it
        // straight away.
        promoScrollContainer = view.findViewById(R.id.promo_scroll_container);
        initPromoScrollConatiner();
        initNavbar();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerPromo);
        view.findViewById(R.id.cvPromoConnect).setOnClickListener(v -> {
            new HelperScreen(activity).setStatusBarColor();
            // User info is refreshed first. On error the user only sees a toast and stays here;
            // the picker opens only on complete.
            ControllerApi.INSTANCE.userUpdateInfo(new ITaskCompleteEx() {
                @Override
                public void error(String code, String message) {
                    toast(R.string.error_unavailable);
                }

                @Override
                public void complete() {
                    ScreenVirtChooseNumber screen = new ScreenVirtChooseNumber();
                    // The picker starts on the user's master region from ControllerAuth.
                    screen.setRegion(ControllerAuth.INSTANCE.getMasterRegion());
                    // Time spent on the current card until the tap. For example, if the card
                    // became current at 10000 ms and the tap comes at 13500 ms, the event reports
                    // position lastCardPosition with 3500.
                    long cardViewTime = (new Date().getTime()) - lastCardChangeTime;
                    Event.Companion.vnShowVnBenefitsCards(lastCardPosition,cardViewTime, requireContext());
                    Navigation.showScreen(screen);
                    Event.Companion.addVirtualNumber(getContext());
                }
            });
        });
        view.findViewById(R.id.arrow_back).setOnClickListener(v -> {
            new HelperScreen(activity).setStatusBarColor();
            backScreen();
        });
        // Horizontal list, not reversed, so position 0 is the leftmost card.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        PromoAdapter promoAdapter = new PromoAdapter(getContext(), cardsList);
        recyclerView.setAdapter(promoAdapter);
        CustomSnapHelper snapHelper = new CustomSnapHelper(promoAdapter);
        // The timer starts here with card 0 as the current card, because no snap has happened yet.
        lastCardChangeTime = new Date().getTime();
        lastCardPosition = 0;
        snapHelper.setOnSnapListener(new CustomSnapHelper.OnSnapListener() {
            @Override
            public void onSnap(int position) {
                // A snap to the card already current is ignored, so no zero-length event is sent.
                // For example, with card 0 current since 1000 ms, a snap to 2 at 4000 ms reports
                // (0, 3000) and then makes 2 current from 4000.
                if(lastCardPosition!=position){
                    long cardViewTime = (new Date().getTime()) - lastCardChangeTime;
                    Event.Companion.vnShowVnBenefitsCards(lastCardPosition,cardViewTime,requireContext());
                    lastCardPosition = position;
                    lastCardChangeTime = new Date().getTime();
                }
            }
        });
        snapHelper.attachToRecyclerView(recyclerView);
    }

    private void initNavbar() {
        // Nav bar with a fixed title; its back button logs the back event before leaving, unlike
        // the arrow_back view above.
        navBar = new BlockNavigationBar(view.findViewById(R.id.promo_navbar), getString(R.string.onboarding_page_2_title));
        navBar.setBackCallback(v -> {
            Event.Companion.vnClickBack(requireContext());
            backScreen();
        });
        navBar.setContentColor(R.color.navbar_content);
        navBar.setTitlesToCenter();
    }

    private void initPromoScrollConatiner() {
        // The listener waits for the first layout pass, removes itself, and then registers the
        // scroll listener, so that listener is added only once.
        promoScrollContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = promoScrollContainer.getViewTreeObserver();

                        int apiLevel = Build.VERSION.SDK_INT;
                        // removeOnGlobalLayoutListener exists only from API 16; older devices use
                        // the earlier method name.
                        if(apiLevel >= Build.VERSION_CODES.JELLY_BEAN) obs.removeOnGlobalLayoutListener(this);
                        else obs.removeGlobalOnLayoutListener(this);

                        obs.addOnScrollChangedListener(() -> {
                            // getContext is null once the screen is detached, so scroll events
                            // that arrive then are skipped.
                            if(getContext() != null)
                                if(promoScrollContainer.getScrollY() >= UtilsDisplay.INSTANCE.dpToPx(getContext(),180)) {
                                    new HelperScreen(activity).setStatusBarColor();
                                    if(navBar.getView().getVisibility() == View.GONE)
                                        UtilAnimation.alphaShow(navBar.getView(), 300, true);
                                } else {
                                    new HelperScreen(activity).setStatusBarColor();
                                    if(navBar.getView().getVisibility() == View.VISIBLE)
                                        UtilAnimation.alphaHide(navBar.getView(), 300, true);
                                }
                        });
                    }
                });
    }

    private void initData() {
        // Five cards in a fixed order; their list indexes are the positions reported in the card
        // analytics.
        cardsList = new ArrayList<>();
        cardsList.add(new Card(R.drawable.promo_1,getContext().getResources().getString(R.string.promo_card_1),getContext().getResources().getString(R.string.promo_card_1_text)));
        cardsList.add(new Card(R.drawable.promo_2,getContext().getResources().getString(R.string.promo_card_2),getContext().getResources().getString(R.string.promo_card_2_text)));
        cardsList.add(new Card(R.drawable.promo_3,getContext().getResources().getString(R.string.promo_card_3),getContext().getResources().getString(R.string.promo_card_3_text)));
        cardsList.add(new Card(R.drawable.promo_4,getContext().getResources().getString(R.string.promo_card_4),getContext().getResources().getString(R.string.promo_card_4_text)));
        cardsList.add(new Card(R.drawable.promo_5,getContext().getResources().getString(R.string.promo_card_5),getContext().getResources().getString(R.string.promo_card_5_text)));
    }

    @Override
    public void onReturnToScreen() {
        // The timer restarts on return, so time spent on other screens is not counted toward the
        // current card.
        lastCardChangeTime = new Date().getTime();
        super.onReturnToScreen();
    }
}
