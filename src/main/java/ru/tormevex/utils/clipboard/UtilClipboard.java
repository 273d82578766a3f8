/*
 * Copies text to the system clipboard through the ImmoUtils context, choosing the clipboard API by
 * platform level.
 */
package ru.tormevex.utils.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import ru.tormevex.utils.ImmoUtils;

public class UtilClipboard {

    public static void saveText(String label, String text) {
        // Before Honeycomb only the text-only manager exists, and it has no label; later levels
        // wrap the label and text in a ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    ImmoUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    ImmoUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        }
    }
}
