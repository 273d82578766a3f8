/*
 * Formats price strings for display. A missing price counts as zero and a missing currency as RUB.
 * A zero price returns a localized free label; any other price is formatted by UtilsFormatMoney,
 * with a ruble sign appended only for RUB.
 */
package ru.telvolin.connect.screens.virt.utils;

import android.content.Context;
import android.widget.Toast;

import ru.zenbeno.lib_utils.format.UtilsFormatMoney;
import ru.telvolin.connect.R;

public class Utils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same rules as formatPrice, but uses the tab title for free items and passes false to
     * balanceFormat.
     */
    public static String formatPriceTab(Context context, String price, String currency) {
        if (price == null) {
            price = "0";
        }
        if (currency == null) {
            currency = "RUB";
        }

        String rub = "";
        if (currency.equals("RUB")) {
            rub = " \u20BD";
        }

        // Only the exact strings "0" and "0.00" count as free; "0.0" or "00" go on to
        // balanceFormat.
        if (price.equals("0") || price.equals("0.00")) {
            return context.getResources().getString(R.string.vn_category_free_tab_title);
        } else {
            return UtilsFormatMoney.INSTANCE.balanceFormat(price, false) + rub;
        }
    }

    /**
     * Example: price "150" with a null currency gives balanceFormat("150") followed by " ₽"; with
     * currency "USD" no suffix or code is added.
     */
    public static String formatPrice(Context context, String price, String currency) {
        if (price == null) {
            price = "0";
        }
        if (currency == null) {
            currency = "RUB";
        }

        String rub = "";
        if (currency.equals("RUB")) {
            rub = " \u20BD";
        }

        if (price.equals("0") || price.equals("0.00")) {
            return context.getResources().getString(R.string.fare_free);
        } else {
            return UtilsFormatMoney.INSTANCE.balanceFormat(price) + rub;
        }
    }
}
