/*
 * Base for screens that carry the bottom navigation bar and optional permission prompts. init
 * builds a BlockBottomNavigation whose highlighted item is chosen from the concrete screen class,
 * then binds the permission blocks. The bar is refreshed on every screen show and activity resume,
 * and destroyed with the view. bottomNavigation is assigned only in init, so the refresh,
 * account-action and clickable methods assume init has already run.
 */
package ru.telvolin.connect.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mts.talker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.telvolin.connect.blocks.BlockBottomNavigation;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.screens.chats_stream.sms_chat.ScreenChatStream;
import ru.telvolin.connect.screens.contacts.container.ScreenContactsContainer;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import ru.telvolin.connect.screens.sms_chat.ScreenChat;

public abstract class AScreenBottomNavigation extends ABaseScreen {
    protected BlockBottomNavigation bottomNavigation;

    // Блоки без разрешения
    protected ViewGroup blockContactsPermission;
    protected ViewGroup blockPhonePermission;
    protected ViewGroup blockMicroPermission;

    @Override
    protected void init() {
        bottomNavigation = new BlockBottomNavigation(this, findView(R.id.block_bottom_navigation), getBottomNavigationId());
        initBlockPermissions();
    }

    @Override
    public void onDestroyView() {
        // Guarded because bottomNavigation stays null until init runs.
        if (bottomNavigation != null) bottomNavigation.destroy();
        super.onDestroyView();
    }

    public void setOnAccountChooseAction(Function0<Unit> action) {
        bottomNavigation.setOnChooseAccountAction(action);
    }

    /**
     * Инициализация блоков разрешений
     */
    private void initBlockPermissions() {
        // Each permission block is optional in a layout, so a missing one is skipped. A found
        // block gets a button that asks for its permission and starts hidden, and re-running this
        // through updateBottomNav binds and hides the blocks again.
        blockMicroPermission = view.findViewById(ru.telvolin.connect.R.id.permission_micro);
        if (blockMicroPermission != null) {
            blockMicroPermission.findViewById(R.id.button_allow).setOnClickListener(v -> HelperPermissions.requestMicroPermission(activity));
            blockMicroPermission.setVisibility(View.GONE);
        }

        blockContactsPermission = view.findViewById(R.id.permission_contacts);
        if (blockContactsPermission != null) {
            // When the contacts permission no longer needs asking, the button keeps its action but
            // its label becomes the bottom_navigation_permission string.
            if (!HelperPermissions.needAskContactsPermission(activity)) {
                ((TextView) blockContactsPermission.findViewById(R.id.button_allow)).setText(activity.getString(ru.telvolin.connect.R.string.bottom_navigation_permission));
            }
            blockContactsPermission.findViewById(R.id.button_allow).setOnClickListener(v -> HelperPermissions.requestReadWriteContactsPermission(activity));
            blockContactsPermission.setVisibility(View.GONE);
        }

        blockPhonePermission = view.findViewById(ru.telvolin.connect.R.id.permission_phone);
        if (blockPhonePermission != null) {
            blockPhonePermission.findViewById(R.id.button_allow).setOnClickListener(v -> HelperPermissions.requestPhoneStatePermission(activity));
            blockPhonePermission.setVisibility(View.GONE);
        }
    }

    /**
     * Обновить нижний подменю с отображением текущих разрешений
     */
    public void updateBottomNav() {
        initBlockPermissions();
    }

    @Override
    public void onScreenShow() {
        super.onScreenShow();
        bottomNavigation.refresh();
    }

    @Override
    public boolean onActivityResume() {
        // Refresh runs before the parent call, which then resets the status bar colour.
        bottomNavigation.refresh();
        return super.onActivityResume();
    }

    /**
     * получить id элемента в нижней навигации, который помечается активным в зависимости от экрана
     */
    private int getBottomNavigationId() {
        // Checks run in order and the first match wins: a ScreenChatStream gets the messenger
        // item, a ScreenCalls gets the calls item, and ProfileFragment, like any class not listed,
        // gets the more item.
        if (this instanceof ScreenContactsContainer || this instanceof ScreenContactsStream)
            return ru.telvolin.connect.R.id.bottom_navigation_contacts;
        if (this instanceof ScreenCalls)
            return ru.telvolin.connect.R.id.bottom_navigation_calls;
        if (this instanceof ScreenChat || this instanceof ScreenChatStream)
            return ru.telvolin.connect.R.id.bottom_navigation_messenger;
        if (this instanceof ProfileFragment)
            return ru.telvolin.connect.R.id.bottom_navigation_more;
        return ru.telvolin.connect.R.id.bottom_navigation_more;
    }

    /**
     * установить состояние кнопок в нижней навигации
     * @param clickable true - кнопки доступны
     */
    public void setBottomNavigationClickable(boolean clickable) {
        setBottomNavigationClickable(null, clickable);
    }

    /**
     * With a null view the walk starts at the bar's root and sets enabled on every view
     * depth-first; a root holding four buttons gives five setEnabled calls.
     */
    private void setBottomNavigationClickable(View view, boolean clickable){
        if(view == null)
            view = this.bottomNavigation.getView();
        view.setEnabled(clickable);
        if(view instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) view;
            for(int i = 0; i < parent.getChildCount(); i++){
                setBottomNavigationClickable(parent.getChildAt(i), clickable);
            }
        }
    }
}
