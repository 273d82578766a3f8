package ru.tormevex.utils.livedata;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LiveDataWrappers {

    private LiveDataWrappers() {
        throw new AssertionError();
    }

    /**
     * Данный метод позовлявет обсервить LiveData несколько раз по очереди, не обращая внимание на смену даных
     *
     * @param source LiveData от которой нужно создать обертку
     * @param <T>       Тип даных приходящий от источника
     * @return MutableLiveData обертка LiveData
     * @see LiveData
     */
    public static <T> MutableLiveData<T> everyTimeObserveMe(@NonNull LiveData<T> source) {
        // Forwards every value from the source, including repeats and null, with no equality
        // check.
        final MediatorLiveData<T> distinctLiveData = new MediatorLiveData<>();
        distinctLiveData.addSource(source, new Observer<T>() {
            private AtomicBoolean initialized = new AtomicBoolean();
            private T lastObj = null;

            @Override
            public void onChanged(@Nullable T obj) {
                if (initialized.compareAndSet(false, true)) {
                    lastObj = obj;
                    dispatchObj(obj);
                } else {
                    lastObj = obj;
                    dispatchObj(obj);
                }
            }

            // setValue may only be called on the main thread; off it the value goes through
            // postValue, where only the last of several quick posts is delivered.
            private void dispatchObj(T obj) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    distinctLiveData.setValue(obj);
                } else {
                    distinctLiveData.postValue(obj);
                }
            }
        });
        return distinctLiveData;
    }

    /**
     * Данный метод уведомляет подписчиков только тогда, когда данные отличаются от предыдущих
     *
     * @param source LiveData от которой нужно создать обертку
     * @param <T>       Тип даных приходящий от источника
     * @return MutableLiveData обертка LiveData
     * @see LiveData
     */
    public static <T> MutableLiveData<T> distinctUntilChanged(@NonNull LiveData<T> source) {
        // Equal consecutive values are dropped; e.g. "a", "a", "b" from the source gives "a", "b"
        // to observers.
        final MediatorLiveData<T> distinctLiveData = new MediatorLiveData<>();
        distinctLiveData.addSource(source, new Observer<T>() {
            private AtomicBoolean initialized = new AtomicBoolean();
            private T lastObj = null;

            @Override
            public void onChanged(@Nullable T obj) {
                // The first value, even null, is always forwarded, so observers get an initial
                // state.
                if (initialized.compareAndSet(false, true)) {
                    lastObj = obj;
                    dispatchObj(obj);
                } else if (!ObjectsCompat.equals(obj, lastObj)) {
                    lastObj = obj;
                    dispatchObj(obj);
                }
            }

            // setValue is only allowed on the main thread; other threads post, and a later post
            // can replace an earlier undelivered one.
            private void dispatchObj(T obj) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    distinctLiveData.setValue(obj);
                } else {
                    distinctLiveData.postValue(obj);
                }
            }
        });
        return distinctLiveData;
    }

    /**
     * Данный метод отсортирует массив внутри LiveData при наличии изменений
     *
     * @param source LiveData от которой нужно создать обертку
     * @param <T>       Тип даных приходящий от источника
     * @param comparator Упорядочиватель массива
     * @param reverse Вычисляет прямое или обратное сравнение
     * @return LiveData обертка LiveData
     * @see LiveData
     */
    public static <T> LiveData<List<T>> sort(@NonNull LiveData<List<T>> source,
                                             @Nullable final Comparator<? super T> comparator,
                                             final boolean reverse){
        // The list from the source is sorted in place, so the source's own value is reordered too,
        // and both hold the same list.
        final MediatorLiveData<List<T>> distinctLiveData = new MediatorLiveData<>();
        distinctLiveData.addSource(source, new Observer<List<T>>() {
            @Override
            public void onChanged(@Nullable List<T> obj) {
                // Null and empty lists are passed on unchanged.
                if(obj == null || obj.isEmpty()){
                    dispatchObj(obj);
                }
                else{
                    if(reverse) {
                        // With a null comparator this sorts in reverse natural order, so elements
                        // must then be Comparable.
                        Collections.sort(obj, Collections.reverseOrder(comparator));
                    }
                    else {
                        // A null comparator means natural ordering; elements that are not
                        // Comparable throw ClassCastException.
                        Collections.sort(obj, comparator);
                    }
                    dispatchObj(obj);
                }
            }

            private void dispatchObj(List<T> obj) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    distinctLiveData.setValue(obj);
                } else {
                    distinctLiveData.postValue(obj);
                }
            }
        });
        return distinctLiveData;
    }
}
