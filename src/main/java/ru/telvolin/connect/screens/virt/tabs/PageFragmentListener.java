/*
 * Callback through which a numbers page reports its category and the number tapped.
 */
package ru.telvolin.connect.screens.virt.tabs;

import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.screens.virt.models.PhoneNumber;

public interface PageFragmentListener {

    void onOfferNumberAction(ApiVirtualCategory vCategory, PhoneNumber number);

}
