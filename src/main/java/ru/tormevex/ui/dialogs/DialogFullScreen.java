/*
 * Builds full-screen, transparent, undimmed dialogs with a caller-chosen layout and status bar
 * colour. It keeps a list of them so hasOpened can tell whether any is still showing.
 */
package ru.tormevex.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.CopyOnWriteArrayList;

import ru.tormevex.utils.display.UtilDisplay;

public class DialogFullScreen {
    private static CopyOnWriteArrayList<Dialog> opened = new CopyOnWriteArrayList<>();

    public static boolean hasOpened(){
        // Prunes dialogs that are not showing and returns true if at least one is; the
        // copy-on-write list allows removal while its snapshot is iterated.
        boolean res = false;
        for(Dialog dialog : opened){
            if(dialog.isShowing())res = true;
            else opened.remove(dialog);
        }
        return res;
    }

    public static Dialog createTransparentDialog(Activity activity, int layout, int statusBarColor){
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        UtilDisplay.setStatusBarColor(activity,dialog.getWindow(),statusBarColor);
        // The dialog is listed before the caller shows it, so a hasOpened call in between will
        // drop it.
        opened.add(dialog);
        return dialog;
    }
}
