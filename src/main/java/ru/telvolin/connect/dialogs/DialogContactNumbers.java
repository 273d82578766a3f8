/*
 * Shows one shared dialog that lists a contact's phone numbers; tapping a number passes it to the
 * callback and can also save it as the contact's main number. All state sits in static fields.
 * `open` stores the contact and callback, and `init` inflates the dialog on the first call only,
 * then sets the checkbox row's visibility on every call. `bind` either builds the list on the
 * first call or refills the existing adapter. A row tap calls `selectNumber`, which reads the
 * checkbox and the stored callback, so `open` must have run before any tap.
 */
package ru.telvolin.connect.dialogs;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.main.TypedFields;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.views.helpers.RecyclerAdapter;
import ru.zenbeno.lib_utils.display.UtilsDisplay;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.helpers.contacts.ContactManager;

/**
 * Диалог выбора номера телефона контакта
 */
public class DialogContactNumbers extends ADialog {

    /**
     * Height of one row in dp, used to size the list: 3 numbers give 3 × 56 = 168 dp.
     */
    private final static int ITEM_HEIGHT = 56;
    /**
     * Upper bound for the list height: 6 numbers would need 336 dp and are capped at 300, so the
     * rest scroll.
     */
    private final static int MAX_RECYCLER_HEIGHT = 300;

    private View root;
    /**
     * One dialog instance is reused by every `open` call; `recycler`, `checkBox` and `cancel`
     * point into it.
     */
    private static Dialog dialog;
    private static ContactData contact;
    private static RecyclerView recycler;
    private static CheckBox checkBox;
    private static View cancel;
    private static ITaskResult<PhoneNumber> callback;

    /**
     * The contact must be stored before `init`, because `init` looks up its main number, and
     * `bind` relies on the dialog that `init` creates.
     */
    public static void open(ContactData contact, boolean isCheck, ITaskResult<PhoneNumber> callback) {

        DialogContactNumbers.contact = contact;
        DialogContactNumbers.callback = callback;
        init(isCheck);
        bind();
        dialog.show();

    }

    /**
     * Инициализация
     */
    private static Dialog init(boolean checkBoxVisible) {

        // Only the first call inflates the layout and wires the listeners; later calls reuse them.
        if (dialog == null){

            View view = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_contact_numbers, null);
            // Passing false makes `createDialog` allow closing by a tap outside; a tap on the root
            // view also dismisses.
            dialog = createDialog(App.getContext(), view, false);
            dialog
                    .findViewById(R.id.dialog_root)
                    .setOnClickListener(v -> dialog.dismiss());

            configDialog(dialog);
            // The back key dismisses the dialog, with no extra handler.
            setBackHandler(dialog, null,true);
            checkBox = dialog.findViewById(com.mts.talker.R.id.check_box);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            cancel = dialog.findViewById(com.mts.talker.R.id.cancel);
            cancel.setOnClickListener(v -> dialog.dismiss());
        }
        // The checkbox row shows only when the caller asks for it and the contact has no main
        // number yet; `isCheck` true with a saved main number hides it.
        if(!checkBoxVisible || ContactManager.getMainNumber(contact) != null) checkBoxVisible = false;
        int a = checkBoxVisible ? View.VISIBLE : View.GONE;
        dialog.findViewById(R.id.check_separator).setVisibility(a);
        dialog.findViewById(R.id.check).setVisibility(a);
        return dialog;

    }

    /**
     * Настройка диалога
     */
    private static void configDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the window to full height, on top of the full width set in `createDialog`.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * Привязка
     */
    private static void bind() {

        // Список
        if (recycler != null) {
            // A non-null `recycler` means the list was built on an earlier call, so its adapter is
            // refilled with the current contact's numbers.
            RecyclerAdapter<PhoneNumber> adapter = (RecyclerAdapter<PhoneNumber>) recycler.getAdapter();
            adapter.refreshItems(contact.getPhoneList());


            // Height is recomputed on every open because the number count differs between
            // contacts.
            int height = contact.getPhoneList().size() * ITEM_HEIGHT;
            if (height > MAX_RECYCLER_HEIGHT) height = MAX_RECYCLER_HEIGHT;
            recycler.getLayoutParams().height = UtilsDisplay.INSTANCE.dpToPx(recycler.getContext(),height);


        } else {
            RecyclerAdapter<PhoneNumber> adapter = new RecyclerAdapter<PhoneNumber>().setItems(contact.getPhoneList(), R.layout.dialog_contact_numbers_item, new RecyclerAdapter.PCListItemCreator<PhoneNumber, Holder>() {
                @Override public Holder createHolder(View v) {
                    return new Holder(v);
                }
                @Override public void bindHolder(PhoneNumber item, Holder holder) {
                    // The main number is looked up again for each row so the marker follows the
                    // latest saved choice.
                    PhoneNumber main = ContactManager.getMainNumber(contact);

                    // The last argument is true only for the saved main number, which shows the
                    // selection marker.
                    holder.bind(item, item.getRowId() != contact.getPhoneList().get(0).getRowId(), main != null && item.getRowId() == main.getRowId());
                }
            });
            recycler = dialog.findViewById(com.mts.talker.R.id.recycler);

            int height = contact.getPhoneList().size() * ITEM_HEIGHT;
            if (height > MAX_RECYCLER_HEIGHT) height = MAX_RECYCLER_HEIGHT;
            recycler.getLayoutParams().height = UtilsDisplay.INSTANCE.dpToPx(recycler.getContext(),height);
            recycler.setLayoutManager(new LinearLayoutManager(App.getContext()));
            recycler.setAdapter(adapter);
        }

    }

    /**
     * Обработка нажатий на номер телефона
     */
    private static void selectNumber(PhoneNumber item) {

        // The tapped number is saved as main when the checkbox is not on screen, or when it is
        // visible and ticked; `isShown` is false if the checkbox or any ancestor is not visible.
        if (!checkBox.isShown() || checkBox.isChecked()) {
            ContactManager.setMainNumber(item);
        }
        // Cleared so the next opening starts unticked.
        checkBox.setChecked(false);
        callback.result(item);
        // Hiding rather than dismissing keeps the instance ready for the next `open`.
        dialog.hide();
    }

    /**
     * Описатель элемента номера телефона
     */
    private static class Holder extends RecyclerView.ViewHolder {

        private View view;
        private TextView tvName;
        private TextView tvValue;
        private View selected;

        public Holder(View view) {
            super(view);
            this.view = view;
            tvName = view.findViewById(com.mts.talker.R.id.name);
            tvValue = view.findViewById(R.id.value);
            selected = view.findViewById(R.id.selection);

        }

        public void bind(PhoneNumber item, boolean isMore, boolean select) {

            // A non-zero label id is turned into the standard type name; zero means the custom
            // label name is used.
            String type = item.getLabelId() != 0 ? ContactManager.getFieldType(TypedFields.PHONE, item.getLabelId()) : item.getLabelName();
            String value = UtilFormatMsisdn.formatFullMsisdn(item.getMainData());
            tvName.setText(type);
            tvValue.setText(value);
            selected.setVisibility(select ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind, so a recycled holder reports the item it
            // now shows.
            view.setOnClickListener(v -> selectNumber(item));

        }

    }

}
