/*
 * Ties LiveData's activity callbacks to the subclass register and unregister hooks, and supplies a
 * single background thread for loading plus a main-thread executor.
 */
package ru.telvolin.connect.logic.livedata.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.tormevex.utils.thread.UtilExecutors;

public abstract class SourceObserverLiveData<T> extends ALiveData<T> {

    // Сервис загрузки в главном потоке
    private final Executor uiThreadExecutor;
    // Сервис загрузки в фоновом потоке
    private final ExecutorService executor;

    public SourceObserverLiveData(boolean distinctUntilChanged) {
        super(distinctUntilChanged);
        uiThreadExecutor = UtilExecutors.createUiThreadExecutor();
        executor = Executors.newSingleThreadExecutor();
    }

    public SourceObserverLiveData() {
        this(true);
    }

    /**
     * LiveData calls onActive when the active observer count rises from zero, and onInactive when
     * it drops back to zero. Both are final, so subclasses only see the two hooks.
     */
    @Override
    protected final void onActive() {
        onRegisterObserve();
    }

    @Override
    protected final void onInactive() {
        onUnregisterObserve();
    }

    protected void runOnMainThread(Runnable task) {
        uiThreadExecutor.execute(task);
    }

    /**
     * Tasks submitted after shutdown() are skipped instead of being handed to the stopped
     * executor, which would reject them. The single thread runs loads one at a time, in submission
     * order.
     */
    protected void runOnWorkerThread(Runnable task) {
        if (executor.isShutdown()) return;
        executor.execute(task);
    }

    /**
     * Tasks already queued still run; the executor only stops taking new ones. A second call does
     * nothing.
     */
    public void shutdown() {
        if (executor.isShutdown()) return;
        executor.shutdown();
    }

    protected abstract void onRegisterObserve();

    protected abstract void onUnregisterObserve();
}
