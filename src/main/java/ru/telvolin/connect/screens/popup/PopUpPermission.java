/*
 * Shows a full-screen popup asking the user to grant permissions, built from whatever layout id
 * the caller passes in. The layout must contain the views tvLater, cvAllow and parentLayout, or
 * the lookups below fail. The allow card closes the popup and opens the app's permission settings
 * through UtilPermission. The later link only closes it. Each call builds a new window and stores
 * it in popupWindow, so the click handlers always close the window from the latest call.
 */
package ru.telvolin.connect.screens.popup;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ru.tormevex.utils.permission.UtilPermission;
import ru.telvolin.connect.R;

public class PopUpPermission {

    private Context context;
    private ViewGroup viewGroup;
    private PopupWindow popupWindow;

    public PopUpPermission(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.viewGroup = viewGroup;
    }

    public void showPermissionsPopup(int layout) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the inflated layout is not attached to any parent; the popup's size
        // comes from the MATCH_PARENT values below.
        View popupView = inflater.inflate(layout, null);

        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // setElevation exists only from API 21, so on older devices the popup has no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }

        TextView textViewLater = popupView.findViewById(R.id.tvLater);
        CardView cardViewAllow = popupView.findViewById(R.id.cvAllow);
        ViewGroup parentLayout = popupView.findViewById(R.id.parentLayout);

        cardViewAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed before the settings screen opens, so it is gone when the
                // user comes back.
                popupWindow.dismiss();
                UtilPermission.openAppPermissionScreen();
            }
        });

        textViewLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumes taps on the backdrop so they do not close or pass through the popup
            }
        });

        // Shown centred, with no offset, in the window that holds viewGroup; viewGroup must
        // already be attached to a window for this to work.
        popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);

    }
}
