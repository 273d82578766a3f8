/*
 * Shows one page of offered phone numbers for a region and category passed to create. init binds
 * views, sets up swipe, list and refresh button, then calls loadNumbers. Each load shows
 * placeholder rows and a loader, disables swipe and hides the refresh button, then asks
 * ControllerApi for numbers. The result or error handler updates the list or shows the error block
 * on the UI thread, and the completion callback re-enables swipe and the button. Tapping a row
 * reports the category and number to the listener.
 */
package ru.telvolin.connect.screens.virt.tabs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.tormevex.utils.resources.UtilResources;
import ru.zenbeno.lib_async.interfaces.ITaskComplete;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.telvolin.connect.R;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetNumbersResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualMsisdn;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.blocks.BlockVirtualSomethingWrong;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.screens.virt.adapters.NumbersRvAdapter;
import ru.telvolin.connect.screens.virt.models.PhoneNumber;

public final class NumbersCategoryPageFragment extends APageFragment<NumbersCategoryPageFragment.CustomListener> {

    public interface CustomListener extends PageFragmentListener {
    }

    private static final String TAG = "NumbersCategoryPageFragment";
    private static final int LAYOUT = R.layout.view_numbers_category_page_fragment;
    /**
     * Placeholder row count used only when the list is still empty.
     */
    private static final int TEMPLATE_NUMBER_COUNT = 50;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Final and handed to the adapter in initRecycler, so every update refills it in place instead
     * of replacing it.
     */
    private final List<PhoneNumber> numbers = new ArrayList<>();
    private NumbersRvAdapter adapter;
    private ApiVirtualRegion vRegion;
    private ApiVirtualCategory vCategory;
    private RecyclerView numbersRv;
    private View loader;
    private Button refreshNumbersButton;
    private BlockVirtualSomethingWrong virtualSomethingWrong;

    private final NumbersRvAdapter.OnActionListener numbersListener = new NumbersRvAdapter.OnActionListener() {
        @Override
        public void onItemClick(PhoneNumber number, int pos) {
            // With no listener set the tap is dropped and no selection event is logged.
            if (getListener() == null) return;

            getListener().onOfferNumberAction(vCategory, number);
            Event.Companion.selectVirtualNumber(false, getContext());
        }
    };

    @Override
    protected void init() {
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        numbersRv = findView(R.id.rvOfferedNumbers);
        loader = findView(R.id.dark_progress_container);
        refreshNumbersButton = findView(R.id.refresh_numbers_button);
        // The retry action hides the error block before reloading, so a repeated failure shows it
        // again from the error handler.
        virtualSomethingWrong = new BlockVirtualSomethingWrong(findView(R.id.virtual_something_wrong_container), () -> {
            Event.Companion.vnChooseNumberSomethingWentWrongTapRefresh(requireContext());
            virtualSomethingWrong.setShowBlock(false);
            loadNumbers();
            return Unit.INSTANCE;
        });
        initSwipe();
        initRecycler();
        // Must follow initRecycler and initSwipe, because loadNumbers touches the swipe layout and
        // showNumbers calls the adapter at once.
        loadNumbers();
        initRefreshNumbersButton();

        new HelperScreen(getActivity()).setStatusBarColor();
    }

    private void initSwipe() {
        swipeRefreshLayout.setColorSchemeColors(UtilResources.getColor(R.color.red, getContext()));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once; loadNumbers shows its own loader and
            // placeholder rows instead.
            swipeRefreshLayout.setRefreshing(false);
            loadNumbers();
        });
    }

    private void initRefreshNumbersButton() {
        refreshNumbersButton.setOnClickListener(view -> {
            loadNumbers();
        });
    }

    private void loadNumbers() {
        // A page re-created without create() has no region or category, so nothing is loaded.
        if (vRegion == null || vCategory == null) return;
        virtualSomethingWrong.setShowBlock(false);
        // Swipe and the refresh button stay off until the request completes, so only one load runs
        // from these controls at a time.
        swipeRefreshLayout.setEnabled(false);
        refreshNumbersButton.setVisibility(View.GONE);

        showStubRefreshNumbers();
        loader.setVisibility(View.VISIBLE);

        // This completion callback runs on every path of the result and error handlers once the
        // request returns.
        apiGetNumbers(() -> {
            refreshNumbersButton.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
        });
    }

    private void apiGetNumbers() {
        // Passes null, which each handler checks before calling onComplete.
        apiGetNumbers(null);
    }

    private void apiGetNumbers(ITaskComplete onComplete) {
        String region = vRegion.getName();
        String category = vCategory.getId();
        if ((region == null) || (category == null)) return;

        ControllerApi.INSTANCE.virtualGetNumbers(region, category, new ITaskResultEx<ApiDataVirtualGetNumbersResponse>() {
            @Override
            public void result(ApiDataVirtualGetNumbersResponse data) {
                // Handlers post their UI work through runOnUiThread because the response may
                // arrive off the main thread.
                runOnUiThread(() -> loader.setVisibility(View.GONE));
                // A null response or missing number list shows an empty list, not the error block.
                if (data == null || data.getMsisdns() == null) {
                    runOnUiThread(() -> {
                        showNumbers(new ArrayList<>());
                        if (onComplete != null) {
                            onComplete.complete();
                        }
                    });
                    return;
                }

                ArrayList<ApiVirtualMsisdn> msisdnList = data.getMsisdns();
                ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
                for (ApiVirtualMsisdn virtualMsisdn : msisdnList) {
                    // Blank entries are skipped; three msisdns with one empty give two rows.
                    if (virtualMsisdn.getMsisdn() == null || virtualMsisdn.getMsisdn().isEmpty())
                        continue;
                    PhoneNumber phoneNumber = new PhoneNumber(virtualMsisdn.getMsisdn());
                    phoneNumbers.add(phoneNumber);
                }
                runOnUiThread(() -> {
                    showNumbers(phoneNumbers);
                    if (onComplete != null) {
                        onComplete.complete();
                    }
                });
            }

            @Override
            public void error(String code, String error) {
                // A failed request hides the loader, logs an event and shows the error block whose
                // retry reloads the page.
                runOnUiThread(() -> {
                    loader.setVisibility(View.GONE);
                    Event.Companion.vnSomethingWentWrong(requireContext());
                    virtualSomethingWrong.setShowBlock(true);
                    if (onComplete != null) {
                        onComplete.complete();
                    }
                });
            }
        });
    }

    private void showStubRefreshNumbers() {
        // The first load shows 50 placeholders; after a page of 12 numbers a reload shows 12,
        // keeping the list length steady.
        int templateNumberCount = numbers.size() == 0 ? TEMPLATE_NUMBER_COUNT : numbers.size();
        List<PhoneNumber> temporaryPhoneNumbers = generateTemporaryNumbersList(templateNumberCount);
        showNumbers(temporaryPhoneNumbers);
    }

    /**
     * Fills the shared list with the given items and redraws every row through
     * notifyDataSetChanged.
     */
    public void showNumbers(List<PhoneNumber> numbers) {
        this.numbers.clear();
        this.numbers.addAll(numbers);
        adapter.notifyDataSetChanged();
    }

    private void initRecycler() {
        numbersRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NumbersRvAdapter(getContext(), numbers);
        adapter.setOnActionListener(numbersListener);
        numbersRv.setAdapter(adapter);
    }

    private ArrayList<PhoneNumber> generateTemporaryNumbersList(int count) {
        ArrayList<PhoneNumber> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new PhoneNumber());
        }
        return list;
    }

    /**
     * Region and category go straight into fields, and loadNumbers needs both before init runs.
     */
    public static NumbersCategoryPageFragment create(@NonNull ApiVirtualRegion vRegion, @NonNull ApiVirtualCategory vCategory) {
        NumbersCategoryPageFragment fragment = new NumbersCategoryPageFragment();
        fragment.vRegion = vRegion;
        fragment.vCategory = vCategory;

        return fragment;
    }

    @Override
    protected int getScreenLayoutId() {
        return LAYOUT;
    }
}
