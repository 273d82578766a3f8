/*
 * Adds an optional change filter to LiveData.postValue, so observers only receive a posted value
 * that differs from the current one. setValue is not overridden, so values set directly skip the
 * filter.
 */
package ru.telvolin.connect.logic.livedata.base;

import androidx.lifecycle.LiveData;

public abstract class ALiveData<T> extends LiveData<T> {

    /**
     * Lets the very first post through even when it equals the current value, including a null
     * posted while the value is null.
     */
    private volatile boolean firstTime;
    private boolean distinctUntilChanged;

    protected ALiveData(boolean distinctUntilChanged) {
        this.firstTime = true;
        this.distinctUntilChanged = distinctUntilChanged;
    }

    protected ALiveData() {
        this(true);
    }

    @Override
    public void postValue(T value) {
        if (!distinctUntilChanged) {
            super.postValue(value);
        } else {
            T data = getValue();
            // Example with filtering on: if the current value is "a", posting "a" is dropped and
            // posting "b" goes through. After the first post, posting null onto null is dropped.
            if (firstTime
                    || (data == null && value != null)
                    || (data != null && !data.equals(value))) {
                firstTime = false;
                super.postValue(value);
            }
        }
    }
}
