/*
 * Keeps a process-wide, in-memory cache of the device phone book: contacts keyed by contact id in
 * display order, an index from normalized phone number to contact, an ordered list of favourite
 * contact ids, and two avatar colour maps. init fills all of these in a fixed sequence: contacts
 * from the contacts provider, favourites from shared preferences, then saved avatar colours.
 * initSync and initAsync run init only while nothing is cached, and reinitContacts always reruns
 * it on a background pool. Save, update and delete change the id map and the phone index together,
 * and deletion also clears the favourite entry and the main-number preference. The other static
 * helpers resolve display names, pick a phone number, draw avatars into views and map Android
 * contact type codes to localized labels, and the id map, phone index and favourite list are
 * locked on themselves whenever they are changed or copied.
 */
package ru.telvolin.connect.helpers.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.github.abdularis.civ.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.interfaces.WithLabel;
import com.quadevan.androidcontacts.contactgetter.main.TypedFields;
import com.quadevan.androidcontacts.contactgetter.main.contactsDeleter.ContactsDeleter;
import com.quadevan.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder;
import com.quadevan.androidcontacts.contactgetter.main.contactsSaver.ContactsSaverBuilder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.random.Random;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.images.UtilImgLoader;
import ru.tormevex.utils.io.UtilIO;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.text.UtilText;
import ru.tormevex.utils.thread.UtilExecutors;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog;
import ru.telvolin.connect.dialogs.DialogContactNumbers;
import ru.telvolin.connect.helpers.HelperAvatar;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities;
import ru.telvolin.connect.screens.contacts.contacts.mapper.ContactsMapper;
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView;

/**
 * Менеджер контактов.
 * Предотвращает повторные запросы контактов.
 */
@SuppressWarnings("unused")
public class ContactManager {

    private static final String TAG = "ContactManager";

    /** Список всех контактов */
    private static LinkedHashMap<Integer, ContactData> contacts;

    /** Набор контактов отмеченных как избранные */
    private static LinkedList<Integer> favourites = new LinkedList<>();

    /** Цвета аватарки контактов для авторизованного юзера */
    private static SparseIntArray contactsColor = new SparseIntArray();

    /** Цвета градиента аватарки контактов для авторизованного юзера */
    private static SparseIntArray contactsColorEnd = new SparseIntArray();

    /** Контакты проиндецированные по msisdn */
    private static final Map<String, ContactData> indexByMsisdn = new HashMap<>();

    /** Создание потоков */
    private static final ExecutorService executor = UtilExecutors.createThreadPoolExecutor();

    /** Создание потока UI */
    private static final Executor uiThreadExecutor = UtilExecutors.createUiThreadExecutor();

    /** Проверка инициализации */
    public synchronized static boolean isInited() {
        // The map stays null until setContactsCache runs for the first time and is never set back
        // to null, so this reports whether any load has finished, even one that found zero
        // contacts.
        return contacts != null;
    }

    /**
     * The order matters: loadContactsAvatarColor locks on and iterates the contacts map, so
     * loadContacts must run first, and migrateFavourites must run before loadFavourites so ids
     * moved into the common store are read in the same pass.
     */
    private static void init() {
        loadContacts();

        migrateFavourites();

        loadFavourites();

        loadContactsAvatarColor();

        // Runs only after the contact cache, favourites and colours are in place.
        ControllerCapabilities.INSTANCE.scanCapableExpiredContacts();

        Log.i(TAG, "Contacts loaded");
    }

    /** Синхронная инициализация кеша контактов из контактной книги */
    public static void initSync() {
        // When a cache already exists this returns at once; otherwise the provider queries run on
        // the calling thread and block it until they finish.
        if(!isInited()) {
            init();
        }
    }

    /** Асинхронная инициализация */
    public static void initAsync(ITaskComplete callback) {
        // Any exception from loading is discarded and the callback is still posted to the UI
        // thread, so the callback cannot assume the load succeeded and should check isInited or
        // the returned data.
        executor.execute(() -> {
            try {
                initSync();
            } catch (Exception ignore) {}

            uiThreadExecutor.execute(callback::complete);
        });
    }

    /** Асинхронное обновление кеша контактов */
    public static void reinitContacts(ITaskComplete callback) {

        // Unlike initAsync this calls init without the isInited check, so contacts, favourites and
        // colours are reloaded every time; errors are discarded the same way and the callback
        // always runs on the UI thread.
        executor.execute(() -> {
            try {
                init();
            } catch (Exception ignore) {}

            uiThreadExecutor.execute(callback::complete);
        });
    }

    /**
     * Загрузка всех контактов телефонной книги.
     * При загрузке контактов выполняется их сортировка по полному имени, алфавитным порядком (A-Z).
     */
    private static void loadContacts() {
        // allFields asks the getter for every ContactData field, including the phone list that the
        // phone index and name fallback read.
        List<ContactData> newContacts = new ContactsGetterBuilder(App.getContext())
                .allFields()
                .buildList();

        // A null result becomes an empty list, so setContactsCache still creates the map and
        // isInited turns true.
        if(newContacts == null) newContacts = new ArrayList<>();

        // Sorting has to happen before caching because the LinkedHashMap keeps insertion order,
        // and getContacts hands out that order.
        sortContacts(newContacts);

        setContactsCache(newContacts);
    }

    /** Метод используется для загрузки цветов аватарок контактов */
    @SuppressWarnings("ConstantConditions")
    private static void loadContactsAvatarColor() {
        // Each colour map is read from a JSON string stored in the current profile's preferences;
        // Gson returns null for a null string, which is what sends the code into the regenerate
        // branch below.
        contactsColor = new Gson().fromJson(HelperSp.getSpCurrentProfile().loadString("contact_avatar_color"), SparseIntArray.class);
        contactsColorEnd = new Gson().fromJson(HelperSp.getSpCurrentProfile().loadString("contact_avatar_color_end"), SparseIntArray.class);

        // Если сохранённых цветов нет, генерируем их заново
        synchronized (contacts) {
            if (contactsColor == null || contactsColorEnd == null) {
                HelperAvatar.setContactsAvatar(contacts);
            } else {
                for (Map.Entry<Integer, ContactData> item : contacts.entrySet()) {
                    // Only contacts whose colour is still 0 are touched. SparseIntArray.get
                    // returns 0 for a missing key, so a contact with id 42 and no saved entry gets
                    // a newly generated and saved colour, while one with a saved non-zero start
                    // colour takes both saved colours.
                    if (item.getValue().getAvatarColor() == 0) {

                        if (contactsColor.get(item.getValue().getContactId()) != 0) {
                            item.getValue().setAvatarColor(contactsColor.get(item.getValue().getContactId()));
                            item.getValue().setAvatarColorEnd(contactsColorEnd.get(item.getValue().getContactId()));
                        } else HelperAvatar.saveNewAvatarColor(item.getValue());
                    }
                }
            }
        }
    }

    /**
     * Re-reads one contact from the provider with all fields; callers check the result for null
     * before using it.
     */
    private static ContactData loadById(int id) {
        return new ContactsGetterBuilder(App.getContext())
                .allFields()
                .getById(id);
    }

    /**
     * Сортировка контактов по имени, алфавитным порядком (A-Z).
     */
    private static void sortContacts(List<ContactData> contacts) {

        // Case-insensitive comparison of getDisplayName with the number fallback enabled, so
        // contacts without a name sort by their formatted phone number.
        Collections.sort(contacts, (o1, o2) ->
                getDisplayName(o1).compareToIgnoreCase(getDisplayName(o2)));

        // After the plain sort, the run of names starting with a Latin letter is located and moved
        // to the end of the list.
        int firstIndex = -1;
        int lastIndex = -1;
        for (int i = 0; i < contacts.size(); i++) {
            String name = getDisplayName(contacts.get(i));

            // Empty names and names whose first character is not a letter, such as digits, '+' or
            // '#', are skipped without ending the scan; the first non-Latin letter ends it.
            // Example: sorted ["+7 900", "Anna", "Bob", "Иван"] gives firstIndex 1 and lastIndex
            // 2, and the scan stops at "Иван".
            if (!TextUtils.isEmpty(name)) {
                char firstLetter = name.charAt(0);
                if (Character.isLetter(firstLetter)) {
                    if (UtilText.isLatinLetter(firstLetter)) {
                        if (firstIndex < 0) firstIndex = i;
                        lastIndex = i;
                    } else break;
                }
            }
        }

        // Continuing the example, Anna and Bob are removed and appended, giving ["+7 900", "Иван",
        // "Anna", "Bob"]; a list with no Latin-initial names is left as sorted.
        if (firstIndex >= 0 && lastIndex >= 0) {
            List<ContactData> latinLetterContacts = new ArrayList<>();
            for (int i = firstIndex; i <= lastIndex; i++) {
                // Always removes at firstIndex, because each removal shifts the next entry of the
                // run into that slot; the loop runs lastIndex - firstIndex + 1 times.
                latinLetterContacts.add(contacts.remove(firstIndex));
            }

            contacts.addAll(latinLetterContacts);

        }
    }

    /**
     * The map is created once and later cleared and refilled in place, so every synchronized
     * (contacts) block locks the same instance across reloads.
     */
    private synchronized static void setContactsCache(List<ContactData> contactsList) {
        if(contacts == null) {
            contacts = new LinkedHashMap<>();
        }

        synchronized (contacts) {
            if(contacts != null) {
                contacts.clear();
            }

            // The phone index is locked inside the contacts lock here, giving a
            // contacts-then-index lock order; it is emptied and then rebuilt from scratch by the
            // loop below.
            synchronized (indexByMsisdn) {
                indexByMsisdn.clear();
            }

            for(ContactData contact : contactsList) {
                contacts.put(contact.getContactId(), contact);
                // Each contact's numbers go through the same duplicate-number handling as in
                // setIndexByMsisdn, so the list order decides which contact is indexed first for a
                // shared number.
                setIndexByMsisdn(contact);
            }
        }
    }

    /**
     * Returns the loaded map itself when present, and a fresh empty map when colours were never
     * loaded.
     */
    public static SparseIntArray getContactsColor() {
        return contactsColor != null ? contactsColor : new SparseIntArray();
    }
    public static SparseIntArray getContactsColorEnd() {
        return contactsColorEnd != null ? contactsColorEnd : new SparseIntArray();
    }

    /**
     * Обновление конкретного контакта в списке контактов.
     */
    public static ContactData updateContact(ContactData contact) {

        // The stored entry is replaced with a freshly read copy; LinkedHashMap.put on an existing
        // key keeps the old position, so the contact is not re-sorted here. When the provider
        // returns null, the cache is left as it was and null is returned.
        ContactData newContact = loadById(contact.getContactId());

        if(newContact != null) {
            // обновляем в общем кеше
            synchronized (contacts) {
                contacts.put(contact.getContactId(), newContact);
            }
            // Index entries are removed by contact id before the new numbers are added; doing it
            // in the other order would wipe the entries just written, because both copies share
            // one id.
            deleteIndexByMsisdn(contact);
            setIndexByMsisdn(newContact);
        }

        return newContact;
    }

    /** Сохранение нового контакта */
    public static ContactData saveNewContact(ContactData contact) {

        // The saver returns the new contact id, and only a value above 0 counts as saved.
        int saveContactId = new ContactsSaverBuilder(App.getContext()).saveContact(contact);

        if(saveContactId > 0) {
            ContactData newContact = loadById(saveContactId);

            if (newContact != null) {
                // getContacts returns a copy, so adding and sorting here leave the cache untouched
                // until setContactsCache replaces its whole contents.
                List<ContactData> oldContacts = getContacts();

                // The avatar colour is assigned before the contact enters the cache, so it is
                // drawn with a colour from the first display.
                HelperAvatar.saveNewAvatarColor(newContact);

                oldContacts.add(newContact);

                // сортируем
                sortContacts(oldContacts);

                // обновляем весь кеш
                setContactsCache(oldContacts);

                // и добавляем в индекс
                setIndexByMsisdn(newContact);

                return newContact;
            }
        }

        return null;
    }

    public static boolean deleteContact(ContactData contact) {

        // The deleter needs the current Activity; the cache, index and preferences are changed
        // only when the provider delete reports success, otherwise false is returned and nothing
        // changes.
        if(ContactsDeleter.deleteContactWithId(App.getActivity(), contact.getContactId())) {

            // удаляем из общего кеша
            synchronized (contacts) {
                contacts.remove(contact.getContactId());
            }

            // удаляем из индекса
            deleteIndexByMsisdn(contact);

            // Favourite and main-number preferences are keyed by contact id, so both are cleared
            // to leave no entry for the removed id.
            deleteFavourite(contact);

            removeMainNumber(contact);

            return true;
        }

        return false;
    }

    /**
     * Возвращает отсортированные по имени, алфавитным порядком (A-Z), контакты.
     * @return list отсортированных контактов.
     */
    public static List<ContactData> getContacts() {
        // Returns a copy, so callers may sort or modify it without holding the lock. If the cache
        // was never loaded, an empty list is returned.
        if(contacts == null) {
            return new ArrayList<>();
        }

        synchronized (contacts) {
            return new ArrayList<>(contacts.values());
        }
    }

    public static List<ContactData> getContactsByMsisdn() {
        // An empty index short-circuits to a new empty list; otherwise a copy of the values is
        // returned, one element per indexed number, so a contact with two indexed numbers appears
        // twice.
        if(indexByMsisdn.size() < 1) {
            return new ArrayList<>();
        }
        synchronized (indexByMsisdn) {
            return new ArrayList<>(indexByMsisdn.values());
        }
    }

    /**
     * Locks the contacts map, so the cache must be loaded before this is called; an unknown id
     * yields null.
     */
    public static ContactData getContactById(int id) {

        synchronized (contacts) {
            return contacts.get(id);
        }
    }

    /**
     * Results follow the order of ids; ids not in the cache are skipped silently, and a repeated
     * id adds the contact again.
     */
    public static List<ContactData> getContactsByIds(List<Integer> ids) {

        List<ContactData> list = new ArrayList<>();

        synchronized (contacts) {
            for(Integer id : ids) {
                if(contacts.containsKey(id)) {
                    list.add(contacts.get(id));
                }
            }
        }

        return list;
    }

    /**
     * Алгоритм получения значения для поля отображения имени контакта.
     * @param contact экземпляр объекта контакта ContactData.
     * @return контактное имя или номер телефона.
     */
    public static String getDisplayName(ContactData contact) {
        // Uses the phone number as a fallback when the contact has no name or nickname.
        return getDisplayName(contact, true);
    }

    /**
     * Алгоритм получения значения для поля отображения имени контакта.
     * @param contact экземпляр объекта контакта ContactData.
     * @return контактное имя, иначе заголовок по умолчанию, если контакт == null.
     */
    public static String getContactDisplayName(ContactData contact) {
        // A null contact gets the generic title string instead of a name.
        return contact != null ? getDisplayName(contact) : UtilResources.getString(R.string.contact_message_title);
    }

    /**
     * Алгоритм получения значения для поля отображения имени контакта.
     * @param contact экземпляр объекта контакта ContactData.
     * @return контактное имя или номер телефона.
     */
    public static String getDisplayName(ContactData contact, boolean msisdnIfEmpty) {
        return getDisplayName(contact, msisdnIfEmpty, false);
    }

    /**
     * Same fallback chain as getDisplayName, starting from the reverse composite name.
     */
    public static String getDisplayNameReverse(ContactData contact) {
        return getDisplayName(contact, true, true);
    }

    /**
     * Fallback chain: composite or reverse composite name, then nickname, then (only when
     * msisdnIfEmpty) the main or first number fully formatted, then a fixed placeholder, so the
     * result is never blank. The contact must be non-null. The placeholder starts with '#', which
     * sortContacts treats as a non-letter name.
     */
    public static String getDisplayName(ContactData contact, boolean msisdnIfEmpty, boolean reverse) {
        String name = reverse ? contact.getReverseCompositeName() : contact.getCompositeName();

        if (UtilText.isBlank(name)) {
            name = contact.getNickName();
        }

        if (UtilText.isBlank(name) && msisdnIfEmpty) {
            name = getMainOrFirstMsisdn(contact, true);
        }

        if (UtilText.isBlank(name)) {
            name = "# Без имени";
        }

        return name;
    }

    /**
     * Возвращает контакт по номеру телефона (msisdn).
     * @param rawMsisdn маскимально приближенный к формату 79XXXXXXXXX номер телефона.
     * @return объект контакта {@link ContactData}.
     */
    public static ContactData findByMsisdn(String rawMsisdn) {

        // Uses the same normalization call that setIndexByMsisdn applies to index keys, so a
        // lookup hits only when both numbers reduce to the same string; a blank result returns
        // null without touching the index.
        String msisdn = UtilFormatMsisdn.clearFormattingAndRemoveCountryCode(rawMsisdn, true, true);

        if(UtilText.isBlank(msisdn)) {
            return null;
        }

        synchronized (indexByMsisdn) {
            return indexByMsisdn.get(msisdn);
        }
    }

    /**
     * Возвращает тип телефонного номера по msisdn.
     * @param contact контакт, принадлежащий данному номеру.
     * @param rawMsisdn маскимально приближенный к формату 79XXXXXXXXX номер телефона.
     * @return тип телефонного номера.
     */
    public static String findTypeByMsisdn(ContactData contact, String rawMsisdn) {

        // Each stored number is normalized the same way as the argument, and the first match
        // decides the type.
        String msisdn = UtilFormatMsisdn.clearFormattingAndRemoveCountryCode(rawMsisdn, true, true);

        String type = null;

        for (PhoneNumber phone : contact.getPhoneList()) {

            String inPhone = UtilFormatMsisdn.clearFormattingAndRemoveCountryCode(phone.getMainData(), true, true);

            if(inPhone.equals(msisdn)) {

                // Label id 0 is Android's TYPE_CUSTOM, for which the user-typed label name is
                // used; other ids map to localized labels, and an id getFieldType does not know,
                // such as a work fax, yields null here.
                if(phone.getLabelId() == 0) {
                    type = phone.getLabelName();
                } else {
                    type = getFieldType(TypedFields.PHONE, phone.getLabelId());
                }

                break;
            }
        }

        // With no matching number, or a null label, the label for id 2, Phone.TYPE_MOBILE, is
        // returned, so the result is non-null whenever that string resource resolves.
        if(type == null) {
            type = getFieldType(TypedFields.PHONE, 2);
        }

        return type;
    }

    public static int getRawContactId(ContactData contact) {
        // Takes the raw contact of the first phone, so the contact must have at least one number.
        return contact.getPhoneList().get(0).getRawContactId();
    }

    /**
     * Each non-empty number is normalized into a key. A key that is still free goes to this
     * contact; if a different contact id already holds it, ContactsMapper.sortSamePhoneContacts
     * picks which of the two keeps it; the same id leaves the entry unchanged.
     */
    private static void setIndexByMsisdn(ContactData contact) {

        synchronized (indexByMsisdn) {
            if (contact.getPhoneList() != null && !contact.getPhoneList().isEmpty()) {

                for (PhoneNumber phone : contact.getPhoneList()) {

                    String msisdn = phone.getMainData();

                    if(!TextUtils.isEmpty(msisdn)) {

                        msisdn = UtilFormatMsisdn.clearFormattingAndRemoveCountryCode(msisdn, true, true);

                        if (!indexByMsisdn.containsKey(msisdn)) {
                            indexByMsisdn.put(msisdn, contact);
                        } else {
                            ContactData oldContact = indexByMsisdn.get(msisdn);
                            if (oldContact != null && oldContact.getContactId() != contact.getContactId()) {
                                indexByMsisdn.remove(msisdn);
                                indexByMsisdn.put(msisdn, ContactsMapper.INSTANCE.sortSamePhoneContacts(oldContact, contact));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries are matched by contact id rather than by the contact's numbers, so even a stale
     * phone list removes every number that points at this contact; the iterator's remove avoids a
     * ConcurrentModificationException while scanning.
     */
    private static void deleteIndexByMsisdn(ContactData contact) {

        synchronized (indexByMsisdn) {
            Iterator<Map.Entry<String, ContactData>> iterator = indexByMsisdn.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, ContactData> entry = iterator.next();

                if(contact.getContactId() == entry.getValue().getContactId()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Ассинхронный запрос на получение msisdn отмеченного как главный, или первый номер телефона в списке контакта.
     * Если номеров больше одного - открываем диалог с возможностью выбора номера.
     * @param contact контакт, для которого необходимо получить номер.
     * @param fullFormat вернуть телефон в полном формате, иначе без форматирования.
     * @param msisdnListener возвращает номер телефона в формате зависящем от параметра fullFormat.
     */
    public static void requestMainMsisdn(ContactData contact, boolean fullFormat, ITaskResult<String> msisdnListener) {
        // Result paths: a single number is returned at once; otherwise the stored main number is
        // used; no numbers at all shows an alert whose close action delivers null; several numbers
        // without a main one open a picker that delivers the chosen number later.
        PhoneNumber number;

        if(contact.getPhoneList().size() == 1) {
            number = contact.getPhoneList().get(0);
        }
        else {
            number = getMainNumber(contact);
        }

        if (number != null) {
            String msisdn = number.getMainData();
            // fullFormat chooses between the fully formatted number and the raw number with
            // formatting removed; the picker path below applies the same choice.
            msisdnListener.result(fullFormat ? UtilFormatMsisdn.formatFullMsisdn(msisdn) : UtilFormatMsisdn.clearFormatting(msisdn));
        } else if (contact.getPhoneList().isEmpty()) {
            AlertDialog.Companion.initAndShow(App.getMainFragmentManager(), UtilResources.getString(R.string.contact_no_number), null,
                    UtilResources.getString(R.string.dialog_button_close_text), "", () -> {
                        msisdnListener.result(null);
                        return Unit.INSTANCE;
                    }, null, null, null);
        } else {
            DialogContactNumbers.open(contact, true, phone -> msisdnListener.result(fullFormat ? UtilFormatMsisdn.formatFullMsisdn(phone.getMainData()) : UtilFormatMsisdn.clearFormatting(phone.getMainData())));
        }
    }

    /**
     * Returns null when the contact has no numbers; without fullFormat the stored string is
     * returned unchanged.
     */
    public static String getMainOrFirstMsisdn(ContactData contact, boolean fullFormat) {
        PhoneNumber number = getMainOrFirstNumber(contact);

        String msisdn = null;

        if(number != null) {
            msisdn = number.getMainData();
            msisdn = fullFormat ? UtilFormatMsisdn.formatFullMsisdn(msisdn) : msisdn;
        }

        return msisdn;
    }

    /**
     * The contact's phone list must be non-null. With several numbers and no valid stored main
     * number, the first number in the list is used.
     */
    public static PhoneNumber getMainOrFirstNumber(ContactData contact) {
        List<PhoneNumber> phones = contact.getPhoneList();

        if(phones.isEmpty()) {
            return null;
        }

        PhoneNumber number;
        if(phones.size() == 1) {
            number = phones.get(0);
        }
        else {
            number = getMainNumber(contact);
        }

        if(number == null) {
            number = phones.get(0);
        }

        return number;
    }

    public static PhoneNumber getMainNumber(ContactData contact) {
        // The chosen number is stored in the common preferences (not per profile) under a key made
        // from the prefix and the contact id, holding the data row id of that number.
        Integer rowId = HelperSp.getSpCommon().loadInteger("main_call_number_" + contact.getContactId());

        boolean removeMainRowId = false;

        // A stored row id that matches none of the contact's numbers, for example 57 when the rows
        // are 55 and 56, is deleted so later calls skip the scan; a missing key returns null with
        // no side effect.
        if(rowId != null) {
            for (PhoneNumber number : contact.getPhoneList()) {
                if (number.getRowId() == rowId.intValue()) {
                    return number;
                }
            }
            removeMainRowId = true;
        }

        if(removeMainRowId) {
            removeMainNumber(contact);
        }

        return null;
    }

    public static void setMainNumber(PhoneNumber number) {
        // The key uses the number's contact id, which must equal the contact id getMainNumber
        // builds its key from for the choice to be found.
        HelperSp.getSpCommon().saveInteger("main_call_number_" + number.getContactId(), number.getRowId());
    }

    private static void removeMainNumber(ContactData contact) {
        HelperSp.getSpCommon().remove("main_call_number_" + contact.getContactId());
    }

    private static void migrateFavourites() {
        // Runs only when a user is authorized. Favourite ids are copied from the current profile
        // store to the common store only if the common store has none yet, and the profile copy is
        // then removed; if both stores hold a list, neither is changed.
        if (ControllerAuth.INSTANCE.isAuth()) {
            if (HelperSp.getSpCurrentProfile().contain("contacts_favourite_ids") &&
                    !HelperSp.getSpCommon().contain("contacts_favourite_ids")) {
                String curProfileFavourites = HelperSp.getSpCurrentProfile().loadString("contacts_favourite_ids");
                HelperSp.getSpCommon().saveString("contacts_favourite_ids", curProfileFavourites);
                HelperSp.getSpCurrentProfile().remove("contacts_favourite_ids");
            }
        }
    }

    private static void loadFavourites() {
        Set<Integer> newFavourites = null;
        try {
            // The stored value is a JSON array of contact ids; a parse or read failure is logged
            // and treated as no data.
            String jsonListFavourites = HelperSp.getSpCommon().loadString("contacts_favourite_ids");

            if (!TextUtils.isEmpty(jsonListFavourites)) {

                newFavourites = new Gson().fromJson(jsonListFavourites, new TypeToken<Set<Integer>>() {
                }.getType());
            }
        } catch (Exception e) {
            Log.e(TAG, "Favourite contacts loading error", e);
        }

        // The in-memory list is replaced only when the stored set holds at least one id; a missing
        // or empty set leaves the current list as it is. Reading into a Set drops duplicate ids.
        if(newFavourites != null && !newFavourites.isEmpty()) {
            synchronized (favourites) {
                favourites.clear();
                favourites.addAll(newFavourites);
            }
        }
    }

    /**
     * Output follows the favourite list order; ids absent from the cache are logged and skipped,
     * and an unloaded cache yields an empty list. Locks are taken favourites first, then contacts.
     */
    public static List<ContactData> getFavourites() {
        List<ContactData> contactDatas = new ArrayList<>();

        if(favourites != null) {
            synchronized (favourites) {
                if (contacts != null) {
                    synchronized (contacts) {
                        for (Integer id : favourites) {
                            if (contacts.containsKey(id)) {
                                contactDatas.add(contacts.get(id));
                            } else {
                                Log.i(TAG, "Favourite contact not found in contact list: " + id);
                            }
                        }
                    }
                }
            }
        }

        return contactDatas;
    }

    public static boolean isFavourite(ContactData contact) {
        synchronized (favourites) {
            // The int id is boxed, so contains compares Integer values; the lock is reentrant when
            // called from addFavourite or deleteFavourite.
            return favourites.contains(contact.getContactId());
        }
    }

    public static void addFavourite(ContactData contact) {

        synchronized (favourites) {
            // The check and the add happen under one lock, so concurrent calls cannot insert the
            // same id twice; each change is written to preferences at once.
            if (!isFavourite(contact)) {
                favourites.add(contact.getContactId());
                saveFavourites();
            }
        }
    }

    public static void deleteFavourite(ContactData contact) {

        synchronized (favourites) {
            if (isFavourite(contact)) {
                // The cast to Integer selects List.remove(Object), which removes the id value;
                // without it remove(int) would treat the id as a list index.
                favourites.remove((Integer) contact.getContactId());
                saveFavourites();
            }
        }
    }

    /** Замена списка избранных контактов */
    public static void replaceFavouritesList(List<ContactData> contacts) {
        // The parameter named contacts shadows the static cache inside this method. The new list
        // takes the argument's order, and repeated contacts are kept as repeated ids.
        synchronized (favourites) {
            favourites.clear();
            for (ContactData contact: contacts) {
                favourites.add(contact.getContactId());
            }
            saveFavourites();
        }
    }

    private static void saveFavourites() {
        // Every caller holds the favourites lock, so the list cannot change while Gson serializes
        // it.
        HelperSp.getSpCommon().saveString("contacts_favourite_ids", new Gson().toJson(favourites));
    }

    public static boolean hasAvatar(Context context, ContactData contact) {
        // True only for a non-null contact whose photo URI is set and whose content UtilIO reports
        // as non-empty.
        return (contact != null) && (contact.getPhotoUri() != null) && (!UtilIO.isEmpty(context, contact.getPhotoUri()));
    }

    /**
     * Tries the photo first, then initials on a gradient, then the default icon. Initials need a
     * CustomAvatarImageView and a non-blank avatar name; other views get the default icon. Colour
     * 0 counts as unset and is looked up in HelperAvatar. STATE_INITIALS is used for initials and
     * STATE_IMAGE for images.
     */
    public static void displayAvatar(Context context, ContactData contact, CircleImageView view) {
        if (hasAvatar(context, contact)) {
            if (view instanceof CustomAvatarImageView) {
                ((CustomAvatarImageView) view).setState(CustomAvatarImageView.STATE_IMAGE);
            }

            UtilImgLoader.displayImage(contact.getPhotoUri(), view);
        } else if (contact != null && UtilText.isNotBlank(contact.getAvatarName()) && view instanceof CustomAvatarImageView) {
            CustomAvatarImageView avatarView = (CustomAvatarImageView) view;

            avatarView.setState(CustomAvatarImageView.STATE_INITIALS);

            if(contact.getAvatarColor() == 0) {
                Integer color = HelperAvatar.getContactAvatarColor(contact.getContactId());
                if(color != null) contact.setAvatarColor(color);
            }

            avatarView.setText(contact.getAvatarName());
            avatarView.setAvatarBackgroundColor(contact.getAvatarColor());
            // The gradient starts from the same colour as the plain background and ends at
            // avatarColorEnd, which is not looked up here and stays whatever the contact already
            // holds.
            avatarView.setAvatarBackgroundGradient(contact.getAvatarColor(), contact.getAvatarColorEnd());
        } else {
            UtilImgLoader.displayImage(R.drawable.ic_avatar, view);

            if (view instanceof CustomAvatarImageView) {
                ((CustomAvatarImageView) view).setState(CustomAvatarImageView.STATE_IMAGE);
            }
        }
    }
    /**
     * Same three-step fallback as the overload above, for the app's own circle view type with
     * CustomCircleAvatarImageView states.
     */
    public static void displayAvatar(Context context, ContactData contact, ru.telvolin.connect.ui.customviews.CircleImageView view) {
        if (hasAvatar(context, contact)) {
            if (view instanceof CustomCircleAvatarImageView) {
                ((CustomCircleAvatarImageView) view).setState(CustomCircleAvatarImageView.STATE_IMAGE);
            }

            UtilImgLoader.displayImage(contact.getPhotoUri(), view);
        } else if (contact != null && UtilText.isNotBlank(contact.getAvatarName()) && view instanceof CustomCircleAvatarImageView) {
            CustomCircleAvatarImageView avatarView = (CustomCircleAvatarImageView) view;

            avatarView.setState(CustomCircleAvatarImageView.STATE_INITIALS);

            if(contact.getAvatarColor() == 0) {
                Integer color = HelperAvatar.getContactAvatarColor(contact.getContactId());
                if(color != null) contact.setAvatarColor(color);
            }

            avatarView.setText(contact.getAvatarName());
            avatarView.setAvatarBackgroundColor(contact.getAvatarColor());
            avatarView.setAvatarBackgroundGradient(contact.getAvatarColor(), contact.getAvatarColorEnd());
        } else {
            UtilImgLoader.displayImage(R.drawable.ic_avatar, view);

            if (view instanceof CustomCircleAvatarImageView) {
                ((CustomCircleAvatarImageView) view).setState(CustomCircleAvatarImageView.STATE_IMAGE);
            }
        }
    }

    /**
     * There is no initials step here; with no photo, defaultResource -1 leaves the view unchanged,
     * and any other value is set directly as the image.
     */
    public static void displayAvatarOrDefault(Context context, ContactData contact, int defaultResource, ImageView view) {
        if (hasAvatar(context, contact)) {
            if (view instanceof CustomAvatarImageView) {
                ((CustomAvatarImageView) view).setState(CustomAvatarImageView.STATE_IMAGE);
            }

            UtilImgLoader.displayImage(contact.getPhotoUri(), view);
        } else if(defaultResource != -1) {
            view.setImageResource(defaultResource);
        }
    }

    public static void displayAvatarOrInitialOrDefault(Context context, ContactData contact, int defaultResource,
                                                       CircleImageView view) {
        // -1 as backgroundResource means the view background is never changed.
        displayAvatarOrInitialOrDefault(context, contact, defaultResource, -1, view);
    }

    public static void displayAvatarOrInitialOrDefault(Context context, ContactData contact, int defaultResource,
                                                       int backgroundResource, CircleImageView view) {
        // Same photo, initials and default order as displayAvatar, but the fallback drawable is
        // the caller's, and the optional background is applied only in that last branch.
        if (hasAvatar(context, contact)) {
            if (view instanceof CustomAvatarImageView) {
                ((CustomAvatarImageView) view).setState(CustomAvatarImageView.STATE_IMAGE);
            }

            UtilImgLoader.displayImage(contact.getPhotoUri(), view);
        } else if (contact != null && UtilText.isNotBlank(contact.getAvatarName()) && view instanceof CustomAvatarImageView) {
            CustomAvatarImageView avatarView = (CustomAvatarImageView) view;

            avatarView.setState(CustomAvatarImageView.STATE_INITIALS);

            if(contact.getAvatarColor() == 0) {

                Integer color = HelperAvatar.getContactAvatarColor(contact.getContactId());

                if(color != null) {
                    contact.setAvatarColor(color);
                }
            }

            avatarView.setText(contact.getAvatarName());
            avatarView.setAvatarBackgroundColor(contact.getAvatarColor());
            avatarView.setAvatarBackgroundGradient(contact.getAvatarColor(), contact.getAvatarColorEnd());
        }
        else {
            UtilImgLoader.displayImage(defaultResource, view);

            if (view instanceof CustomAvatarImageView) {
                ((CustomAvatarImageView) view).setState(CustomAvatarImageView.STATE_IMAGE);
            }

            if(backgroundResource != -1) {
                view.setBackgroundResource(backgroundResource);
            }
        }
    }

    public static void displayAvatarVirtualNumber(Context context, String name, CircleImageView view) {
        // Only custom avatar views are changed; other view types are left as they are.
        if (view instanceof CustomAvatarImageView) {
            CustomAvatarImageView avatarView = (CustomAvatarImageView) view;

            avatarView.setState(CustomAvatarImageView.STATE_INITIALS);

            int[] androidColors = context.getResources().getIntArray(R.array.avatar_colors);

            // Picks a random index into the avatar colour array on every call (upper bound
            // exclusive), so one name can get a different colour each time it is drawn; no
            // gradient is set.
            int randomColor = Random.Default.nextInt(0, androidColors.length);

            // A null name leaves the view's previous text in place.
            if (name != null) {
                avatarView.setText(name.toLowerCase());
            }

            avatarView.setAvatarBackgroundColor(androidColors[randomColor]);
        }
    }

    /**
     * Collects the first two letters of the name, in order, that are basic Latin or Cyrillic
     * A-Я/а-я (Ё and ё do not match), and lowercases them. Examples: "Анна Петрова" gives "ан",
     * "John 5" gives "jo", "J-5" gives null. A null or empty name, or fewer than two matching
     * letters, gives null.
     */
    public static String getAvatarString(String name) {
        StringBuilder stringBuilder = new StringBuilder();

        if (name == null || name.isEmpty())
            return null;

        int lenght = name.length();

        for (int i = 0; i < lenght; i++) {

            if (stringBuilder.length() >= 2)
                return stringBuilder.toString().toLowerCase();

            String ch = String.valueOf(name.charAt(i));
            if (ch.matches("[A-Za-zА-Яа-я]")) {
                stringBuilder.append(ch);
            }
        }

        return stringBuilder.length() >= 2 ? stringBuilder.toString().toLowerCase() : null;
    }

    public static Bitmap getDisplayPhoto(Context context, int id) {
        // Builds the URI of the contact's full-size display photo under Contacts.CONTENT_URI.
        Uri contactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(String.valueOf(id))),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        AssetFileDescriptor afd = null;
        InputStream photoDataStream = null;

        try {
            // The provider throws FileNotFoundException, an IOException, when the contact has no
            // display photo, so that case ends in the catch and returns null.
            afd = context.getContentResolver().openAssetFileDescriptor(contactPhotoUri, "r");
            assert afd != null;
            photoDataStream = afd.createInputStream();
            BufferedInputStream buf = new BufferedInputStream(photoDataStream);
            // decodeStream also returns null when the data cannot be decoded; the finally block
            // closes both the descriptor and the stream.
            return BitmapFactory.decodeStream(buf);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (afd != null) {
                    afd.close();
                }
                if (photoDataStream != null) {
                    photoDataStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setUserChatAvatar(Context context, ContactData contact, CircleImageView view) {
        // Chat variant: either the contact photo or the empty-chat drawable, with no initials
        // step.
        if (hasAvatar(context, contact)) {
            UtilImgLoader.displayImage(contact.getPhotoUri(), view);
        } else {
            UtilImgLoader.displayImage(R.drawable.chat_avatar_empty, view);
        }
    }

    /**
     * Adds each custom label (label id 0 with a non-null name) from PhoneNumber items to the given
     * map and returns that same map; other WithLabel types are ignored, and repeated label names
     * collapse into one key.
     */
    public static LinkedHashMap<String, Integer> getAdditionalTypes(LinkedHashMap<String, Integer> linkedHashMap, List<? extends WithLabel> phones) {
        if(phones != null && !phones.isEmpty()) {
            for(WithLabel phone : phones) {
                if(phone instanceof PhoneNumber) {
                    if (phone.getLabelId() == 0 && phone.getLabelName() != null) {
                        linkedHashMap.put(phone.getLabelName(), phone.getLabelId());
                    }
                }
            }
        }

        return linkedHashMap;
    }

    /**
     * Builds an ordered map from localized label to type id, in the order getStaticTypesId lists
     * them. For PHONE that is mobile, work, home, main, other, custom.
     */
    public static LinkedHashMap<String, Integer> getStaticType(Activity context, TypedFields fields) {
        List<Integer> idList = getStaticTypesId(fields);
        List<String> types = getTypesById(context, fields, idList);
        LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();

        for(int i = 0; i < types.size(); i++) {
            linkedHashMap.put(types.get(i),  idList.get(i));
        }

        return linkedHashMap;
    }

    /**
     * The list order here sets the order of entries in getStaticType's map.
     */
    private static List<Integer> getStaticTypesId(TypedFields fields) {
        List<Integer> list = new ArrayList<>();

        switch (fields) {
            case PHONE:
            {
                list.add(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                list.add(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                list.add(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                list.add(ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
                list.add(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                list.add(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                break;
            }
            case EMAIL:
            {
                list.add(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                list.add(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                list.add(ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                list.add(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                break;
            }
            case ADDRESS:
            {
                list.add(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                list.add(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                list.add(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
                list.add(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
                break;
            }
            default:
                return null;
        }

        return list;
    }

    private static List<String> getTypesById(Activity context, TypedFields fields, List<Integer> idList) {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < idList.size(); i++) {
            list.add(getFieldType(fields, idList.get(i)));
        }

        return list;
    }

    /**
     * Maps a type code of the given field kind to a localized label through the app context. An
     * unknown code or field kind returns null, and findTypeByMsisdn falls back to the mobile label
     * in that case.
     */
    public static String getFieldType(TypedFields fields, int id) {

        Context context = App.getContext();

        switch (fields) {
            case PHONE:
                switch (id) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                        return context.getString(R.string.type_field_custom);
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                        return context.getString(R.string.type_field_home);
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                        return context.getString(R.string.type_field_mobile);
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        return context.getString(R.string.type_field_work);
                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                        return context.getString(R.string.type_field_other);
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                        return context.getString(R.string.type_field_main);
                }
                break;
            case EMAIL:
                switch (id) {
                    case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                        return context.getString(R.string.type_field_custom);
                    case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                        return context.getString(R.string.type_field_home);
                    case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                        return context.getString(R.string.type_field_work);
                    case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                        return context.getString(R.string.type_field_other);
                }
                break;
            case ADDRESS:
                switch (id) {
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
                        return context.getString(R.string.type_field_custom);
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                        return context.getString(R.string.type_field_home);
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                        return context.getString(R.string.type_field_work);
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
                        return context.getString(R.string.type_field_other);
                }
                break;
        }
        return null;
    }

    /**
     * Получение id raw-контакта по умолчанию: содержащего имя, иначе с телефонным аккаунтом, иначе первого найденного
     * @param context контекст приложения или активность
     * @param contactId id контакта
     */
    public static int getDefaultRawContactId(Context context, long contactId) {
        // Preference order: the raw contact that holds the contact's name; otherwise a raw contact
        // whose account HelperRawContact classifies as PHONE; otherwise the first other id in the
        // map's iteration order; -1 when nothing is found.
        int defaultRawContactId = -1;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        int nameRawContactId = getNameRawContactId(context, contactUri);
        if (nameRawContactId != -1) return nameRawContactId;
        Uri rawContactUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Entity.CONTENT_DIRECTORY);
        String projection[] = new String[]{
                ContactsContract.Contacts.Entity.RAW_CONTACT_ID,
                ContactsContract.RawContacts.ACCOUNT_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE
        };
        ContentResolver contentResolver = context.getContentResolver();

        // The entity directory returns one row per data item, so a raw contact id can repeat;
        // keying by id keeps one account pair per raw contact.
        Map<Integer, Pair<String, String>> rawContactsIds = new HashMap<>();
        Cursor rawContactsCursor = contentResolver.query(rawContactUri, projection, null, null, null);
        // A null cursor returns -1 without scanning.
        if (rawContactsCursor == null) return defaultRawContactId;
        try {
            if (rawContactsCursor.moveToFirst()) {
                do {
                    int rawContactId = rawContactsCursor.getInt(rawContactsCursor.getColumnIndex(ContactsContract.Contacts.Entity.RAW_CONTACT_ID));
                    String accountName = rawContactsCursor.getString(rawContactsCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
                    String accountType = rawContactsCursor.getString(rawContactsCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
                    rawContactsIds.put(rawContactId, Pair.create(accountName, accountType));
                } while (rawContactsCursor.moveToNext());

                for(Map.Entry<Integer, Pair<String, String>> entry : rawContactsIds.entrySet()) {
                    Pair<String, String> accountInfo = entry.getValue();
                    HelperRawContact.TYPE rawContactType = HelperRawContact.getRawContactType(accountInfo.first, accountInfo.second);
                    if (rawContactType == HelperRawContact.TYPE.PHONE) {
                        return entry.getKey();
                    } else if (defaultRawContactId == -1) {
                        defaultRawContactId = entry.getKey();
                    }
                }
            }
        } finally {
            rawContactsCursor.close();
        }

        return defaultRawContactId;
    }

    // Получение id raw-контакта, в котором лежит имя.
    private static int getNameRawContactId(Context context, Uri uri) {
        // The NAME_RAW_CONTACT_ID column exists only from API 21, so older systems go straight to
        // the caller's account-based search.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return -1;
        final String projection[] = new String[] {
                ContactsContract.Contacts.NAME_RAW_CONTACT_ID
        };
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
        if (c == null) return -1;
        try {
            // No row, or a null column value, returns -1 so that getDefaultRawContactId falls back
            // to scanning raw contacts.
            if (!c.moveToFirst()) return -1;
            int nameRawContactIdColumn = c.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID);
            if (c.isNull(nameRawContactIdColumn)) return -1;
            return c.getInt(nameRawContactIdColumn);
        } finally {
            c.close();
        }
    }

    public static void share(ContactData contact) {

    }
}
