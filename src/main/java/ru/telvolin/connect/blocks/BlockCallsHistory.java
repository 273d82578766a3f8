/*
 * Fragment that lists call-history rows in a RecyclerView. It has a view mode, where tapping a row
 * places a call, and an edit mode, where taps toggle selection for deletion. History may be
 * supplied before or after the view exists: setHistory and onCreateView both call init, which does
 * nothing until the view has been inflated. Selection is kept in two places that must stay in
 * step: each CallHistoryModel's checked flag, and the checkedItems list of adapter positions.
 * Taps, selection counts and deletions go to the host through IClickResult, and whether the list
 * is empty goes through IHandlerForEmptyCalls.
 */
package ru.telvolin.connect.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.telvolin.connect.R;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperCallHistory;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.history.CallHistoryAdapter;
import ru.telvolin.connect.helpers.history.CallHistoryModel;

public class BlockCallsHistory extends Fragment {


    /**
     * Values accepted by setMode. MODE_EDIT shows row checkboxes, and taps then toggle selection
     * instead of calling.
     */
    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;
    View view;
    ViewGroup parentLayout;

    /**
     * Holds the caller's list object itself, not a copy, so deleteItems removes entries from the
     * list the caller passed in.
     */
    List<CallHistoryModel> calls;
    List<String> recordedUsers = new ArrayList<>();
    CallHistoryAdapter adapter;
    RecyclerView recycler;

    Activity activity;

    String listEmptyDescription;
    View emptyHistory;
    TextView tvEmptyHistory;
    ImageView ivEmptyHistory;

    /**
     * Choose the empty-state text and image. Setters only ever turn these on, and when several are
     * on, initEmptyCalls uses the first in the order missed, declined, incoming, outgoing.
     */
    boolean isMissedCallsHistory = false;
    boolean isDeclinedCallsHistory = false;
    boolean isIncomingCallsHistory = false;
    boolean isOutgoingCallsHistory = false;

    private IHandlerForEmptyCalls iHandlerForEmptyCalls;

    /**
     * Stores the data and builds the list if the view already exists. Otherwise onCreateView does
     * this later, as long as calls is non-null.
     */
    public void setHistory(List<CallHistoryModel> calls, List<String> recorded) {
        this.calls = calls;
        this.recordedUsers = recorded;
        init();
    }

    /**
     * A null history counts as empty, the same as a list with no items.
     */
    public boolean isHistoryEmpty() {
        return calls == null || calls.isEmpty();
    }

    public void setHistory(List<CallHistoryModel> calls, String listEmptyDescription) {
        // Reuses the recorded list already held, so only the call list is replaced.
        setHistory(calls, recordedUsers);
        this.listEmptyDescription = listEmptyDescription;

    }

    /**
     * Expects a history to have been set, because calls is read without a null check.
     */
    public int getCallsCount() {
        return calls.size();
    }

    private int currentMode = MODE_VIEW;

    /**
     * Adapter positions of the selected rows, not call ids, so they only mean anything for the
     * list currently in the adapter.
     */
    private ArrayList<Integer> checkedItems = new ArrayList<>();

    /**
     * Rebuilds checkedItems from the rows' checked flags and re-applies the current mode to every
     * row. Example: rows 0 to 3 with rows 1 and 3 checked give checkedItems [1, 3] and return 2.
     */
    public int checkedItemsCount() {
        checkedItems.clear();
        int selectedItemCIounter = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setEditMode(currentMode == MODE_EDIT);
            if (adapter.getItem(i).isChecked()) {
                checkedItems.add(i);
            }
        }
        if (checkedItems != null) {
            selectedItemCIounter = checkedItems.size();
        }
        return selectedItemCIounter;

    }

    /**
     * The recorded list is always replaced, but the rows are redrawn only when the new call list
     * differs element by element from the current one.
     */
    public void updateHistory(List<CallHistoryModel> calls, List<String> recorded) {
        this.recordedUsers = recorded;
        if (this.calls != null && this.calls.equals(calls))
            return;

        this.calls = calls;
        update();
    }

    /**
     * Expects a history to be set already. If the lists are equal, nothing happens, and selection
     * is left alone.
     */
    public void updateHistoryMerge(List<CallHistoryModel> calls) {
        if (this.calls.equals(calls)) return;
        merge(calls);
    }

    public void setMissedCallsHistory() {
        this.isMissedCallsHistory = true;
    }

    public void setDeclinedCallsHistory() {
        this.isDeclinedCallsHistory = true;
    }

    public void setIncomingCallsHistory() {
        this.isIncomingCallsHistory = true;
    }

    public void setOutgoingCallsHistory() {
        this.isOutgoingCallsHistory = true;
    }


    public interface IClickResult {
        void itemCall(String callNumber);

        void itemInfo(String callNumber, ContactData contactData, Long callDate);

        void itemCheck(int count);

        void itemsDeleted(List<EngineCallEntry> calls);
    }

    IClickResult taskResult;

    public void setTaskResult(IClickResult taskResult) {
        this.taskResult = taskResult;
    }


    public interface IHandlerForEmptyCalls {
        void setGagEmptyCalls();

        void removeGagEmptyCalls();
    }

    public void setHandlerForEmptyCalls(IHandlerForEmptyCalls iHandlerForEmptyCalls) {
        this.iHandlerForEmptyCalls = iHandlerForEmptyCalls;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.block_recycler, container, false);
        this.view = view;
        activity = getActivity();

        if (calls != null) {
            init();
        }

        return view;
    }

    private void init() {
        if (view != null) {
            initMainContainer();
            initRecycler();
            initEmptyCalls();
            initViews();
        }
    }

    private void update() {
        if (recycler != null && adapter != null) {
            adapter.removeAll();
            adapter.setRecordsList(recordedUsers);
            adapter.setItems(calls);
            adapter.notifyDataSetChanged();
            initEmptyCalls();
        }
    }

    /**
     * In edit mode the selection moves to the new list by call-entry id, so it survives
     * reordering. Example: old [A id 1 checked, B id 2] and new [C id 3, A' id 1] leave A'
     * checked, and checkedItems becomes [1].
     */
    private void merge(List<CallHistoryModel> calls) {
        List<CallHistoryModel> checkedCalls = new ArrayList<>();
        if (currentMode == MODE_EDIT) {
            for (CallHistoryModel call : this.calls) {
                if (call.isChecked()) {
                    checkedCalls.add(call);
                }
            }

            // Переносим отметки выбранных звонков в новый список
            for (CallHistoryModel call : calls) {
                call.setEditMode(true);
                for (Iterator<CallHistoryModel> iterator = checkedCalls.iterator(); iterator.hasNext(); ) {
                    CallHistoryModel historyModel = iterator.next();
                    // A new row whose entry has no id can never inherit a selection.
                    if (call.getCallEntry().getId() == null) continue;
                    if (call.getCallEntry().getId().equals(historyModel.getCallEntry().getId())) {
                        // A matched old selection is removed from the list, so it can check at
                        // most one new row.
                        iterator.remove();
                        call.setChecked(true);
                    }
                }
            }

        }


        updateHistory(calls, recordedUsers);
        // Positions changed with the new list, so checkedItems is rebuilt from the flags just set.
        if (currentMode == MODE_EDIT && adapter != null) checkedItemsCount();
    }


    /**
     * Shows the list container and hides the loading indicator of the shared layout.
     */
    private void initMainContainer() {
        View mainContainer = view.findViewById(R.id.main_container);
        mainContainer.setVisibility(View.VISIBLE);

        View progress = view.findViewById(ru.tormevex.ui.R.id.progress);
        progress.setVisibility(View.GONE);
    }


    /**
     * Runs again after every data change. It tells the handler whether there are rows, and it
     * treats a missing adapter as empty. Because it uses activity and the view without null
     * checks, it needs onCreateView to have run.
     */
    private void initEmptyCalls() {
        listEmptyDescription = activity.getString(R.string.history_empty_description);
        emptyHistory = view.findViewById(R.id.empty_history);
        tvEmptyHistory = view.findViewById(R.id.empty_calls);
        ivEmptyHistory = view.findViewById(R.id.empty_calls_image_view);

        if (iHandlerForEmptyCalls != null) {
            if (adapter == null || adapter.getItemCount() == 0) {
                iHandlerForEmptyCalls.setGagEmptyCalls();

            } else {
                iHandlerForEmptyCalls.removeGagEmptyCalls();
            }
        }
        emptyHistory.setVisibility(adapter == null || adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        String text;
        Drawable image;

        if (isMissedCallsHistory) {
            text = activity.getString(R.string.history_empty_missed_calls_new);
            image = getContext().getResources().getDrawable(R.drawable.ic_ill_call_empty_missed);
        } else if (isDeclinedCallsHistory) {
            text = activity.getString(R.string.history_empty_declined_calls_new);
            image = getContext().getResources().getDrawable(R.drawable.ic_ill_call_empty_declined);
        } else if (isIncomingCallsHistory) {
            text = activity.getString(R.string.history_empty_incoming_calls_new);
            image = getContext().getResources().getDrawable(R.drawable.ic_ill_call_empty_incoming);
        } else if (isOutgoingCallsHistory) {
            text = activity.getString(R.string.history_empty_outgoing_calls_new);
            image = getContext().getResources().getDrawable(R.drawable.ic_ill_call_empty_outgoing);
        } else {
            text = activity.getString(R.string.let_first_call);
            image = getContext().getResources().getDrawable(R.drawable.ill_call_empty);
        }
        tvEmptyHistory.setText(text);
        ivEmptyHistory.setImageDrawable(image);
    }


    private void initRecycler() {
        recycler = view.findViewById(com.mts.talker.R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));

        // The short-tap and info handlers log an analytics event first. A checkbox tap runs the
        // same toggle as a short tap, but logs no event.
        adapter = new CallHistoryAdapter(new CallHistoryAdapter.OnItemClickListener() {
            @Override
            public void shortClick(int position) {
                Event.vntZvonkiCallClick(requireContext());
                shortContentClick(position);
            }

            @Override
            public void longCLick(int position) {
                longContentClick(position);
            }

            @Override
            public void infoClick(int position) {
                Event.vntZvonkiCallInfoClick(requireContext());
                shortInfoClick(position);
            }

            @Override
            public void checkboxClick(int position) {
                shortContentClick(position);
            }
        });

        // With no history yet, the adapter starts empty, and later data arrives through update().
        if (calls != null) {
            adapter.setRecordsList(recordedUsers);
            adapter.setItems(calls);
        }
        recycler.setAdapter(adapter);

    }

    private void checkItem(int position) {
        adapter.getItem(position).setChecked(true);
        adapter.notifyItemChanged(position);
        checkedItems.add(position);
    }

    private void uncheckItem(int position) {
        adapter.getItem(position).setChecked(false);
        adapter.notifyItemChanged(position);
        // The cast to Integer makes remove() delete by value. Passing an int would remove by index
        // instead.
        checkedItems.remove((Integer) position);
    }

    /**
     * Expects taskResult to be set. In view mode a call is placed only when both microphone and
     * phone permissions are granted; otherwise the permission request is started and nothing is
     * dialled.
     */
    private void shortContentClick(int position) {
        if (currentMode == MODE_EDIT) {
            if (!adapter.getItem(position).isChecked()) {
                checkItem(position);
            } else {
                uncheckItem(position);
            }
            taskResult.itemCheck(checkedItems.size());
        } else {
            if (HelperPermissions.hasMicrophonePermission(activity) && HelperPermissions.hasPhonePermission(activity)) {
                taskResult.itemCall(calls.get(position).getMsisdn());
            } else {
                HelperPermissions.permissionsMicrAndPhoneHandler(activity);
            }
        }
    }

    private void shortInfoClick(int position) {
        CallHistoryModel callRecord = calls.get(position);
        // Needs a host and a number. getCallDate() is dereferenced without a check, so every row
        // with a number must carry a date.
        if (taskResult != null && callRecord != null && callRecord.getMsisdn() != null) {
            taskResult.itemInfo(callRecord.getMsisdn(), callRecord.getContactData(), callRecord.getCallDate().getTime());
        }
    }

    /**
     * A long press in view mode selects that row and then switches to edit mode. Through setMode
     * this reports a count of 1, and the device then vibrates briefly.
     */
    private void longContentClick(int position) {
        if (currentMode == MODE_EDIT) return;
        checkItem(position);
        setMode(MODE_EDIT);
        vibrate();
    }

    /**
     * Needs the adapter. Every row is selected and the host is told the total count.
     */
    public void checkItems() {
        checkedItems.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setChecked(true);
            checkedItems.add(i);
        }
        adapter.notifyDataSetChanged();
        taskResult.itemCheck(checkedItems.size());
    }

    /**
     * Clears the selection, then setMode(MODE_VIEW) hides the checkboxes and reports the count,
     * which is now 0.
     */
    public void uncheckItems() {
        checkedItems.clear();
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.getItem(i).setChecked(false);
            }
        }
        setMode(MODE_VIEW);
    }

    /**
     * Matches rows against the given entries with EngineCallEntry.equals, then removes them from
     * the held call list and reloads the adapter. This is n×m comparisons.
     */
    public void deleteItems(List<EngineCallEntry> callEntries) {
        List<CallHistoryModel> models = new ArrayList<>();
        for (CallHistoryModel hModel : calls) {
            for (EngineCallEntry entry : callEntries) {
                if (entry.equals(hModel.getCallEntry())) {
                    models.add(hModel);
                }
            }
        }
        calls.removeAll(models);
        adapter.setRecordsList(recordedUsers);
        adapter.setItems(calls);
        initEmptyCalls();

    }


    /**
     * Does nothing outside edit mode or with no selection. Each selected row is removed through
     * HelperCallHistory, and then all of their entries are passed to the host in one itemsDeleted
     * call.
     */
    public void deleteCheckedItems() {
        if (currentMode == MODE_EDIT) {
            if (checkedItems.size() == 0) return;

            List<EngineCallEntry> toDeleteCallEntry = new ArrayList<>();
            for (Integer item : checkedItems) {
                HelperCallHistory.remove(adapter.getItem(item));
                toDeleteCallEntry.add(adapter.getItem(item).getCallEntry());
            }
            taskResult.itemsDeleted(toDeleteCallEntry);
            // Returning to view mode waits 500 ms, but the host gets a count of 0 right away.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uncheckItems();
                }
            }, 500);

            taskResult.itemCheck(0);
            initEmptyCalls();
        }
    }

    /**
     * The order matters: deleteCheckedItems does nothing unless edit mode is set, and it works
     * from the positions that checkItems just filled.
     */
    public void checkAndClearItems() {
        checkItems();
        setMode(MODE_EDIT);
        deleteCheckedItems();

    }

    /**
     * Re-applies the mode to every row and reports the current selection count. When an adapter
     * exists, taskResult must be set.
     */
    public void setMode(int mode) {
        currentMode = mode;
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.getItem(i).setEditMode(currentMode == MODE_EDIT);
            }

            adapter.notifyDataSetChanged();
            taskResult.itemCheck(checkedItems.size());
        }

    }

    /**
     * If any row is already checked, enters edit mode directly, so no itemCheck callback fires. It
     * then adds those positions to checkedItems and redraws. If no row is checked, it only
     * redraws.
     */
    public void syncItems() {
        boolean hasChecked = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).isChecked()) {
                hasChecked = true;
                break;
            }
        }

        if (hasChecked) {
            currentMode = MODE_EDIT;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.getItem(i).setEditMode(currentMode == MODE_EDIT);
                if (adapter.getItem(i).isChecked()) {
                    checkedItems.add(i);
                }
            }
        }


        adapter.notifyDataSetChanged();

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // VibrationEffect exists from API 26. Older devices use the long-duration overload,
            // and both give a 50 ms pulse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        }
    }

    private void initViews(){
        parentLayout = view.findViewById(R.id.parentLayout);
    }
}
