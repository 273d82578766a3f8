/*
 * Binds a ControllerMessenger and nine values at construction, so that a later invoke() makes one
 * call to its _lambda$handleOutgoingImageMessage$20$ControllerMessenger method and returns that
 * method's result. The Kotlin Function0 interface lets the whole call be passed around as a
 * no-argument value.
 */
package ru.telvolin.connect.logic.controllers;

import java.io.File;

import kotlin.jvm.functions.Function0;

import ru.telvolin.connect.database.entity.Message;

public final class _$$Lambda$ControllerMessenger$OEueeC135DXlimfC6zYcdMRAg0w implements Function0 {
    public final ControllerMessenger f$0;
    public final long f$1;
    public final Message f$2;
    public final long f$3;
    public final long f$4;
    public final String f$5;
    public final File f$6;
    public final String f$7;
    public final long f$8;
    public final String f$9;

    /**
     * Stores each argument in the field of matching order. None is checked for null, and the File
     * and Message references are kept as given.
     */
    public _$$Lambda$ControllerMessenger$OEueeC135DXlimfC6zYcdMRAg0w(ControllerMessenger controllerMessenger, long firstLong, Message message, long secondLong, long thirdLong, String firstString, File file, String secondString, long fourthLong, String thirdString) {
        this.f$0 = controllerMessenger;
        this.f$1 = firstLong;
        this.f$2 = message;
        this.f$3 = secondLong;
        this.f$4 = thirdLong;
        this.f$5 = firstString;
        this.f$6 = file;
        this.f$7 = secondString;
        this.f$8 = fourthLong;
        this.f$9 = thirdString;
    }

    @Override
    public final Object invoke() {
        // Passes every stored value except the controller, in field order f$1 to f$9, and reuses
        // the same values on every call.
        return this.f$0._lambda$handleOutgoingImageMessage$20$ControllerMessenger(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9);
    }
}
