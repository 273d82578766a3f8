/*
 * Screen that, on init, requests the virtual-number regions from ControllerApi and reacts to the
 * reply. A reply whose region list is null shows a generic unavailable toast and goes back. An API
 * error is mapped by VirtErrorHandler to a dedicated error screen, or, when it maps to none, to
 * the same toast-and-back path. Both outcomes touch the UI only inside runOnUiThread.
 */
package ru.telvolin.connect.screens.virt;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.telvolin.connect.R;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetRegionsResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.screens.ABaseScreen;
import ru.telvolin.connect.screens.virt.models.RegionItem;
import ru.telvolin.connect.screens.virt.utils.VirtErrorHandler;

public class ScreenVirtRegions extends ABaseScreen {
    //Список регионов по ответу api
    private List<ApiVirtualRegion> regionsList;

    //RecyclerView
    private RecyclerView recycler;
    private List<RegionItem> regionsItems = new ArrayList<>();
    private RegionItem newRegion;
    private FastAdapter fastAdapter;
    private RelativeLayout rlArrowBack;

    @Override
    protected void init() {
        // findViews runs first so recycler and rlArrowBack are assigned before the request is
        // sent.
        findViews();
        initViews();
        initData();
    }

    private void findViews() {
        recycler = findView(R.id.recyclerRegions);
        rlArrowBack = findView(R.id.rlArrowBack);
    }

    private void initData() {
        apiGetRegions();
    }

    private void apiGetRegions() {
        ControllerApi.INSTANCE.virtualGetRegions(new ITaskResultEx<ApiDataVirtualGetRegionsResponse>() {
            @Override
            public void result(ApiDataVirtualGetRegionsResponse data) {
                // Only a null list takes the error path; a non-null list, empty included, is just
                // stored in regionsList.
                regionsList = data.getRegions();

                if (regionsList == null) {
                    runOnUiThread(() -> {
                        toast(getString(R.string.error_unavailable));
                        backScreen();
                    });
                }
            }

            @Override
            public void error(String stringError, String errorMessage) {
                runOnUiThread(() -> {
                    // getErrorScreen receives both error strings; a null result means no specific
                    // screen matches this error.
                    ABaseScreen screen = VirtErrorHandler.getErrorScreen(stringError, errorMessage);
                    if (screen != null) {
                        showScreen(screen);
                    } else {
                        runOnUiThread(() -> {
                            toast(getString(R.string.error_unavailable));
                            backScreen();
                        });
                    }
                });
            }
        });
    }

    private void initViews() {

    }

    /**
     * Holder keeping the TextView with id tvRegionHeader from each row view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv;

        ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tvRegionHeader);
        }
    }




    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_regions;
    }

}
