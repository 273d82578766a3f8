/*
 * Holds a ControllerMessenger and nine values so that run() can later call its
 * _lambda$handleOutgoingRcsTextMessage$13$ControllerMessenger method with them. Being a Runnable,
 * it can be handed to any executor or thread API, and run() returns nothing.
 */
package ru.telvolin.connect.logic.controllers;

import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.Message;

public final class _$$Lambda$ControllerMessenger$QsdqgilWBPOX3YFJ2FiwyZwwzWo implements Runnable {
    public final ControllerMessenger f$0;
    public final Message f$1;
    public final long f$2;
    public final long f$3;
    public final String f$4;
    public final String f$5;
    public final String f$6;
    public final String f$7;
    public final boolean f$8;
    public final ChatInfo f$9;

    /**
     * Each parameter lands in the field with the next index: the boolean goes to f$8 and the
     * ChatInfo comes last in f$9. None is checked for null.
     */
    public _$$Lambda$ControllerMessenger$QsdqgilWBPOX3YFJ2FiwyZwwzWo(ControllerMessenger controllerMessenger, Message message, long firstLong, long secondLong, String firstString, String secondString, String thirdString, String fourthString, boolean flag, ChatInfo chatInfo) {
        this.f$0 = controllerMessenger;
        this.f$1 = message;
        this.f$2 = firstLong;
        this.f$3 = secondLong;
        this.f$4 = firstString;
        this.f$5 = secondString;
        this.f$6 = thirdString;
        this.f$7 = fourthString;
        this.f$8 = flag;
        this.f$9 = chatInfo;
    }

    @Override
    public final void run() {
        // Forwards f$1 through f$9 in order on every run, so repeated runs repeat the same call
        // with identical values.
        this.f$0._lambda$handleOutgoingRcsTextMessage$13$ControllerMessenger(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9);
    }
}
