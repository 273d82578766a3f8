/*
 * Keeps an in-memory copy of the engine's call history as CallHistoryModel entries, each paired
 * with its matching contact-book entry and a reformatted number, and formats call dates for
 * display. Two parallel lists hold the cache: index holds call ids and history holds the models at
 * the same positions, and every change to either happens under lock. init fills the cache once in
 * the background. get re-reads the engine through refresh, which inserts unseen calls at the head
 * and rebuilds known ones in place, and passes snapshots to a callback. The volatile loading flag
 * tells get and init whether a fill is already running, and callers only ever receive copies made
 * by extract.
 */
package ru.telvolin.connect.helpers;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.task.BackgroundTask;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.task.TaskManager;
import ru.tormevex.utils.thread.UtilThreading;
import ru.zenbeno.lib_utils.date.UtilsDate;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.history.CallHistoryHelper;
import ru.telvolin.connect.helpers.history.CallHistoryModel;
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel;

public class HelperCallHistory {

    private static final String TAG = ContactManager.class.getSimpleName();
    private static final String DATE_FORMAT_TIME = "HH:mm";
    private static final String DATE_FORMAT_DM = "dd MM";
    private static final String DATE_FORMAT_DMY = "dd.MM.yy";
    /**
     * Call ids that run parallel to history: index.get(i) is the id of history.get(i), and remove
     * and replace depend on that.
     */
    private static List<String> index = new ArrayList<>();
    private static List<CallHistoryModel> history = new ArrayList<>();
    /**
     * Guards index and history. It is a separate monitor from the class monitor that refresh and
     * init's insert loop hold.
     */
    private static Object lock = new Object();

    /**
     * True while init's task or a refresh is filling the cache. get waits on it, and init does not
     * start a fill while it is set.
     */
    private static volatile boolean loading = false;

    /**
     * Starts only when the cache is empty and no fill is running. The task polls the engine every
     * 100 ms until it returns a list, then appends each call not yet cached at the tail, in engine
     * order. loading is cleared in postExec.
     */
    public static void init() {
        if (isEmpty() && !loading) {
            loading = true;
            TaskManager.execTask(new BackgroundTask() {
                @Override
                protected Boolean exec() {
                    List<EngineCallEntry> calls = null;
                    while (calls == null) {
                        UtilThreading.sleep(100);
                        calls = Engine.getCallHistory();
                    }
                    // Under refresh's monitor, and only the calls a refresh has not cached yet.
                    synchronized (HelperCallHistory.class) {
                        for (EngineCallEntry call : calls) {
                            if (isNewItem(call)) {
                                HelperCallHistory.add(call);
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void postExec(Boolean result) {
                    loading = false;
                    Log.i(TAG, "Call history inited");
                }
            });
        }
    }

    /**
     * Runs two refreshes: one in a background task and one directly on the calling thread. Because
     * refresh is synchronized on the class, they run one after the other. In the task, if loading
     * is already set when it starts, it waits in 50 ms steps instead of refreshing. Either way the
     * callback gets a snapshot on each progress update and again at the end. The direct refresh
     * also calls the callback, from the calling thread; any exception it throws is ignored, and
     * the method returns the snapshot taken after it.
     */
    public static List<CallHistoryModel> get(ITaskResult<List<CallHistoryModel>> update) {
        TaskManager.execTask(new BackgroundTask() {
            @Override
            protected Boolean exec() {
                if (loading) {
                    while (loading) {
                        UtilThreading.sleep(50);
                    }
                } else {
                    refresh(() -> publishProgress());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if (update != null) {
                    update.result(extract());
                }
            }

            @Override
            protected void postExec(Boolean result) {
                if (update != null) {
                    update.result(extract());
                }
            }
        });
        try {
            refresh(() -> {
                if (update != null) {
                    update.result(extract());
                }
            });
        } catch (Exception e) {}
        return extract();
    }

    /**
     * Looks the call up by its id rather than by object, removes it from both lists at the same
     * position, and asks the engine to delete it. A call that is not in the cache leaves the
     * engine untouched.
     */
    public static void remove(CallHistoryModel call) {
        synchronized (lock) {
            int i = index.indexOf(call.getCallEntry().getId());
            if (i >= 0) {
                index.remove(i);
                history.remove(i);
                Engine.removeCallHistory(call.getCallEntry());
            }
        }
    }

    /**
     * Counts calls per contact id over a snapshot and skips calls with no matched contact.
     * Example: three calls from contact 5 and one from contact 7 give {5=3, 7=1}.
     */
    public static HashMap<Integer, Integer> getCallsCount() {
        HashMap<Integer, Integer> contactsCallsStatistics = new HashMap<>();
        Integer currentContactCallsCount = 0;
        if (history != null) {
            try {

                // Iterates a copy of history taken under lock. Keys are contact ids; values are
                // call counts.
                for (CallHistoryModel item : extract()) {
                    if (item.getContactData() != null) {
                        if (contactsCallsStatistics.containsKey(item.getContactData().getContactId())) {
                            currentContactCallsCount = contactsCallsStatistics.get(item.getContactData().getContactId());
                            if (currentContactCallsCount != null) {
                                currentContactCallsCount += 1;
                            } else {
                                currentContactCallsCount = 1;
                            }
                            contactsCallsStatistics.put(item.getContactData().getContactId(), currentContactCallsCount);
                        } else {
                            contactsCallsStatistics.put(item.getContactData().getContactId(), 1);
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }

        }
        return contactsCallsStatistics;
    }

    /**
     * Compares the start of today, in the device's time zone, with the start of the call's day.
     * The same day gives HH:mm, a one-day gap gives the fixed yesterday label, gaps of up to 365
     * days give the day and month name, and older calls give dd.MM.yy. Example: a call 40 days ago
     * has a difference of 40 and gets the day plus the month name. A call dated after today gives
     * a negative difference and also falls into the day-and-month branch.
     */
    public static String getCallDateString(Date callDate) {
        String strDate;
        long nowDate = UtilDate.getTimestampByCurrentTimezone(App.getContext());
        Calendar todayCalendar = UtilsDate.INSTANCE.getStartOfDay(nowDate);
        Calendar calendar = UtilsDate.INSTANCE.getStartOfDay(callDate.getTime());

        boolean isToday = calendar.getTimeInMillis() - todayCalendar.getTimeInMillis() == 0;
        if (isToday) {
            strDate = getCallDateToTime(callDate);
        } else {
            // Whole days between the two midnights, at 86400000 ms per day.
            long difference = (todayCalendar.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000;
            if (difference == 1) {
                strDate = "Вчера";
            } else if (difference <= 365) {
                // The month name replaces MM in the pattern, so the formatter prints the day
                // number followed by that name in its dative form.
                String format = DATE_FORMAT_DM.replace("MM", UtilDate.getMonthNameDative(callDate, true));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                strDate = simpleDateFormat.format(callDate);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_DMY, Locale.getDefault());
                strDate = simpleDateFormat.format(callDate);
            }
        }

        return strDate;
    }

    public static String getCallDateToTime(Date callDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_TIME, Locale.getDefault());

        return sdf.format(callDate);
    }

    /**
     * Uses the same 24-hour format, with the time taken from CallHistoryHelper.
     */
    public static String getCallDateToTime(CallModel callModel) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_TIME, Locale.getDefault());

        return sdf.format(CallHistoryHelper.Companion.getCallTimestamp(callModel));
    }

    /**
     * Synchronized on the class, so concurrent refreshes and init's insert loop run one at a time.
     * Scans the engine list in order and buffers each run of consecutive new ids. When a cached id
     * is met, the buffer goes to the head of the cache, complete fires, and the cached entry is
     * rebuilt in place. Example: with cache [C, D] and engine list [A, B, C, D], A and B are
     * buffered; at C they become positions 0 and 1, giving [A, B, C, D]; complete fires; then C
     * and D are rebuilt. A null engine list returns with nothing changed.
     */
    private static synchronized void refresh(ITaskComplete complete) {
        loading = true;
        List<EngineCallEntry> calls = Engine.getCallHistory();
        if (calls == null) {
            loading = false;
            return;
        }
        List<EngineCallEntry> buffer = new ArrayList<>();

        for (EngineCallEntry item : calls) {
            if (isNewItem(item)) {
                buffer.add(item);
            } else {
                if (!buffer.isEmpty()) {
                    addNewItems(buffer);
                    buffer.clear();
                    complete.complete();
                    replace(item);
                } else {
                    replace(item);
                }
            }
        }

        // A trailing run of new calls is inserted as well, which on an empty cache means all of
        // them, but complete does not fire for it.
        if (!buffer.isEmpty()) {
            addNewItems(buffer);
            buffer.clear();
        }

        loading = false;
    }

    private static boolean isNewItem(EngineCallEntry call) {
        boolean result;
        synchronized (lock) {
            result = !index.contains(call.getId());
        }
        return result;
    }

    private static void add(EngineCallEntry call) {
        add(call, null);
    }

    /**
     * The model is built before the lock is taken, so the contact lookup runs without holding it.
     * A null position appends; otherwise both lists insert at the same position.
     */
    private static void add(EngineCallEntry call, Integer position) {
        CallHistoryModel callModel = findCallHistoryModel(call);
        synchronized (lock) {
            if (position != null) {
                index.add(position, call.getId());
                history.add(position, callModel);
            } else {
                index.add(call.getId());
                history.add(callModel);
            }
        }
    }

    private static void replace(EngineCallEntry call) {
        // Skips the call if remove dropped its id after isNewItem returned false.
        CallHistoryModel callModel = findCallHistoryModel(call);
        synchronized (lock) {
            int i = index.indexOf(call.getId());
            if (i >= 0) {
                index.set(i, call.getId());
                history.set(i, callModel);
            }
        }
    }

    /**
     * Matches the call to a contact by its number and stores the number as rewritten by
     * formatToRusFullCodeMsisdn.
     */
    private static CallHistoryModel findCallHistoryModel(EngineCallEntry callEntry) {
        ContactData callInfo = HelperContactBook.INSTANCE.findByMsisdn(callEntry.getMsisdn());
        CallHistoryModel currentCallInfo = new CallHistoryModel(callEntry, callInfo);
        currentCallInfo.setMsisdn(UtilFormatMsisdn.formatToRusFullCodeMsisdn(currentCallInfo.getMsisdn()));

        return currentCallInfo;
    }

    /**
     * Inserting item i at position i keeps the batch in engine order at the head of the cache,
     * ahead of older entries.
     */
    private static void addNewItems(List<EngineCallEntry> items) {
        for (int i = 0; i < items.size(); i++) {
            add(items.get(i), i);
        }
    }

    /**
     * A copy made under lock, so callers can iterate it while refresh or remove change the lists.
     */
    private static List<CallHistoryModel> extract() {
        synchronized (lock) {
            return new ArrayList<>(history);
        }
    }

    /**
     * Emptiness is judged by index, which is kept the same size as history.
     */
    private static boolean isEmpty() {
        boolean result;
        synchronized (lock) {
            result = index.isEmpty();
        }
        return result;
    }
}
