/*
 * Combines two change sources for one value: a SharedPreferences section chosen by name,
 * optionally narrowed to one key, and a set of Room tables. A change from either source reruns
 * getData() on the worker thread and posts the result. The table observer is attached whenever the
 * LiveData is active, but the preferences listener only while a section is set.
 */
package ru.telvolin.connect.logic.livedata.base;

import android.content.SharedPreferences;

import androidx.core.util.ObjectsCompat;
import androidx.room.InvalidationTracker;

import java.util.Set;

import ru.tormevex.utils.sp.SpSection;
import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.helpers.HelperSp;

public abstract class SpDbSourceObserverLiveData<T> extends SourceObserverLiveData<T> {

    protected final AppDatabase database;

    private SpSection observableSp;
    private String observableSpKey;

    private final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // With a key set, changes to other keys are ignored; for example, key "x" skips a
            // change to "y". With a null or blank key, every change in the section reloads and
            // passes the changed key on.
            if (UtilText.isNotBlank(observableSpKey) && !ObjectsCompat.equals(observableSpKey, key)) {
                return;
            }
            requestData(key);
        }
    };

    /**
     * Calls observableTables() during field initialization, before subclass fields exist. Table
     * changes pass null as the changed key and reload even with no section set, so getData() can
     * receive a null section.
     */
    private final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(observableTables()) {
        @Override
        public void onInvalidated(Set<String> tables) {
            requestData(null);
        }
    };

    public SpDbSourceObserverLiveData(String observableSpName, AppDatabase database) {
        this(observableSpName, null, database);
    }

    public SpDbSourceObserverLiveData(String observableSpName, String observableSpKey, AppDatabase database) {
        this(observableSpName, observableSpKey, true, database);
    }

    public SpDbSourceObserverLiveData(String observableSpName, String observableSpKey, boolean distinctUntilChanged, AppDatabase database) {
        super(distinctUntilChanged);
        // Runs before database is assigned. This works only because no observers or section exist
        // yet, so nothing here touches database.
        setObservableSpSource(observableSpName, observableSpKey);
        this.database = database;
    }

    private void requestData(String key) {
        // The section and key are read on the calling thread, so a later source switch does not
        // change what this queued load asks for.
        SpSection sp = this.observableSp;
        String spKey = this.observableSpKey;
        runOnWorkerThread(() -> postValue(getData(sp, spKey, key)));
    }

    @Override
    protected void onRegisterObserve() {
        database.getInvalidationTracker().addObserver(observer);
        if (this.observableSp != null) {
            this.observableSp.getSp().registerOnSharedPreferenceChangeListener(listener);
            requestData(null);
        }
    }

    @Override
    protected void onUnregisterObserve() {
        if (this.observableSp != null) {
            this.observableSp.getSp().unregisterOnSharedPreferenceChangeListener(listener);
        }
        database.getInvalidationTracker().removeObserver(observer);
    }

    public void setObservableSpSource(String observableSpName, String observableSpKey) {
        if (UtilText.isBlank(observableSpName)) {
            if (this.observableSp != null) {
                releaseCurrentSp();
                // Without a section this only adds the table observer back.
                if (hasActiveObservers()) {
                    onRegisterObserve();
                }
            }
            return;
        }

        SpSection newValue = HelperSp.getSpSection(observableSpName);
        if (this.observableSp != null) {
            // If the underlying SharedPreferences object is the same, only the key is swapped. The
            // listener stays in place, and the value is not reloaded until the next matching
            // change.
            if (this.observableSp.getSp() == newValue.getSp()) {
                this.observableSpKey = observableSpKey;
                return;
            } else {
                releaseCurrentSp();
            }
        }

        this.observableSp = newValue;
        this.observableSpKey = observableSpKey;
        if (hasActiveObservers()) {
            onRegisterObserve();
        } else if (getValue() != null) {
            setValue(null);
        }
    }

    public void invalidateData() {
        if (this.observableSp != null) {
            requestData(null);
        }
    }

    @Override
    public void shutdown() {
        if (this.observableSp != null) {
            releaseCurrentSp();
        }
        database.getInvalidationTracker().removeObserver(observer);
        super.shutdown();
    }

    private void releaseCurrentSp() {
        // Listeners are attached only while active, so they are detached only then. Nulling the
        // fields afterwards keeps the key filter and later loads off the old section.
        if (hasActiveObservers()) {
            onUnregisterObserve();
        }
        this.observableSp = null;
        this.observableSpKey = null;
    }

    protected abstract T getData(SpSection sp, String spKey, String changedKey);

    protected abstract String[] observableTables();
}
