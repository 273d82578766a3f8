/*
 * Stores a ControllerMessenger with seven values so that invoke() later runs its
 * _lambda$handleOutgoingVoiceMessage$14$ControllerMessenger method, once per call, and returns
 * that method's result through Kotlin's Function0.
 */
package ru.telvolin.connect.logic.controllers;

import java.io.File;

import kotlin.jvm.functions.Function0;

import ru.telvolin.connect.database.entity.Message;

public final class _$$Lambda$ControllerMessenger$ep1yuUqzJTe6ZRkKDrSfPYsjqeM implements Function0 {
    public final ControllerMessenger f$0;
    public final Message f$1;
    public final long f$2;
    public final long f$3;
    public final String f$4;
    public final File f$5;
    public final String f$6;
    public final Long f$7;

    /**
     * Assignments follow parameter order. The Long is boxed, so a null passes through to f$7
     * unchanged.
     */
    public _$$Lambda$ControllerMessenger$ep1yuUqzJTe6ZRkKDrSfPYsjqeM(ControllerMessenger controllerMessenger, Message message, long firstLong, long secondLong, String firstString, File file, String secondString, Long boxedLong) {
        this.f$0 = controllerMessenger;
        this.f$1 = message;
        this.f$2 = firstLong;
        this.f$3 = secondLong;
        this.f$4 = firstString;
        this.f$5 = file;
        this.f$6 = secondString;
        this.f$7 = boxedLong;
    }

    @Override
    public final Object invoke() {
        // Reuses the same seven stored values on each invoke, f$1 through f$7 in order.
        return this.f$0._lambda$handleOutgoingVoiceMessage$14$ControllerMessenger(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7);
    }
}
