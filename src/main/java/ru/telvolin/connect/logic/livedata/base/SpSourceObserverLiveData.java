/*
 * Loads a value from one SharedPreferences section, optionally narrowed to one key, and reloads it
 * on the worker thread whenever that section changes while the LiveData is active. The section can
 * be switched or cleared at runtime through setObservableSpSource(), which moves the listener when
 * observers are active.
 */
package ru.telvolin.connect.logic.livedata.base;

import android.content.SharedPreferences;

import androidx.core.util.ObjectsCompat;

import ru.tormevex.utils.sp.SpSection;
import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.helpers.HelperSp;

public abstract class SpSourceObserverLiveData<T> extends SourceObserverLiveData<T> {

    private SpSection observableSp;
    private String observableSpKey;

    private final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // A non-blank key limits reloads to changes of that key. A null or blank key lets
            // every change through and passes the changed key to getData().
            if (UtilText.isNotBlank(observableSpKey) && !ObjectsCompat.equals(observableSpKey, key)) {
                return;
            }
            requestData(key);
        }
    };

    public SpSourceObserverLiveData(String observableSpName) {
        this(observableSpName, null);
    }

    public SpSourceObserverLiveData(String observableSpName, String observableSpKey) {
        this(observableSpName, observableSpKey, true);
    }

    public SpSourceObserverLiveData(String observableSpName, String observableSpKey, boolean distinctUntilChanged) {
        super(distinctUntilChanged);
        setObservableSpSource(observableSpName, observableSpKey);
    }

    private void requestData(String key) {
        SpSection sp = this.observableSp;
        // Capturing the section and key now ties the queued load to the source that was current at
        // request time.
        String spKey = this.observableSpKey;
        runOnWorkerThread(() -> postValue(getData(sp, spKey, key)));
    }

    @Override
    protected void onRegisterObserve() {
        if (this.observableSp != null) {
            this.observableSp.getSp().registerOnSharedPreferenceChangeListener(listener);
            // This is the initial load on activation; later loads come from the listener or from
            // invalidateData().
            requestData(null);
        }
    }

    @Override
    protected void onUnregisterObserve() {
        if (this.observableSp != null) {
            this.observableSp.getSp().unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    public void setObservableSpSource(String observableSpName, String observableSpKey) {
        // A blank name detaches and forgets the current section but keeps the current value. With
        // no section, activation loads nothing.
        if (UtilText.isBlank(observableSpName)) {
            if (this.observableSp != null) {
                releaseCurrentSp();
            }
            return;
        }

        SpSection newValue = HelperSp.getSpSection(observableSpName);
        if (this.observableSp != null) {
            // Identity check on the SharedPreferences object: if it is the same section, only the
            // key changes and nothing is reloaded.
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
        super.shutdown();
    }

    /**
     * Unregisters only while active, matching when onRegisterObserve attached the listener.
     */
    private void releaseCurrentSp() {
        if (hasActiveObservers()) {
            onUnregisterObserve();
        }
        this.observableSp = null;
        this.observableSpKey = null;
    }

    protected abstract T getData(SpSection sp, String spKey, String changedKey);
}
