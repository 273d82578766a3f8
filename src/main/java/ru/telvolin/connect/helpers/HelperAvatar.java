/*
 * Assigns each contact an avatar gradient, a start and end color taken in turn from two parallel
 * resource color arrays, and holds the bottom-sheet menu for changing the user's photo. A
 * per-profile counter under TAG_NEXT_COLOR_NUMBER records the next palette slot, so colors carry
 * on round-robin across calls and wrap to slot 0 after the last one. Assigned colors go into two
 * SparseIntArrays keyed by contact id, taken from ContactManager and saved back as Gson JSON
 * strings under CONTACTS_COLOR and CONTACTS_COLOR_END. initColors must run before colors or
 * colorsEnd is indexed, and each palette method calls it first.
 */
package ru.telvolin.connect.helpers;

import android.app.Activity;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.tormevex.utils.intent.UtilIntentPhoto;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.helpers.contacts.ContactManager;

public class HelperAvatar {

    public static final String CONTACTS_COLOR = "contact_avatar_color";
    public static final String CONTACTS_COLOR_END = "contact_avatar_color_end";
    private static final String TAG_NEXT_COLOR_NUMBER = "contact_avatar_color_next_number";
    /**
     * Loaded lazily by initColors. colorsEnd[i] is the gradient end for colors[i], so both arrays
     * are always indexed with the same slot.
     */
    public static int[] colors;
    public static int[] colorsEnd;
    /**
     * Kept across calls so the menu is built only once while its activity stays alive.
     */
    private static BottomSheetDialog dialog;
    private static Integer currentColor;

    public static void openChangeAvatarDialog(Activity activity) {
        initChangePhotoDialog(activity, null)
                .show();
    }

    /**
     * Reuses the cached dialog while its context is an Activity that is not finishing. Otherwise
     * it inflates the menu again and binds it to the given activity. Each option starts the camera
     * or gallery intent from that activity and then dismisses the sheet.
     */
    private static BottomSheetDialog initChangePhotoDialog(Activity activity, ViewGroup parent) {
        if (dialog != null && (dialog.getContext() instanceof Activity) && !((Activity) dialog.getContext()).isFinishing()) {
            return dialog;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.block_change_photo_sheet_menu, null, false);
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(view);

        view.findViewById(R.id.create_photo).setOnClickListener(view1 -> {
            UtilIntentPhoto.openCamera(activity);
            dialog.dismiss();
        });

        view.findViewById(R.id.photo_gallery).setOnClickListener(view1 -> {
            UtilIntentPhoto.openGallery(activity, R.string.intent_gallery_title);
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Walks contacts in map order. A contact whose avatar color is 0 gets the next palette slot
     * and advances the counter. A contact that already has a color keeps it and is only copied
     * into the arrays. Example with a palette of 4 and a stored counter of 3: the first uncolored
     * contact takes slot 3 and the counter becomes 4, then it wraps to 0 for the next uncolored
     * contact, which takes slot 0. The counter and both arrays are saved once, at the end.
     */
    public static void setContactsAvatar(LinkedHashMap<Integer, ContactData> contacts) {
        SparseIntArray colorsArray = ContactManager.getContactsColor();
        SparseIntArray gradientsArray = ContactManager.getContactsColorEnd();
        HelperAvatar.initColors();

        // A missing value and -1 both restart the palette at slot 0.
        Integer currentColor = HelperSp.getSpCurrentProfile().loadInteger(TAG_NEXT_COLOR_NUMBER);
        if (currentColor == null || currentColor == -1) {
            currentColor = 0;
        }
        for (Map.Entry<Integer, ContactData> entry : contacts.entrySet()) {
            ContactData contact = entry.getValue();
            // The wrap is checked before each use, so a saved counter may equal colors.length and
            // is wrapped on the next load.
            if (currentColor >= colors.length) {
                currentColor = 0;
            }
            if (contact.getAvatarColor() == 0) {
                contact.setAvatarColor(colors[currentColor]);
                contact.setAvatarColorEnd(colorsEnd[currentColor]);
                colorsArray.put(contact.getContactId(), colors[currentColor]);
                gradientsArray.put(contact.getContactId(), colorsEnd[currentColor]);
                currentColor++;
            } else {
                colorsArray.put(contact.getContactId(), contact.getAvatarColor());
                gradientsArray.put(contact.getContactId(), contact.getAvatarColorEnd());
            }
        }

        saveContactsAvatarColor(colorsArray, gradientsArray, currentColor);
    }

    /**
     * index is applied directly to both arrays, so it must be between 0 and the palette length
     * minus one.
     */
    public static Pair<Integer, Integer> getGradientBackground(int index) {
        HelperAvatar.initColors();
        return new Pair<>(colors[index], colorsEnd[index]);
    }

    public static void initColors() {
        if (colors == null) {
            colors = App.getContext().getResources().getIntArray(R.array.avatar_colors);
        }

        if (colorsEnd == null) {
            colorsEnd = App.getContext().getResources().getIntArray(R.array.avatar_colors_end);
        }
    }

    public static void hasAvatarColor(ContactData contact) {

    }

    /**
     * Returns null when no colors are stored at all. Otherwise it returns SparseIntArray.get,
     * which gives 0 for a contact id that has no entry.
     */
    public static Integer getContactAvatarColor(int contactId) {
        SparseIntArray colorsArray = ContactManager.getContactsColor();

        return colorsArray != null && colorsArray.size() > 0 ? colorsArray.get(contactId) : null;
    }

    /**
     * The counter is saved as given, which after an assignment is one past the last slot used.
     */
    public static void saveContactsAvatarColor(SparseIntArray colorsArray, SparseIntArray gradientsArray, Integer currentColor) {
        HelperSp.getSpCurrentProfile().saveInteger(TAG_NEXT_COLOR_NUMBER, currentColor);
        HelperSp.getSpCurrentProfile().saveString(CONTACTS_COLOR, new Gson().toJson(colorsArray));
        HelperSp.getSpCurrentProfile().saveString(CONTACTS_COLOR_END, new Gson().toJson(gradientsArray));
    }

    /**
     * Always gives the contact the next palette slot, replacing any color it had, and advances the
     * saved counter by one, following the same rotation as setContactsAvatar.
     */
    public static void saveNewAvatarColor(ContactData contact) {
        HelperAvatar.initColors();
        SparseIntArray colorsArray = ContactManager.getContactsColor();
        SparseIntArray gradientsArray = ContactManager.getContactsColorEnd();
        Integer currentColor = HelperSp.getSpCurrentProfile().loadInteger(TAG_NEXT_COLOR_NUMBER);
        if (currentColor == null || currentColor == -1) {
            currentColor = 0;
        } else {
            currentColor = HelperSp.getSpCurrentProfile().loadInteger(TAG_NEXT_COLOR_NUMBER);
        }

        if (currentColor >= colors.length) {
            currentColor = 0;
        }

        colorsArray.put(contact.getContactId(), colors[currentColor]);
        gradientsArray.put(contact.getContactId(), colorsEnd[currentColor]);
        contact.setAvatarColor(colors[currentColor]);
        contact.setAvatarColorEnd(colorsEnd[currentColor]);
        currentColor += 1;

        saveContactsAvatarColor(colorsArray, gradientsArray, currentColor);
    }
}
