/*
 * Stand-in for the Nokia UI API class of the same name, which no registry serves: a plain lcdui
 * Canvas in full-screen mode, so the game gets the whole 128x128 screen under MicroEmulator.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
