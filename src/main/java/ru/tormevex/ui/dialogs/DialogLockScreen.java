/*
 * Shows a single full-screen, transparent blocking dialog held in a static field, with an optional
 * message from a string resource, and hides it again; show does nothing while a dialog is held.
 */
package ru.tormevex.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ru.tormevex.ui.R;

public class DialogLockScreen {
    private volatile static Dialog dialog;
    /**
     * Same as show with no message text.
     */
    public static void show(final Activity activity) {
        show(activity, null);
    }

    public static void show(final Activity activity, final Integer uiTextRID) {
        // The reference is cleared only by hide.
        if (dialog != null) return;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_lock_screen);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wmlp);

        // Without a text resource, the text view keeps its visibility from the layout.
        if (uiTextRID != null) {
            final TextView text = dialog.findViewById(R.id.text);
            text.setText(uiTextRID);
            text.setVisibility(View.VISIBLE);
        }

        // Consuming BACK, together with setCanceledOnTouchOutside(false), leaves hide as the only
        // way to close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Уничтожение
     */
    public static void hide() {
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the dialog no longer shows (its activity gone) or dismiss throws, so
        // the next show is not blocked.
        dialog = null;
    }

    /**
     * Requires both a held reference and a window that is still showing.
     */
    public static boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }
}
