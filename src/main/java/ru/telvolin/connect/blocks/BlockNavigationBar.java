/*
 * Builds and drives a top navigation bar around a layout passed in. It looks up the bar's child
 * views once at construction and tints them, then offers setters that show, hide or fill the
 * title, subtitle, icon slots, text buttons, side containers and a popup menu. setSearchMenu
 * fetches the SearchView and wires its listeners; showSearchView and hideSearchView then flip
 * isModeSearchable, report it to the optional search callback and reveal or collapse the search
 * container. searchView stays null until setSearchMenu runs, so the methods that use it depend on
 * that call coming first; only setSearchQuery checks for null. setState switches to a selection
 * mode that swaps the normal content for bulk actions whose clicks all go to one OnActionListener.
 */
package ru.telvolin.connect.blocks;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.firebase.Event;

/**
 * Uses the inherited findView for every lookup and the inherited activity to resolve colors,
 * drawables and the popup menu's context.
 */
public class BlockNavigationBar extends ABlock {

    public static final int LAYOUT_ID = R.id.block_navigation_bar;

    public static final int ITEM_LAYOUT = R.layout.item_button_navigation_bar_mts;
    /**
     * Public, but the search icon's click listener uses the value passed to setSearchMenu, so
     * assigning this field later does not change what that click runs.
     */
    public ITaskComplete onSearchViewOpen;
    /**
     * True from showSearchView until hideSearchView; each change is pushed to searchCallback right
     * after it is set.
     */
    private boolean isModeSearchable = false;
    private SearchView searchView;
    /**
     * Gets true when the search view opens and false when it closes; may stay null, and every call
     * site checks for that.
     */
    private ITaskResult<Boolean> searchCallback;
    /**
     * Picks which callback the read button fires: true (the default) sends onReadButtonClick,
     * false sends onUNReadButtonClick.
     */
    private boolean isReadAll = true;
    /**
     * Picks which callback the mute button fires: true sends onUNMuteButtonClick, false (the
     * default) sends onMuteButtonClick.
     */
    private boolean isMuteAll = false;
    /**
     * Reset to false on every showSearchView and set by the first non-empty query after that, so
     * the usage event is logged at most once per opening.
     */
    private boolean isSearchUseReportedAfterOpen = false;
    private OnActionListener onActionListener = null;
    /**
     * Only SELECTABLE gets its own layout in bindViews; any other value shows the default bar.
     */
    private State mState = State.DEFAULT;

    private View mainView;

    private String title;
    private View.OnClickListener backCallback;
    /**
     * A color resource id, not a color value; 0 means the constructor falls back to the default
     * black resource.
     */
    private int contentColor;

    private LinearLayout llMenuContainer;
    private LinearLayout llLeftContainer;
    private TextView selectedItemCount;
    private TextView rightTextBlock;
    private TextView leftTextBlock;
    private Group actionGroup;
    private ImageView deleteButton;
    private ImageView muteButton;
    private ImageView makeReadButton;
    private ImageView closeEditMode;
    private ImageView clearSearch;
    private View menuButton;

    private LinearLayout mainContainer;

    public ImageView ivIconSearch;
    private ImageView ivIconRight;
    private ImageView ivIconMenu;
    private ImageView ivIconLeft;
    private ImageView ivSearchBack;
    private ImageView backArrow;

    private View progress;
    private ConstraintLayout searchViewContainer;

    private LinearLayout titleContainer;


    private TextView tvTitle;
    private TextView tvSubtitle;

    private String subtitle;

    private TextView tvActionText;

    /**
     * Null until setMenu runs; hideMenuItem and showMenuItem do nothing while it is null.
     */
    PopupMenu menu;

    /**
     * Run by hideSearchView when the search view finishes closing, and by the close paths wired in
     * setSearchMenu.
     */
    private ITaskComplete onSearchViewClose;

    //region Constructors ---------------------------------------------------------------------------------------------------------

    /**
     * @param view Переданная разметка из класс наследника блока
     */
    public BlockNavigationBar(View view, String title, int contentColor, View.OnClickListener backCallback) {
        // The fields must be stored before findView and init run, because init reads backCallback,
        // contentColor and title, and it needs the views that findView looks up.
        super(view);
        this.mainView = view;
        this.backCallback = backCallback;
        this.title = title;
        this.contentColor = contentColor;
        findView();
        init();
    }



    //endregion

    // Disables the search icon while the reveal animation runs
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        // Shared by the show and hide reveals, so the icon cannot start a new reveal while one is
        // still running.
        @Override
        public void onAnimationStart(Animator animation) {
            ivIconSearch.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ivIconSearch.setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public void setBackgroundColor(int color) {

    }

    /**
     * The callback gets true when search opens and false when it closes.
     */
    public void setOnSearchListener(ITaskResult<Boolean> searchCallback) {
        this.searchCallback = searchCallback;
    }

    /**
     * Passes contentColor 0, so the default color is used, and no back callback, so the back arrow
     * keeps its layout visibility.
     */
    public BlockNavigationBar(View view, String title) {
        this(view, title, 0, null);
    }

    /**
     * Passes a null title, so setTitle in init hides the title view.
     */
    public BlockNavigationBar(View view, View.OnClickListener backCallback) {
        this(view, null, 0, backCallback);
    }

    /**
     * The action-button listeners read onActionListener when clicked, not when installed.
     * setOnActionListener can therefore be called at any time, and a click before it is set does
     * nothing.
     */
    private void findView() {

        backArrow = (ImageView) findView(com.mts.talker.R.id.back);

        mainContainer = (LinearLayout) findView(R.id.main_container);
        titleContainer = (LinearLayout) findView(R.id.title_container);

        tvTitle = (TextView) findView(ru.tormevex.ui.R.id.title);
        tvSubtitle = (TextView) findView(R.id.subtitle);

        tvActionText = (TextView) findView(R.id.menu_text);

        ivIconMenu = (ImageView) findView(R.id.icon_menu);

        ivIconSearch = (ImageView) findView(R.id.icon_search);

        ivIconRight = (ImageView) findView(R.id.icon_right);

        ivIconLeft = (ImageView) findView(R.id.icon_left);

        progress = findView(com.mts.talker.R.id.icon_progress);


        searchViewContainer = (ConstraintLayout) findView(R.id.search_container);
        ivSearchBack = (ImageView) findView(R.id.back_search);

        llMenuContainer = (LinearLayout) findView(R.id.menu_container);
        llLeftContainer = (LinearLayout) findView(R.id.left_container);
        rightTextBlock = (TextView) findView(R.id.right_text_button);
        leftTextBlock = (TextView) findView(R.id.left_text_button);

        closeEditMode = (ImageView) findView(R.id.nav_cancel_button);
        selectedItemCount = (TextView) findView(R.id.selected_count);
        makeReadButton = (ImageView) findView(R.id.nav_make_read_button);
        muteButton = (ImageView) findView(R.id.nav_mute_button);
        deleteButton = (ImageView) findView(R.id.nav_delete_all_button);
        menuButton = findView(R.id.menu);
        actionGroup = (Group) findView(R.id.select_group);

        clearSearch = (ImageView) findView(R.id.nav_clear_search);

        closeEditMode.setOnClickListener(v -> {
            if(onActionListener != null){
                onActionListener.onCancelButtonClick(v);
            }
        });

        // The button shows the eye icon when isReadAll is true and sends a read event. After
        // setReadAll(false) it shows the crossed eye and sends unread.
        makeReadButton.setOnClickListener(v -> {
            if(onActionListener != null){
                if(!isReadAll) {
                    onActionListener.onUNReadButtonClick(v);
                } else {
                    onActionListener.onReadButtonClick(v);
                }
            }
        });

        // Mirrors the read button: with isMuteAll true a tap sends onUNMuteButtonClick, otherwise
        // onMuteButtonClick.
        muteButton.setOnClickListener(v -> {
            if(onActionListener != null) {
                if(isMuteAll) {
                    onActionListener.onUNMuteButtonClick(v);
                } else{
                    onActionListener.onMuteButtonClick(v);
                }
            }
        });

        deleteButton.setOnClickListener(v -> {
            if(onActionListener != null) {
                onActionListener.onDeleteButtonClick(v);
            }
        });

        menuButton.setOnClickListener(v -> {
            if(onActionListener != null) {
                onActionListener.onMenuClick(v);
            }
        });

    }

    /**
     * Back arrow first, then tint, then title; setTitle also hides the title view when the title
     * is null or empty.
     */
    private void init() {
        initBackCallback();
        initContentColor();
        setTitle(title);
    }

    /**
     * Only shows the arrow and sets its listener; it never hides it, so a null callback leaves the
     * arrow as the layout or an earlier call left it. The lambda reads the backCallback field at
     * click time.
     */
    private void initBackCallback() {
        if (backCallback != null) {
                backArrow.setVisibility(View.VISIBLE);
                backArrow.setOnClickListener(v -> backCallback.onClick(v));
        }

    }

    /**
     * setContentColor resolves its argument with ContextCompat.getColor, so both branches pass
     * resource ids.
     */
    private void initContentColor() {
        if (contentColor != 0) {
            setContentColor(contentColor);
        } else {
            setContentColor(R.color.immo_mts_black);
        }
    }



    /**
     * Hides only the menu icon; the popup built by setMenu stays configured and setMenu shows the
     * icon again.
     */
    public void dismissMenu() {
        ivIconMenu.setVisibility(View.GONE);
    }

    /**
     * With a callback the title is left-aligned next to the visible arrow; with null it is
     * centered and the arrow is hidden before initBackCallback, which only acts on a non-null
     * callback.
     */
    public void setBackCallback(View.OnClickListener callback) {
        if (callback != null) {
            tvTitle.setGravity(Gravity.LEFT);
                backArrow.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setGravity(Gravity.CENTER);
                backArrow.setVisibility(View.GONE);
        }
        this.backCallback = callback;
        initBackCallback();
    }

    /**
     * Swaps the arrow image, centers the title text and pins the title container's start to the
     * parent start, so the title spans from the bar's edge rather than starting after the arrow.
     */
    public void setBackIcon(@DrawableRes int iconRes, View.OnClickListener callback) {
        tvTitle.setGravity(Gravity.CENTER);
        backArrow.setImageResource(iconRes);
        backArrow.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

        this.backCallback = callback;
        initBackCallback();
    }

    /**
     * Centers the text and pins only the start edge to the parent; the end constraint from the
     * layout is kept, so the center depends on what sits at the end.
     */
    public void setTitlesToCenter (){
        tvTitle.setGravity(Gravity.CENTER);
        tvSubtitle.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    /**
     * Clears the links to neighboring views and pins all four sides to the parent. The title then
     * centers over the whole bar whatever icons sit on either side.
     */
    public void setTitlesToCenterOnScreen (){
        tvTitle.setGravity(Gravity.CENTER);
        tvSubtitle.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
        params.endToStart = ConstraintLayout.LayoutParams.UNSET;
        params.startToEnd = ConstraintLayout.LayoutParams.UNSET;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    }





    public void setTitleTextStyle(Typeface typeface, int style) {
        tvTitle.setTypeface(typeface, style);

    }

    /**
     * Tints the right, menu and left icons only; the back arrow, search icons and clear button are
     * tinted by setIconColor.
     */
    public void setContentColor(@ColorRes int colorRes){
        ivIconRight.setColorFilter(ContextCompat.getColor(activity, colorRes));
        ivIconMenu.setColorFilter(ContextCompat.getColor(activity, colorRes));
        ivIconLeft.setColorFilter(ContextCompat.getColor(activity, colorRes));
    }

    public void setIconColor(@ColorRes int colorRes) {
        backArrow.setColorFilter(ContextCompat.getColor(activity, colorRes));
        ivSearchBack.setColorFilter(ContextCompat.getColor(activity, colorRes));
        ivIconSearch.setColorFilter(ContextCompat.getColor(activity, colorRes));
        clearSearch.setColorFilter(ContextCompat.getColor(activity, colorRes));
    }

    public void setTitleColor(@ColorRes int colorRes) {
        tvTitle.setTextColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * hintColor is a color value, while backgroundRes and textRes are resource ids. The
     * SearchView's inner text field and close button are found by their ids and skipped if absent.
     * The built-in close button is disabled and hidden, which leaves clearSearch as the clear
     * control.
     */
    public void setSearchBackground(@ColorRes int backgroundRes, int hintColor, @ColorRes int textRes) {
        searchView.setBackgroundColor(ContextCompat.getColor(activity, backgroundRes));

        EditText searchEditText = ((EditText) searchView.findViewById(R.id.search_src_text));
        ImageView searchCloseText = ((ImageView) searchView.findViewById(R.id.search_close_btn));

        if(searchEditText != null){
            searchEditText.setHintTextColor(hintColor);
            searchEditText.setTextColor(ContextCompat.getColor(activity, textRes));
        }

        if (searchCloseText != null) {
            searchCloseText.setEnabled(false);
            searchCloseText.setImageDrawable(null);
            searchCloseText.setVisibility(View.GONE);
        }

        ivSearchBack.setColorFilter(ContextCompat.getColor(activity, textRes));

        ImageViewCompat.setImageTintList(clearSearch, ColorStateList.valueOf(ContextCompat.getColor(App.getContext(), textRes)));

    }

    /**
     * Passed straight to SearchView.setIconifiedByDefault; requires setSearchMenu to have set
     * searchView.
     */
    public  void setSearchCloseBtnEnable(Boolean bool) {
        searchView.setIconifiedByDefault(bool);
    }

    public void setSubtitleColor(@ColorRes int colorRes) {
        tvSubtitle.setTextColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Null or "" hides the title view; "Chats" shows it with that text. The value is kept in the
     * field either way.
     */
    public void setTitle(String title) {
        this.title = title;
        if(title != null && !title.isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setTitle: null or empty hides the subtitle view, anything else shows it.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if(subtitle != null && !subtitle.isEmpty()) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * A view can have only one parent, and addView throws for a view that already has one, so it
     * is detached first. A view already in this container is moved to the end.
     */
    public void addMenuView(View view, View.OnClickListener callback) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        llMenuContainer.removeView(view);
        llMenuContainer.addView(view);
        view.setOnClickListener(callback);
    }

    public void removeMenuView(View view) {
        llMenuContainer.removeView(view);
    }

    /**
     * Removes the last count children. With 5 children and count 2 it removes indices 3 and 4;
     * with fewer children than count it removes nothing.
     */
    public void removeRightMenu(int count) {
        if (llMenuContainer.getChildCount() >= count) {
            llMenuContainer.removeViews(llMenuContainer.getChildCount() - count, count);
        }
    }

    /**
     * Inserts at index 0 without detaching, so the view must not already have a parent.
     */
    public void addMenuViewInFront(View view, View.OnClickListener callback) {
        llMenuContainer.addView(view, 0);
        view.setOnClickListener(callback);
    }

    /**
     * Appends to the left container without detaching, so the view must not already have a parent.
     */
    public void addLeftView(View view, View.OnClickListener callback) {
        llLeftContainer.addView(view);
        view.setOnClickListener(callback);
    }

    /**
     * Same rule as removeRightMenu, applied to the left container: the last count children go, or
     * nothing if there are fewer than count.
     */
    public void removeLeftMenuItem(int count) {
        if (llLeftContainer.getChildCount() >= count) {
            llLeftContainer.removeViews(llLeftContainer.getChildCount() - count, count);
        }
    }



    /**
     * bindViews sets the mute button's visibility on every setState, so this lasts only until the
     * next state change.
     */
    public void hideMuteIco() {
        muteButton.setVisibility(View.GONE);
    }

    /**
     * A zero resource or null callback hides the icon and leaves its old image and listener in
     * place; otherwise it shows the new drawable and listener.
     */
    public void setFirstIcon(int icoRes, View.OnClickListener callback) {
        if (icoRes == 0 || callback == null) {
            ivIconRight.setVisibility(View.GONE);
        } else {
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(ContextCompat.getDrawable(activity,icoRes));
            ivIconRight.setOnClickListener(callback);
        }
    }

    /**
     * Acts only while the icon is visible, so the progress view appears in place of a shown icon
     * and never for one that was already hidden.
     */
    public void hideFirstIcon(boolean showProgress) {
        if(ivIconRight.getVisibility() == View.VISIBLE) {
            ivIconRight.setVisibility(View.GONE);
            if(showProgress) {
                progress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only when the icon is GONE; an INVISIBLE icon and the progress view are left as they
     * are.
     */
    public void showFirstIcon() {
        if(ivIconRight.getVisibility() == View.GONE) {
            ivIconRight.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setFirstIcon, for the left icon slot.
     */
    public void setSecondIcon(int icoRes, View.OnClickListener callback) {
        if (icoRes == 0 || callback == null) {
            ivIconLeft.setVisibility(View.GONE);
        } else {
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(ContextCompat.getDrawable(activity,icoRes));
            ivIconLeft.setOnClickListener(callback);
        }
    }

    /**
     * Each call builds a new PopupMenu, right-aligned on the menu icon, replacing the previous
     * one. The icon's listener reads the menu field when tapped, so it always shows the newest
     * menu.
     */
    public void setMenu(int menuId, PopupMenu.OnMenuItemClickListener menuListener) {
        ivIconMenu.setVisibility(View.VISIBLE);
        menu = new PopupMenu(activity, ivIconMenu, Gravity.RIGHT, 0, R.style.NavBarPopupMenu);
        menu.inflate(menuId);
        menu.setOnMenuItemClickListener(menuListener);
        ivIconMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });


    }

    /**
     * Changes visibility of one item on the current popup; showMenuItem below undoes it.
     */
    public void hideMenuItem(int menuId) {
        if (menu != null)
         menu.getMenu().findItem(menuId).setVisible(false);
    }
    public void showMenuItem(int menuId) {
        if (menu != null)
            menu.getMenu().findItem(menuId).setVisible(true);
    }


    /**
     * Uses a fixed default hint and leaves the search closeable.
     */
    public void setSearchMenu (ITaskResult<String> onTextChange, ITaskComplete onSearchViewOpen, ITaskComplete onSearchViewClose){
        setSearchMenu(onTextChange, onSearchViewOpen, onSearchViewClose, "Поиск по контактам");
    }

    /**
     * alwaysOpen false: closing the SearchView also hides the search container.
     */
    public void setSearchMenu (ITaskResult<String> onTextChange, ITaskComplete onSearchViewOpen, ITaskComplete onSearchViewClose, String hintString){
        setSearchMenu(onTextChange, onSearchViewOpen, onSearchViewClose, hintString, false);
    }

    /**
     * Searches the layout for the SearchView here, and the other search methods use this
     * reference. With alwaysOpen true the view opens at once, and the SearchView's own close keeps
     * the container visible. The search icon and the search back arrow still call hideSearchView.
     */
    public void setSearchMenu (ITaskResult<String> onTextChange, ITaskComplete onSearchViewOpen, ITaskComplete onSearchViewClose, String hintString, Boolean alwaysOpen) {

        this.onSearchViewOpen = onSearchViewOpen;
        this.onSearchViewClose = onSearchViewClose;

        searchView = (SearchView) findView(com.mts.talker.R.id.search);
        searchView.setQueryHint(hintString);
        // Makes the SearchView's query plate transparent so the container's background shows
        // through.
        searchView.findViewById(R.id.search_plate)
                .setBackgroundColor(ContextCompat
                        .getColor(activity, android.R.color.transparent));
        if (alwaysOpen)
            showSearchView();

        // Both handlers return false, leaving the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Report search usage only once per opening of the search view
                if (!isSearchUseReportedAfterOpen && !newText.equals("")) {
                    Event.vntKontSearchUsed(searchView.getContext());
                    isSearchUseReportedAfterOpen = true;
                }
                // Every change, including an empty query, goes to onTextChange; null is sent only
                // when search is cleared or closed.
                onTextChange.result(newText);
                return false;
            }
        });
        // Clears the query, optionally hides, then reports null and the close callback. Returning
        // true tells SearchView the close was handled.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setQuery("", false);
                if (!alwaysOpen)
                    hideSearchView();
                onTextChange.result(null);
                if (onSearchViewClose != null) {
                    onSearchViewClose.complete();
                }
                return true;
            }
        });

        // Works in two steps: a tap with text "abc" only clears the query and reports null. A tap
        // on an already empty query hides the search view and runs the close callback.
        clearSearch.setOnClickListener(view -> {
            if(searchView.getQuery().toString().equals("")){
                hideSearchView();
                onTextChange.result(null);
                if (onSearchViewClose != null) {
                    onSearchViewClose.complete();
                }
            } else {
                searchView.setQuery("", false);
                onTextChange.result(null);
            }
        });


        // The search icon becomes visible as soon as search is armed.
        ivIconSearch.setVisibility(View.VISIBLE);

        // Runs the open callback, logs the click event, then opens the search view.
        ivIconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchViewOpen != null) {
                    onSearchViewOpen.complete();
                }
                Event.vntCrossSearchClick(v.getContext());
                showSearchView();
            }
        });

        // Always hides, even with alwaysOpen, then reports null and the close callback.
        ivSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchView();
                onTextChange.result(null);
                if (onSearchViewClose != null) {
                    onSearchViewClose.complete();
                }
            }
        });
    }

    public void setSearchHint(String hint){
        searchView.setQueryHint(hint);
    }

    public void showSearchIco() {
        ivIconSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the block's view to the main container without detaching it, so that view must have
     * no parent yet.
     */
    public void setMainContent(ABlock block) {
        mainContainer.addView(block.getView());
    }

    /**
     * Hides each child rather than the container, so the container itself stays visible;
     * showMainContent reverses it child by child.
     */
    public void hideMainContent(){
        if (mainContainer != null && mainContainer.getChildCount() > 0) {
            for(int i = 0; i < mainContainer.getChildCount(); i++){
                mainContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void showMainContent(){
        if (mainContainer != null && mainContainer.getChildCount() > 0) {
            for(int i = 0; i < mainContainer.getChildCount(); i++){
                mainContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Requires setSearchMenu to have set searchView.
     */
    public CharSequence getSearchQuery() {
        return searchView.getQuery();
    }

    /**
     * setIconified(false) expands the SearchView. The searchable flag and the report flag are set
     * before the callback runs, so the callback already sees search as open.
     */
    public void showSearchView() {
        isModeSearchable = true;
        isSearchUseReportedAfterOpen = false;
        searchView.setIconified(false);

        if (searchCallback != null) {
            searchCallback.result(isModeSearchable);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Circular reveal starting from the search icon
            int coord[] = new int[2];
            ivIconSearch.getLocationOnScreen(coord);
            // Centers the circle horizontally on the search icon and vertically on its top edge,
            // with screen coordinates from getLocationOnScreen. The radius grows from 0 to the
            // display width over 500 ms: an icon at x=900 and 48 px wide gives a center x of 924.
            Animator reveal = ViewAnimationUtils.createCircularReveal(searchViewContainer, coord[0] + ivIconSearch.getWidth() / 2, coord[1], 0, UtilDisplay.getDisplayWidth(activity));
            reveal.setDuration(500);
            reveal.addListener(animatorListener);
            // The container is made visible before the animation starts; below Lollipop it simply
            // appears with no animation.
            searchViewContainer.setVisibility(View.VISIBLE);
            reveal.start();
        } else {
            searchViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchIco() {
        ivIconSearch.setVisibility(View.GONE);
    }


    /**
     * Reports false before animating. On the animated path the container is hidden and
     * onSearchViewClose runs only when the shrink ends, while the query is cleared right after the
     * animation starts.
     */
    public void hideSearchView() {
        isModeSearchable = false;
        if (searchCallback != null) {
            searchCallback.result(isModeSearchable);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int coord[] = new int[2];
            ivIconSearch.getLocationOnScreen(coord);
            // The same center as in showSearchView, with the radius going from the display width
            // down to 0.
            Animator reveal = ViewAnimationUtils.createCircularReveal(searchViewContainer, coord[0] + ivIconSearch.getWidth() / 2, coord[1], UtilDisplay.getDisplayWidth(activity), 0);
            reveal.setDuration(500);
            reveal.addListener(animatorListener);
            reveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding here rather than before start keeps the shrinking circle visible for
                    // the whole 500 ms.
                    searchViewContainer.setVisibility(View.GONE);
                    if (onSearchViewClose != null) {
                        onSearchViewClose.complete();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            reveal.start();
            searchView.setQuery("", false);
        } else {
            searchViewContainer.setVisibility(View.GONE);
            if (onSearchViewClose != null) {
                onSearchViewClose.complete();
            }
        }
    }

    /**
     * Passes submit true, so the SearchView also calls onQueryTextSubmit. Before setSearchMenu it
     * does nothing; returns this for chaining.
     */
    public BlockNavigationBar setSearchQuery (String query){

        if(searchView != null) {

            searchView.setQuery(query, true);
        }
        return this;
    }



    //region Public methods --------------------------------------------------------------------------------------------------------



    public BlockNavigationBar setVisibleSearchIcon (boolean visible){

        // The null check covers a layout without the search icon; returns this for chaining.
        if (ivIconSearch != null)
            ivIconSearch.setVisibility(visible ? View.VISIBLE : View.GONE);

        return this;
    }


    public boolean isReadAll() {
        return isReadAll;
    }

    /**
     * true shows the eye icon and makes a tap send onReadButtonClick; false shows the crossed eye
     * and sends onUNReadButtonClick.
     */
    public void setReadAll(boolean readAll) {
        isReadAll = readAll;
        if (readAll) {
            makeReadButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_eye));
        } else {
            makeReadButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_eye_crossed));
        }
    }

    public boolean isMuteAll() {
        return isMuteAll;
    }

    /**
     * true shows the bell and makes a tap send onUNMuteButtonClick; false shows the crossed bell
     * and sends onMuteButtonClick.
     */
    public void setMuteAll(boolean muteAll) {
        isMuteAll = muteAll;
        if(muteAll) {
            muteButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_bell));
        }else {
            muteButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_bell_crossed));
        }
    }

    public boolean isModeSearchable() {
        return isModeSearchable;
    }

    /**
     * Shows the action text with the given listener; no method here hides it again.
     */
    public void showMenuActionText(View.OnClickListener callback) {
        tvActionText.setVisibility(View.VISIBLE);
        tvActionText.setOnClickListener(callback);
    }

    /**
     * Null or "" hides the button and keeps its old text and listener; any other string shows it
     * with the new text and listener.
     */
    public void activeRightTextButton(String str, View.OnClickListener onClickListener) {
        if (str == null || str.equals("")) {
            rightTextBlock.setVisibility(View.GONE);
            return;
        }

        rightTextBlock.setText(str);
        rightTextBlock.setVisibility(View.VISIBLE);
        rightTextBlock.setOnClickListener(onClickListener);
    }

    /**
     * Same show and hide rule as activeRightTextButton; the hide path returns before the title
     * constraint is changed.
     */
    public void activeLeftTextButton(String str, View.OnClickListener onClickListener) {
        if (str == null || str.equals("")) {
            leftTextBlock.setVisibility(View.GONE);
            return;
        }

        leftTextBlock.setText(str);
        leftTextBlock.setVisibility(View.VISIBLE);
        leftTextBlock.setOnClickListener(onClickListener);
        // The title starts after the text: setTitlesToCenter's pin to the bar's start put it over the text.
        ((ConstraintLayout.LayoutParams) titleContainer.getLayoutParams()).startToStart = ConstraintLayout.LayoutParams.UNSET;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }


    /**
     * Applies the visibility for the new state at once; calling it again with the same state
     * reapplies it, which also shows the mute button again in SELECTABLE.
     */
    public void setState(State state) {
        this.mState = state;
        bindViews();
    }

    /**
     * INVISIBLE keeps the container's space, so views constrained to it do not shift.
     */
    public void hideMenuContainer() {
        llMenuContainer.setVisibility(View.INVISIBLE);
    }

    public void showMenuContainer() {
        llMenuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * In SELECTABLE, the content, title and menu become INVISIBLE, so they keep their space, and
     * the action group and mute button are shown. In any other state these are reversed and the
     * action group is GONE.
     */
    private void bindViews() {
        if(mState == State.SELECTABLE){
            mainContainer.setVisibility(View.INVISIBLE);
            titleContainer.setVisibility(View.INVISIBLE);
            llMenuContainer.setVisibility(View.INVISIBLE);
            actionGroup.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);
        }else {
            mainContainer.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            llMenuContainer.setVisibility(View.VISIBLE);
            actionGroup.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
        }
    }

    /**
     * A positive count shows it as text, so 3 shows "3". Zero or a negative count makes the view
     * INVISIBLE, so it keeps its place.
     */
    public void setSelectedCount(int count){
        if(count > 0){
            selectedItemCount.setVisibility(View.VISIBLE);
            selectedItemCount.setText(String.valueOf(count));
        } else {
            selectedItemCount.setVisibility(View.INVISIBLE);
        }
    }

//endregion

    //region Inner classes & interfaces --------------------------------------------------------------------------------------------------------

    public interface OnActionListener {
        /**
         * Each method is called from the matching click listener set in findView, with the clicked
         * view. The read/unread and mute/unmute pairs are chosen by isReadAll and isMuteAll.
         */
        void onCancelButtonClick(View view);
        void onMenuClick(View view);
        void onDeleteButtonClick(View view);
        void onMuteButtonClick(View view);
        void onUNMuteButtonClick(View view);
        void onReadButtonClick(View view);
        void onUNReadButtonClick(View view);
    }

    /**
     * DEFAULT shows the normal bar; SELECTABLE shows the bulk-action controls, as applied in
     * bindViews.
     */
    public enum State {
        DEFAULT, SELECTABLE
    }

//endregion
}
