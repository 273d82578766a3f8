/*
 * Base activity that fixes the order of startup: onPreCreate, then the platform onCreate, then
 * configure, window flags, theme and layout, and finally onActivityCreate. Subclasses tune it by
 * setting the protected fields in configure or earlier. They hook the lifecycle through the
 * overridable onActivity* methods, because onCreate, onStart and onResume are final. Lifecycle
 * events, activity results, new intents and configuration changes are fanned out to a static map
 * of keyed listeners shared by all instances. A static reference to the last created instance
 * backs the restart and reboot helpers.
 */
package ru.tormevex.ui.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.tormevex.ui.R;
import ru.tormevex.utils.logger.Log;

public abstract class BaseAppActivity extends AppCompatActivity {
    private static final String TAG = "BaseAppActivity";

    /**
     * Static, so listeners outlive a single activity instance; ConcurrentHashMap lets listeners be
     * added or removed while events are dispatched, and rejects a null key or listener with a
     * NullPointerException.
     */
    private static Map<String, IActivityListener> listeners = new ConcurrentHashMap<>();

    /**
     * A listener added under a key already in use replaces the previous one.
     */
    public void addListener(final String key, final IActivityListener listener){
        listeners.put(key,listener);
    }
    public void removeListener(final String key){
        listeners.remove(key);
    }

    //Класс заставки
    protected Class<? extends AppCompatActivity> splashActivityClass = null;
    //Главный layout
    protected Integer mainLayout = null;
    //Тема
    protected int mainTheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    //Статус бар
    protected Integer statusBarColor = Color.BLACK;
    //Время заставки в мсек
    protected int splashTimeout = 500;
    //Флаги фичи
    protected Integer flagsWindowFeature = Window.FEATURE_NO_TITLE;
    //Флаги окна
    protected Integer flagsWindow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED : null;
    //Маска флагов окна
    protected Integer flagsWindowMask = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

    //Закрывает приложение при двойном нажатии на BACK
    protected boolean doubleBackToExitEnable = false;
    //Двойное нажатие
    private boolean doubleBackToExit = false;
    //Таймаут для сброса двойного нажатия в мсек
    protected int doubleBackToExitTimeout = 2000;
    //Сообщение при первом нажатии
    protected String doubleBackToExitToast = "Нажмите еще раз, чтобы выйти";

    /**
     * Holds the most recently created instance; nothing in this class resets it to null.
     */
    private volatile static BaseAppActivity activity;
    public static BaseAppActivity getInstance() {
        return activity;
    }
    public static boolean isInstance() {
        return activity != null;
    }
    /**
     * Set true by onStart, onResume and the default onActivityCreate, and set false by onPause and
     * onStop.
     */
    private volatile boolean active = false;
    public boolean isActive(){
        return active;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);

        //Связываем объект
        activity = this;

        //Перезапуск приложения, если получено состояние ендроида, то есть после закрытия
        if(savedInstanceState != null){
            Log.i(TAG,"Restart activity from onRestoreInstanceState!");
            // configure has not run on this path, so restart sees splashActivityClass only if it
            // was set in onPreCreate or a field initializer; if it is null, nothing is launched
            // and the activity is left without a layout.
            restart();
            return;
        }

        //Конфигурирование
        Log.i(TAG,"*****PRE CONFIGURE*****");
        configure();
        Log.i(TAG,"*****POST CONFIGURE*****");

        //Устанавлиаем параметры
        if(flagsWindowFeature != null) requestWindowFeature(flagsWindowFeature);
        // requestWindowFeature must come before setContentView, which is why the layout is set
        // only after the window setup; flagsWindow is null below Honeycomb, which skips setFlags.
        if(flagsWindow != null && flagsWindowMask != null) getWindow().setFlags(flagsWindow, flagsWindowMask);

        //Приложение
        Log.i(TAG,"*****IN HANDLER*****");

        //Устанавливаем цвет фона. Используем тот что и в темеы
        getWindow().setBackgroundDrawableResource(R.drawable.splash_default);
        // The theme is applied before setContentView so the layout is inflated with it.
        setTheme(mainTheme);
        //Если есть главный layout, то подключаем его, иначе не страшно, его может переопределить потом и нужно сначала настроить все переменные
        if(mainLayout != null) setContentView(mainLayout);
        //Событие
        onActivityCreate();
    }
    //Отрабатываем функции активности. Этот метод не переопределяем
    @Override
    protected final void onStart() {
        super.onStart();
        active = true;
        onActivityStart();
    }
    @Override
    protected final void onResume() {
        super.onResume();
        active = true;
        onActivityResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        // onPause and onStop are not final, so an override that skips super also skips this
        // listener event.
        sendEvent(IActivityListener.EVENT.onPause);
    }
    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        sendEvent(IActivityListener.EVENT.onStop);
    }
    //Результат активности
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each listener gets requestCode, resultCode and data as its varargs; an exception from
        // one is printed and does not stop the others.
        for(IActivityListener listener : listeners.values()){
            try{
                listener.event(IActivityListener.EVENT.onResult,requestCode,resultCode,data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    //Сообщение
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for(IActivityListener listener : listeners.values()){
            try{
                listener.event(IActivityListener.EVENT.onNewIntent,intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    //Onback
    @Override
    public void onBackPressed() {
        // When disabled, the press is ignored entirely, because super.onBackPressed is never
        // called. With the 2000 ms default, the first press sets the flag and shows the toast. A
        // second press within 2000 ms moves the task to the background without finishing it, and a
        // press after the reset starts over.
        if(doubleBackToExitEnable) {
            if (doubleBackToExit) {
                moveTaskToBack(true);
            } else {
                doubleBackToExit = true;
                Toast.makeText(this, doubleBackToExitToast, Toast.LENGTH_SHORT).show();
                // The Handler binds to the calling thread's looper, the main thread here, and
                // clears the flag after doubleBackToExitTimeout.
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, doubleBackToExitTimeout);
            }
        }
    }
    //Конфигурация
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for(IActivityListener listener : listeners.values()){
            try{
                listener.event(IActivityListener.EVENT.onConfigurationChanged,newConfig);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //Уничтожение
    @Override
    protected void onDestroy() {
        // Exceptions from the platform teardown are logged as warnings instead of propagating.
        try{
            super.onDestroy();
        }catch (Exception e){
            Log.w(TAG,"Activity destroy has errors!", e);
        }
    }

    //Конфигурация. Здесь можно переопределить параметры активности
    protected abstract void configure();

    //Событие перед обработкой onCreate активности
    protected abstract void onPreCreate();

    //Событие onCreate активности
    public void onActivityCreate(){
        active = true;
    }

    //Активация
    public void onActivityStart(){}
    /**
     * An override that does not call super stops listeners from receiving onResume.
     */
    public void onActivityResume(){
        sendEvent(IActivityListener.EVENT.onResume);
    }

    //Отправка событий
    protected void sendEvent(final IActivityListener.EVENT event){
        for(IActivityListener listener : listeners.values()){
            try{
                listener.event(event);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //Рестарт
    public void restart(){
        // Finishes this activity and opens the splash activity in a new task.
        if(splashActivityClass != null) {
            final Intent intent = new Intent(BaseAppActivity.getInstance(), splashActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
        }
    }

    //Перезагрузка с закрытием то есть полная
    public void reboot(){
        if(BaseAppActivity.getInstance() != null && splashActivityClass != null) {
            Intent intent = new Intent(BaseAppActivity.getInstance(), splashActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mPendingIntent = null;
            // Android 12 and later require a mutability flag on a PendingIntent;
            // FLAG_CANCEL_CURRENT drops any earlier one with the same request code and intent.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) mPendingIntent = PendingIntent.getActivity(BaseAppActivity.getInstance(), 1234567, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            else mPendingIntent = PendingIntent.getActivity(BaseAppActivity.getInstance(), 1234567, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) BaseAppActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
            // The alarm is due 10 ms from now and System.exit follows at once, so the AlarmManager
            // starts the splash activity again in a fresh process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
            System.exit(0);
        }
    }
}
