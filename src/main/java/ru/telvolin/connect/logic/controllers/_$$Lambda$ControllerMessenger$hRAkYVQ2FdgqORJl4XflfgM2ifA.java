/*
 * Defers a call to ControllerMessenger's _lambda$handleOutgoingGeoMessage$27$ControllerMessenger
 * method. The constructor fixes the target and seven values, and each invoke() makes the call and
 * returns its result through the Kotlin Function0 interface.
 */
package ru.telvolin.connect.logic.controllers;

import kotlin.jvm.functions.Function0;

import ru.telvolin.connect.database.entity.Message;

public final class _$$Lambda$ControllerMessenger$hRAkYVQ2FdgqORJl4XflfgM2ifA implements Function0 {
    public final ControllerMessenger f$0;
    public final Message f$1;
    public final long f$2;
    public final long f$3;
    public final String f$4;
    public final String f$5;
    public final String f$6;
    public final Long f$7;

    /**
     * The three String values go to f$4, f$5 and f$6 in the order given, and the boxed Long, which
     * may be null, goes to f$7.
     */
    public _$$Lambda$ControllerMessenger$hRAkYVQ2FdgqORJl4XflfgM2ifA(ControllerMessenger controllerMessenger, Message message, long firstLong, long secondLong, String firstString, String secondString, String thirdString, Long boxedLong) {
        this.f$0 = controllerMessenger;
        this.f$1 = message;
        this.f$2 = firstLong;
        this.f$3 = secondLong;
        this.f$4 = firstString;
        this.f$5 = secondString;
        this.f$6 = thirdString;
        this.f$7 = boxedLong;
    }

    @Override
    public final Object invoke() {
        // Calls f$0 with f$1 to f$7 in field order; the values never change between calls.
        return this.f$0._lambda$handleOutgoingGeoMessage$27$ControllerMessenger(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7);
    }
}
