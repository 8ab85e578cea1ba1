// Part of the simulated BBPOS reader (stand-in for the BBPOS SDK, which no registry serves):
// the card a run or test presents to the reader with BBDeviceController.insertCard/swipeCard/tapCard.
// Not an SDK class; the reader computes every answer from these fields.
package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimulatedCard {
    final String pan;
    final String expiry;
    /** Application labels on the chip; empty means a chip without EMV applications. */
    final List<String> applications = new ArrayList<>();
    boolean hasChip = true;
    boolean readable = true;
    String pin;
    /** The card refuses the transaction at its second cryptogram even when the issuer approves. */
    boolean declines;

    public SimulatedCard(String pan, String expiry, String... applications) {
        this.pan = pan;
        this.expiry = expiry;
        this.applications.addAll(Arrays.asList(applications));
    }

    /** The card asks for this PIN (null: no PIN). */
    public SimulatedCard withPin(String pin) {
        this.pin = pin;
        return this;
    }

    public SimulatedCard withoutChip() {
        this.hasChip = false;
        return this;
    }

    /** The magnetic stripe or chip cannot be read. */
    public SimulatedCard unreadable() {
        this.readable = false;
        return this;
    }

    public SimulatedCard declining() {
        this.declines = true;
        return this;
    }

    public boolean isReadable() {
        return readable;
    }

    public String maskedPan() {
        StringBuilder masked = new StringBuilder(pan);
        for (int i = 6; i < pan.length() - 4; i++) masked.setCharAt(i, 'F');
        return masked.toString();
    }

    /** Service code 2xx/6xx marks a chip card on the stripe. */
    public String serviceCode() {
        return hasChip ? "201" : "101";
    }
}
