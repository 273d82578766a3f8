/*
 * Callback that receives a list position and the PhoneNumber pressed there.
 */
package ru.telvolin.connect.screens.virt.interfaces;

import ru.telvolin.connect.screens.virt.models.PhoneNumber;

public interface IRvChooseNumber {
    void onPhoneNumberPressed(int position, PhoneNumber phoneNumber);
}
