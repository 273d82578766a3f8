/*
 * Shows a tabbed pager of virtual-number pages: page 0 is a search page, followed by one page per
 * category, ordered by price. setPages replaces the categories, sorts them and refreshes the
 * adapter, tabs and offscreen limit. Selecting a page logs an analytics event that depends on the
 * tab and its price, then forwards the position to OnActionListener. Pages are fragments held by
 * the host fragment's child FragmentManager, and getPageAtPosition finds them again by the tag
 * FragmentPagerAdapter gives them.
 */
package ru.telvolin.connect.blocks.virt_number;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualPrice;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.blocks.ABlock;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.screens.virt.tabs.NumbersCategoryPageFragment;
import ru.telvolin.connect.screens.virt.tabs.SearchNumbersPageFragment;
import ru.telvolin.connect.screens.virt.utils.Utils;
import ru.telvolin.connect.theme.themedview.ThemedTabLayout;

public final class BlockVnCategoriesPager extends ABlock {

    public static final int ROOT_VIEW_ID = R.id.vrt_choose_numbers_pager_container;
    public static final int LAYOUT = R.layout.block_vrt_choose_numbers_pager;
    private static final String TAG = BlockVnCategoriesPager.class.getSimpleName();
    /**
     * The search page comes before the categories, so category i sits at pager position i + 1.
     */
    private static final int ADDITIONAL_STATIC_PAGES_COUNT = 1;
    /**
     * Prices are parsed as decimals with a comma accepted as the separator, so "5,5" sorts before
     * "1000" (5.5 < 1000.0). A category whose price or value is missing compares equal, and since
     * Collections.sort is stable, such items keep their input order relative to the ones they are
     * compared with.
     */
    private static final Comparator<ApiVirtualCategory> COMPARATOR = new Comparator<ApiVirtualCategory>() {
        @Override
        public int compare(ApiVirtualCategory o1, ApiVirtualCategory o2) {
            if (o1.getPrice() != null && o2.getPrice() != null && o1.getPrice().getValue() != null && o2.getPrice().getValue() != null) {
                return Double.valueOf(o1.getPrice().getValue().replace(",", "."))
                        .compareTo(Double.valueOf(o2.getPrice().getValue().replace(",", ".")));
            } else {
                return 0;
            }
        }
    };
    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    private final ViewGroup progressContainer;
    private final PagerAdapter adapter;
    private final List<ApiVirtualCategory> vCategories = new LinkedList<>();
    private ApiVirtualRegion vRegion;
    private OnActionListener onActionListener;

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Position 0 is the search page; other positions index vCategories after subtracting
            // that one leading page.
            if (position == 0) {
                Event.Companion.vnClickMaskTab(App.getContext());
            } else if (vCategories.get(position - 1).getPrice() != null
                    && vCategories.get(position - 1).getPrice().getValue() != null) {
                // Matches the raw price string as received, so a price such as "1000,00" or any
                // unlisted amount logs no tab event.
                switch (vCategories.get(position - 1).getPrice().getValue()) {
                    case "0":
                        Event.Companion.vnClickFreeTab(App.getContext());
                        break;
                    case "1000":
                        Event.Companion.vnClick1000Tab(App.getContext());
                        break;
                    case "5000":
                        Event.Companion.vnClick5000Tab(App.getContext());
                        break;
                    case "16000":
                        Event.Companion.vnClick16000Tab(App.getContext());
                        break;
                    case "21000":
                        Event.Companion.vnClick21000Tab(App.getContext());
                        break;
                    case "26000":
                        Event.Companion.vnClick26000Tab(App.getContext());
                        break;
                }
            }
            // Called for every selection, including page 0 and prices without an event.
            onActionListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public BlockVnCategoriesPager(View rootView,
                                  Fragment fragment,
                                  OnActionListener onActionListener) {
        super(getContainer(rootView));
        this.onActionListener = onActionListener;
        tabLayout = findView(com.mts.talker.R.id.tab_layout);
        viewPager = findView(R.id.view_pager);
        progressContainer = findView(R.id.progress_container);

        // Linking the tabs before the adapter is set lets TabLayout build its tabs from the
        // adapter's titles whenever the adapter changes.
        tabLayout.setupWithViewPager(viewPager);

        adapter = new PagerAdapter(fragment.getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public static View getContainer(View rootView) {
        return rootView.findViewById(ROOT_VIEW_ID);
    }

    /**
     * The category list is copied into this block's own list and sorted there, so the caller's
     * list order is left as is.
     */
    public void setPages(ApiVirtualRegion vRegion, List<ApiVirtualCategory> vCategories) {
        this.vRegion = vRegion;
        this.vCategories.clear();
        this.vCategories.addAll(vCategories);
        Collections.sort(this.vCategories, COMPARATOR);
        adapter.notifyDataSetChanged();
        ((ThemedTabLayout) tabLayout).applyTheme();
        // Keeps every page besides the current one instantiated; with 3 categories the count is 4
        // and the limit 3. With no categories the count is 0, and ViewPager raises a limit below 1
        // to 1.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
    }

    public void showProgress(boolean show) {
        viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public Fragment getPageAtPosition(int position) {
        return adapter.getFragment(position);
    }

    public interface OnActionListener {
        void onPageSelected(int position);
    }

    private final class PagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fm;

        PagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment with that position's tag exists
         * yet, so a page already created keeps the region and category it was built with.
         */
        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return SearchNumbersPageFragment.Companion.create(vRegion, vCategories);
            } else {
                return NumbersCategoryPageFragment.create(
                        vRegion,
                        vCategories.get(position - ADDITIONAL_STATIC_PAGES_COUNT)
                );
            }
        }

        @Override
        public int getCount() {
            // With no categories even the search page is left out, leaving the pager empty.
            if (vCategories.isEmpty()) {
                return 0;
            } else {
                return vCategories.size() + ADDITIONAL_STATIC_PAGES_COUNT;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            if (position == 0) {
                return getResString(R.string.vn_search_numbers_tab_title);
            }

            final ApiVirtualPrice price = vCategories.get(position - ADDITIONAL_STATIC_PAGES_COUNT).getPrice();

            // A category without a price gets no tab title.
            if (price == null) {
                return null;
            }
            return Utils.formatPriceTab(activity, price.getValue(), price.getUnits());
        }

        /**
         * Returns null for a position whose fragment has not been created yet.
         */
        public Fragment getFragment(int position) {
            return fm.findFragmentByTag(makeFragmentName(viewPager.getId(), position));
        }

        /**
         * Repeats the tag format FragmentPagerAdapter uses, with the position as the item id,
         * because the default getItemId returns the position.
         */
        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }
    }
}
