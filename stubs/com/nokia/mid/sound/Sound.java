/*
 * Stand-in for the Nokia UI API class of the same name, which no registry serves. It plays a tone
 * sequence on the phone's buzzer, a device that the emulator does not have, so it stays silent.
 */
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
    }

    public void play(int loops) {
    }

    public void stop() {
    }
}
