/*
 * Stand-in for the Nokia UI API class of the same name, which no registry serves. It drives the
 * phone's lights and vibrator, a device that the emulator does not have, so both calls do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
    }
}
