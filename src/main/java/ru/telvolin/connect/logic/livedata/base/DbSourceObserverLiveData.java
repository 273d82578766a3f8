/*
 * Keeps a value loaded from Room tables current. While the LiveData is active, it watches the
 * tables from observableTables() and, on activation and on each change, reruns getData() on the
 * worker thread and posts the result.
 */
package ru.telvolin.connect.logic.livedata.base;

import androidx.room.InvalidationTracker;

import java.util.Set;

import ru.telvolin.connect.database.AppDatabase;

public abstract class DbSourceObserverLiveData<T> extends SourceObserverLiveData<T> {

    protected final AppDatabase database;

    /**
     * This is built during field initialization, which runs before the subclass's own fields are
     * set, so observableTables() must not depend on subclass instance state.
     */
    private final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(observableTables()) {
        @Override
        public void onInvalidated(Set<String> tables) {
            requestData();
        }
    };

    protected DbSourceObserverLiveData(AppDatabase database) {
        this(database, true);
    }

    protected DbSourceObserverLiveData(AppDatabase database, boolean distinctUntilChanged) {
        super(distinctUntilChanged);
        this.database = database;
    }

    private void requestData() {
        runOnWorkerThread(() -> postValue(getData()));
    }

    @Override
    protected void onRegisterObserve() {
        database.getInvalidationTracker().addObserver(observer);
        requestData();
    }

    @Override
    protected void onUnregisterObserve() {
        database.getInvalidationTracker().removeObserver(observer);
    }

    /**
     * Forces a reload even without a table change. The request is dropped once shutdown() has run.
     */
    public void invalidateData() {
        requestData();
    }

    @Override
    public void shutdown() {
        database.getInvalidationTracker().removeObserver(observer);
        super.shutdown();
    }

    protected abstract T getData();

    protected abstract String[] observableTables();
}
