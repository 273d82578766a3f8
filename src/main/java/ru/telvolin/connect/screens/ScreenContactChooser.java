/*
 * Lists device contacts under letter headers so that one can be picked. In the default mode a
 * search field filters the list, and tapping a contact opens ScreenEditContact with newPhone added
 * to it. In favourite mode the field is hidden, search moves into the navigation bar, existing
 * favourites are left out, and a tap closes the screen and hands the contact to the listener.
 * Mode, number and listener must be set before init, and every screen show reloads the contacts
 * and applies the current query again.
 */
package ru.telvolin.connect.screens;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mts.talker.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.helpers.contacts.ContactItem;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.contacts.ContactsAdapter;
import ru.telvolin.connect.ui.customviews.base.edittext.DebounceTextWatcher;
import ru.telvolin.connect.utils.ViewUtilKt;

// ****************
// Экран для выбора контакта, к которому прикрепить второй номер.
// ****************
public class ScreenContactChooser extends AScreen implements IScreenContacts {

    private RecyclerView recycler;
    private BlockNavigationBar blockNavbar;
    private ViewGroup searchBarContainer;
    private EditText etSearchBar;
    private TextView clearSearchBarBtn;

    private FastAdapter fastAdapter;
    private ItemAdapter<ContactItem> itemAdapter;

    /**
     * Replaced by ContactManager.getContacts() on init and on every refresh; in favourite mode
     * favourites are removed from this list itself.
     */
    private List<ContactData> allContacts = new ArrayList<>();

    private String newPhone;
    boolean isModeFavourite = false; // добавляется ли номер в избранное
    ITaskResult<ContactData> addToFavouriteListener;

    public void setNewPhone(String phone) {
        this.newPhone = phone;
    }

    // A getter, so that Kotlin callers can set the number through property syntax.
    public String getNewPhone() { return newPhone; }

    public void setModeFavourite() {
        this.isModeFavourite = true;
    }

    public void setAddToFavouriteListener(ITaskResult<ContactData>  resultListener) {
        this.addToFavouriteListener = resultListener;
    }

    @Override
    public void onScreenShow() {
        refreshContacts();
    }

    @Override
    protected void init() {
        // Contacts load first and views before the recycler, because initRecycler fills the
        // recycler found here from allContacts; both search paths check itemAdapter for null, so
        // their setup can come earlier.
        initContacts();
        initViews();
        initNavbar();
        initSearchBar();
        initRecycler();
        if (isModeFavourite) {
            ViewUtilKt.setGone(searchBarContainer);
        }
    }

    @Override
    protected int getScreenLayoutId() {
        return ru.telvolin.connect.R.layout.screen_contact_chooser;
    }

    @Override
    public int getSoftInputType() {
        // Resize mode makes the layout shrink above the keyboard, so the list stays reachable
        // while typing.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    private void initViews() {
        recycler = findView(R.id.recycler);
    }

    private void initContacts() {
        allContacts = ContactManager.getContacts();
    }

    private void initNavbar() {
        // Built with an empty title; only favourite mode adds a search menu to it.
        blockNavbar = new BlockNavigationBar(view, "");
        if (isModeFavourite) {
            // In favourite mode search lives in the navigation bar, and its back button closes the
            // whole screen rather than just clearing the query.
            blockNavbar.setSearchMenu(
                    text -> {
                        // Обработка запроса строки поиска
                        if (itemAdapter != null) {
                            itemAdapter.filter(text);
                        }
                        View emptySearchContainer = findView(ru.telvolin.connect.R.id.empty_search_container);
                        if (text == null || text.length() == 0) {
                            emptySearchContainer.setVisibility(View.GONE);
                        } else {
                            // The item count is read 500 ms after filter() rather than right away,
                            // since the filter publishes its results asynchronously; the
                            // empty-state view shows only if nothing matched.
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                if (itemAdapter.getAdapterItemCount() == 0) {
                                    emptySearchContainer.setVisibility(View.VISIBLE);
                                } else {
                                    emptySearchContainer.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                    },
                    null,
                    () -> {
                        // Обработчик кнопки нажатия назад в строке поиска
                        backScreen();
                    },
                    "Поиск по контактам",
                    true);
        }
    }

    private void initSearchBar() {
        searchBarContainer = findView(ru.telvolin.connect.R.id.searchbar_container);
        etSearchBar = searchBarContainer.findViewById(ru.telvolin.connect.R.id.searchbar_edit);
        clearSearchBarBtn = findView(ru.telvolin.connect.R.id.searchbar_clear);

        etSearchBar.addTextChangedListener(new DebounceTextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                // The clear button follows the text at once, while filtering goes through
                // onTextChanged below.
                super.afterTextChanged(s);

                if (UtilText.isNotBlank(s)) {
                    ViewUtilKt.setVisible(clearSearchBarBtn);
                } else {
                    ViewUtilKt.setGone(clearSearchBarBtn);
                }
            }

            @Override
            public void onTextChanged(Editable text) {
                // Обработка запроса строки поиска
                if (itemAdapter != null) {
                    itemAdapter.filter(text);
                }
            }
        });
        // Setting null text empties the field, which fires the watcher again and so resets the
        // filter.
        clearSearchBarBtn.setOnClickListener(v -> etSearchBar.setText(null));
    }


    private void initRecycler() {
        ContactsAdapter stickyHeadersAdapter = new ContactsAdapter<>();
        itemAdapter = new ItemAdapter();
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);
        // A contact matches when its lower-cased display name starts with the query or contains it
        // right after a space: 'ann' matches 'Ann Lee' and 'Mary Ann' but not 'Joanna'.
        itemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            String constraintString = String.valueOf(constraint).toLowerCase();
            String displayName = ContactManager.getDisplayName(item.getContact()).toLowerCase();
            return displayName.startsWith(constraintString) || displayName.contains(" " + constraintString);
        });

        // Stable ids must be turned on before setAdapter, since RecyclerView rejects the change
        // once the adapter has observers.
        fastAdapter.setHasStableIds(true);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(stickyHeadersAdapter.wrap(fastAdapter));
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(stickyHeadersAdapter);
        recycler.addItemDecoration(headersDecoration);
        itemAdapter.add(initContactsListItems(allContacts));
        // Cached header views are dropped whenever the data changes, so the headers match the
        // rebuilt list.
        stickyHeadersAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
    }

    /**
     * Преобразование списка контактов в список элементов списка
     */
    private List<ContactItem> initContactsListItems(List<ContactData> contacts) {
        // Favourites are removed from the passed list in place, so allContacts itself shrinks
        // until the next reload.
        if (isModeFavourite) {
            contacts.removeAll(ContactManager.getFavourites());
        }
        List<ContactItem> contactItems = new ArrayList<>();
        // A space is never a header, because non-letters become '#', so the first item always
        // starts a new run.
        Character lastHeader = ' ';
        for (ContactData contact : contacts) {
            ContactItem contactItem = new ContactItem(contact);
            contactItem.setAddIcoMode(true);
            contactItem.setClickItem(v -> {
                // Favourite mode closes the screen before reporting the contact; without a
                // listener the tap opens the edit screen instead.
                if (isModeFavourite && addToFavouriteListener != null) {
                    backScreen();
                    addToFavouriteListener.result(contact);
                } else {
                    actionOpenContactEditScreen(contact);
                }
            });
            contactItem.setSwipeable(false);

            String String_name = ContactManager.getDisplayName(contact);
            // The header is the first character of the display name, or '#' for an empty name or a
            // non-letter, upper-cased for display: 'boris' goes under 'B', and a name starting
            // with a digit goes under '#'.
            Character header_idx = !TextUtils.isEmpty(String_name) ? String_name.charAt(0) : '#';
            if (!Character.isLetter(header_idx)) {
                header_idx = '#';
            }
            contactItem.setHeader(header_idx.toString().toUpperCase());
            // Only the first item of each run loses its divider. Runs compare the raw character,
            // so 'anna' after 'Alex' starts a new run although both show under 'A'.
            if (!lastHeader.equals(header_idx)) {
                contactItem.setHasDivider(false);
                lastHeader = header_idx;
            }
            contactItems.add(contactItem);
        }
        return contactItems;
    }

    private void actionOpenContactEditScreen(ContactData contact) {
        // The editor opens only for a number longer than two characters: with newPhone null or
        // '+7', a tap does nothing.
        if (newPhone != null && newPhone.length() > 2) {
            // добавляем номер не в качестве второго номера, а того номера, который пользователь уже ввел в поле ввода на прошлом экране
            ScreenEditContact screen = new ScreenEditContact();
            screen.addNumberToContact(contact);
            PhoneNumber number = new PhoneNumber(activity, newPhone, 2);
            screen.setNewPhone(number);
            showScreen(screen);
        }
    }

    @Override
    public void refreshContacts() {
        initContacts();
        // Before init the adapter is null and only the contact list is reloaded. After init every
        // item is replaced, and the query from the navigation bar search (favourite mode) or the
        // search field is applied again, so the visible list keeps matching it.
        if(itemAdapter != null) {
            itemAdapter.removeRange(0, itemAdapter.getItemList().size());
            itemAdapter.add(initContactsListItems(allContacts));
            fastAdapter.notifyAdapterDataSetChanged();
            CharSequence s = isModeFavourite ? blockNavbar.getSearchQuery() : etSearchBar.getText();
            itemAdapter.filter(s);
        }
    }
}
