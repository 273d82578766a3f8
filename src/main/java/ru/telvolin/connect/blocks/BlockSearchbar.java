/*
 * Wraps a search field with a search button and a clear button, and reports user actions to an
 * ISearchbarListener. The constructor finds the views and attaches the listeners. Tapping the
 * field or the search button activates the bar: it shows the clear button, makes the field
 * focusable and shows the keyboard. The clear button or deactivate() empties the field and hides
 * the keyboard. Each text change is measured against SEARCH_START_FROM to decide between a search
 * and a clear.
 */
package ru.telvolin.connect.blocks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.R;

public class BlockSearchbar extends ABlock {

    /**
     * Minimum trimmed query length that triggers onSearch. With 3, typing "ab" sends nothing and
     * "abc" sends onSearch("abc").
     */
    private static final int SEARCH_START_FROM = 3;
    private static final int
            ID_EDIT = R.id.searchbar_edit,
            ID_BUTTON_SEARCH = R.id.searchbar_search,
            ID_BUTTON_CLEAR = R.id.searchbar_clear;

    ISearchbarListener listener;

    EditText edit;
    View buttonSearch, buttonClear;

    public BlockSearchbar(View view, ISearchbarListener listener) {
        super(view);
        this.listener = listener;
        init();
    }

    // Lifecycle ------------------------------------------------------------------------------------------------------

    public void init() {
        initViews();
        initButtonSearch();
        initButtonClear();
        initSearchEdit();
    }

    public void deactivate() {
        searchDeactivate();
    }

    // Init methods ---------------------------------------------------------------------------------------------------

    private void initViews() {
        edit = (EditText) findView(ID_EDIT);
        buttonSearch = findView(ID_BUTTON_SEARCH);
        buttonClear = findView(ID_BUTTON_CLEAR);
    }

    private void initButtonSearch() {
        visible(buttonSearch);
        buttonSearch.setOnClickListener(view -> searchActivate());
    }

    private void initButtonClear() {
        invisible(buttonClear);
        buttonClear.setOnClickListener(view -> searchDeactivate());
    }

    private void initSearchEdit() {
        edit.clearFocus();
        // The field starts non-focusable, so a tap on it reaches the click listener below and goes
        // through searchActivate instead of opening the keyboard directly.
        edit.setFocusable(false);

        // The field is cleared before the TextWatcher is attached, so this reset does not send
        // onClear.
        edit.setText("");
        edit.setOnFocusChangeListener((view, is) -> {
            if (!is) {
                keyboardHide(edit);
            }
        });
        edit.setOnClickListener(view -> searchActivate());

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads and trims the whole field instead of using the callback arguments. Trimmed
                // lengths 1 and 2 fall between the two branches and send nothing.
                String text = edit.getText().toString().trim();
                if (text.length() >= SEARCH_START_FROM) {
                    listener.onSearch(text);
                } else if (text.length() == 0) {
                    listener.onClear();
                }
            }
        });
    }

    // Controls -------------------------------------------------------------------------------------------------------

    private void searchActivate() {
        // Acts only while the search button is visible; searchDeactivate uses the same guard.
        if (isVisible(buttonSearch)) {
            visible(buttonClear);
            edit.setFocusableInTouchMode(true);
            edit.setFocusable(true);
            edit.requestFocus();
            keyboardShow(edit);

            listener.onActivate();
        }
    }

    private void searchDeactivate() {
        if (isVisible(buttonSearch)) {
            invisible(buttonClear);
            // Setting empty text runs the TextWatcher, so a non-empty field also sends onClear
            // before onDeactivate.
            edit.setText("");
            edit.clearFocus();
            edit.setFocusable(false);
            keyboardHide(edit);

            listener.onDeactivate();
        }
    }

    // Public methods -------------------------------------------------------------------------------------------------

    public String getSearchQuery() {
        return edit.getText().toString().trim();
    }

    public boolean isEmpty() {
        // Unlike getSearchQuery, this tests the untrimmed text and relies on UtilText.isBlank to
        // judge it.
        return UtilText.isBlank(edit.getText().toString());
    }

    // Interface ------------------------------------------------------------------------------------------------------

    public interface ISearchbarListener {

        void onSearch(String query);
        void onActivate();
        void onDeactivate();
        void onClear();

    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class SimpleSearchbarListener implements ISearchbarListener {

        @Override
        public void onSearch(String query) {}

        @Override
        public void onActivate() {}

        @Override
        public void onDeactivate() {}

        @Override
        public void onClear() {}

    }

}
