/*
 * Builds message dialogs from the layout and view ids in ImmoUI's DialogMessageOptions: an
 * OK/Cancel dialog with two buttons and a confirm dialog with one. Every overload funnels into
 * showOkCancelDialog with String arguments or into showConfirm. Resource-id variants resolve each
 * id through getString and leave null as null. Both paths build the view with createDialog, wire
 * their buttons and the back key, then display it through showDialog. ImmoUI.init must have run
 * first, because the options are read on each call and are never created here.
 */
package ru.tormevex.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.tormevex.ui.ImmoUI;
import ru.tormevex.ui.R;

public class DialogMessage {
    /**
     * Ок окошко
     *
     * @param ctx       Контекст
     * @param uiTitleID Заголовок
     * @param listener Колбэк
     */
    public static void showOkCancelDialog(final Activity ctx,
                                        final Integer uiTitleID,
                                        final IDialogMessageListener listener) {
        // No body text is passed, so createDialog hides the text view.
        showOkCancelDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, null, listener);
    }

    /**
     * Ок окошко
     *
     * @param ctx       Контекст
     * @param uiTitleID Заголовок
     * @param uiTextID  Текст
     * @param listener Колбэк
     */
    public static void showOkCancelDialog(final Activity ctx,
                                        final Integer uiTitleID,
                                        final Integer uiTextID,
                                        final IDialogMessageListener listener) {
        showOkCancelDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, uiTextID != null ? ctx.getString(uiTextID) : null, listener);
    }

    /**
     * Ок окошко
     *
     * @param ctx       Контекст
     * @param uiTitle Заголовок
     * @param uiText  Текст
     * @param listener Колбэк
     */
    public static void showOkCancelDialog(final Activity ctx,
                                        final String uiTitle,
                                        final String uiText,
                                        final IDialogMessageListener listener) {
        // Null button labels keep the texts defined in the layout.
        showOkCancelDialog(ctx, uiTitle, uiText, null, null, listener);
    }

    /**
     * Ок окошко
     *
     * @param ctx       Контекст
     * @param uiTitleID Заголовок
     * @param uiTextYesID Текст кнопки
     * @param uiTextNoID Текст кнопки
     * @param listener Колбэк
     */
    public static void showOkCancelDialog(final Activity ctx,
                                          final Integer uiTitleID,
                                          final Integer uiTextID,
                                          final Integer uiTextYesID,
                                          final Integer uiTextNoID,
                                          final IDialogMessageListener listener) {
        showOkCancelDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, uiTextID != null ? ctx.getString(uiTextID) : null, uiTextYesID != null ? ctx.getString(uiTextYesID) : null, uiTextNoID != null ? ctx.getString(uiTextNoID) : null, listener);
    }

    /**
     * Ок окошко
     *
     * @param ctx       Контекст
     * @param uiTitle Заголовок
     * @param uiText  Текст
     * @param uiTextYes Текст кнопки
     * @param uiTextNo Текст кнопки
     * @param listener Колбэк
     */
    public static void showOkCancelDialog(final Activity ctx,
                                          final String uiTitle,
                                          final String uiText,
                                          final String uiTextYes,
                                          final String uiTextNo,
                                          final IDialogMessageListener listener) {
        // Runs on the calling thread with no switch to the UI thread, unlike showConfirmDialog.
        final Dialog dialog = createDialog(ctx, uiTitle, uiText);
        final DialogMessageOptions options = ImmoUI.getDialogMessageOptions();
        final Button btn1 = dialog.findViewById(options.buttonYes);
        if (uiTextYes != null) btn1.setText(uiTextYes);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    // The dialog is dismissed before the listener runs, and a null listener just
                    // closes it.
                    dialog.dismiss();
                    if (listener != null) listener.onYesButtonClick();
                }
            }
        });
        final Button btn2 = dialog.findViewById(options.buttonNo);
        if (uiTextNo != null) btn2.setText(uiTextNo);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (listener != null) listener.onNoButtonClick();
                }
            }
        });
        // BACK performs a click on the No button, so it dismisses the dialog and calls
        // onNoButtonClick just as a tap would.
        setBackHandler(dialog, btn2);
        // The layout holds both button sets: the two-button container is shown and the single OK
        // button is hidden.
        dialog.findViewById(options.buttonYesNoContainer).setVisibility(View.VISIBLE);
        dialog.findViewById(options.buttonOk).setVisibility(View.GONE);
        // options.bgColor is unboxed here, so a null bgColor throws a NullPointerException.
        showDialog(dialog, options.bgColor);
    }

    /**
     * Title only: the text view will be hidden.
     */
    public static void showConfirmDialog(final Activity ctx, final Integer uiTitleID) {
        showConfirmDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, null);
    }

    public static void showConfirmDialog(final Activity ctx, final Integer uiTitleID, final Integer uiTextID) {
        showConfirmDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, uiTextID != null ? ctx.getString(uiTextID) : null);
    }

    public static void showConfirmDialog(final Activity ctx, final String uiTitle, final String uiText) {
        showConfirmDialog(ctx, uiTitle, uiText, null, null);
    }

    public static void showConfirmDialog(final Activity ctx,
                                         final Integer uiTitleID,
                                         final Integer uiTextID,
                                         final IDialogMessageListener listener) {
        showConfirmDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, uiTextID != null ? ctx.getString(uiTextID) : null, listener);
    }

    public static void showConfirmDialog(final Activity ctx, final String uiTitle, final String uiText, final IDialogMessageListener listener) {
        showConfirmDialog(ctx, uiTitle, uiText,null, listener);
    }

    public static void showConfirmDialog(final Activity ctx,
                                         final Integer uiTitleID,
                                         final Integer uiTextID,
                                         final Integer uiBtnTextID,
                                         final IDialogMessageListener listener) {
        showConfirmDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, uiTextID != null ? ctx.getString(uiTextID) : null, uiBtnTextID != null ? ctx.getString(uiBtnTextID) : null, listener);
    }

    public static void showConfirmDialog(final Activity ctx, final String uiTitle, final String uiText, final String uiBtnText, final IDialogMessageListener listener) {
        // Defaults to normal background dimming.
        showConfirmDialog(ctx, uiTitle, uiText, uiBtnText, false, listener);
    }

    public static void showConfirmDialog(final Activity ctx,
                                         final Integer uiTitleID,
                                         final Integer uiTextID,
                                         final Integer uiBtnTextID,
                                         final boolean noTransparentDark,
                                         final IDialogMessageListener listener) {
        showConfirmDialog(ctx, uiTitleID != null ? ctx.getString(uiTitleID) : null, uiTextID != null ? ctx.getString(uiTextID) : null, uiBtnTextID != null ? ctx.getString(uiBtnTextID) : null, noTransparentDark, listener);
    }

    public static void showConfirmDialog(final Activity ctx, final String uiTitle, final String uiText, final String uiBtnText, final boolean noTransparentDark, final IDialogMessageListener listener) {
        // On the main thread the dialog is built at once; from any other thread the work is posted
        // to the activity's UI thread, and this call returns before the dialog exists.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            showConfirm(ctx,uiTitle,uiText,uiBtnText,noTransparentDark,listener);
        }else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConfirm(ctx,uiTitle,uiText,uiBtnText,noTransparentDark,listener);
                }
            });
        }
    }

    /**
     * Takes a plain Context and does no thread check of its own.
     */
    public static void showConfirm(final Context ctx,
                                   final String uiTitle,
                                   final String uiText,
                                   final String uiBtnText,
                                   final boolean noTransparentDark,
                                   final IDialogMessageListener listener){
        final Dialog dialog = createDialog(ctx, uiTitle, uiText);
        final DialogMessageOptions options = ImmoUI.getDialogMessageOptions();
        final Button btn1 = dialog.findViewById(options.buttonOk);
        if (uiBtnText != null) btn1.setText(uiBtnText);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (listener != null) listener.onYesButtonClick();
                }
            }
        });
        // With no button to click, BACK is consumed and does nothing, so this dialog closes only
        // through its OK button.
        setBackHandler(dialog, null);
        // Hides the yes/no container and shows the OK button, the reverse of showOkCancelDialog.
        dialog.findViewById(options.buttonYesNoContainer).setVisibility(View.GONE);
        btn1.setVisibility(View.VISIBLE);
        showDialog(dialog, options.bgColor, noTransparentDark);
    }

    /**
     * Reads the options on every call, so getDialogMessageOptions throws a RuntimeException if
     * ImmoUI.init has not run; requestWindowFeature comes before setContentView, as the platform
     * requires.
     */
    private static Dialog createDialog(final Context ctx, final String uiTitle, final String uiText) {
        final Dialog dialog = new Dialog(ctx);
        final DialogMessageOptions options = ImmoUI.getDialogMessageOptions();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(options.layout);
        final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Only the width is forced to MATCH_PARENT; the height keeps the window's existing value.
        wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wmlp);

        final TextView title = dialog.findViewById(options.title);
        // Blank titles count as absent: null, "" and "   " all hide the view, while " A " is shown
        // as given, untrimmed.
        if (uiTitle != null && uiTitle.trim().length() > 0) {
            title.setText(uiTitle);
            title.setVisibility(View.VISIBLE);
        } else title.setVisibility(View.GONE);

        final TextView text = dialog.findViewById(options.text);
        if (uiText != null && uiText.trim().length() > 0) {
            text.setText(uiText);
            text.setVisibility(View.VISIBLE);
        } else text.setVisibility(View.GONE);

        // Makes the text selection highlight on both views invisible.
        title.setHighlightColor(Color.TRANSPARENT);
        text.setHighlightColor(Color.TRANSPARENT);

        // Returning false leaves every touch to the view's own handling.
        title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Stores the owning dialog on both views under tag_customtextviewfont_root_dialog, so code
        // holding either view can reach the dialog through that tag key.
        title.setTag(R.id.tag_customtextviewfont_root_dialog, dialog);
        text.setTag(R.id.tag_customtextviewfont_root_dialog, dialog);

        return dialog;
    }

    /**
     * Swallows BACK and, when clickBtn is given, clicks it; other keys are left to default
     * handling.
     */
    private static void setBackHandler(final Dialog dialog, final View clickBtn) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (clickBtn != null) clickBtn.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    private static void showDialog(final Dialog dialog, final int bg) {
        showDialog(dialog, bg, false);
    }

    private static void showDialog(final Dialog dialog, final int bg, final boolean noTransparentDark) {
        // bg is passed to setBackgroundDrawableResource, so it is read as a drawable resource id.
        dialog.getWindow().setBackgroundDrawableResource(bg);
        if (noTransparentDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                dialog.getWindow().setDimAmount(0);
            }
        }
        dialog.show();
    }
}
