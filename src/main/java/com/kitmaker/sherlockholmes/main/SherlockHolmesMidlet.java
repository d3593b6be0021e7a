package com.kitmaker.sherlockholmes.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.PointerInput;

/**
 * The MIDlet: creates the game canvas once, shows it and starts the thread that runs it.
 */
public class SherlockHolmesMidlet extends MIDlet {
    public static SherlockHolmesMidlet ms_vMIDlet;
    public static GameScreen ms_vMain;
    /**
     * When true, GameScreen.run calls SoundPlayer.updateMusic every frame; the players here loop
     * the music themselves.
     */
    public static boolean playMusicMyself = false;

    protected void startApp() {
        if (ms_vMain == null) {
            ms_vMIDlet = this;
            ms_vMain = new GameScreen();
            PointerInput.updatePointerSupport();
            Display.getDisplay(this).setCurrent(ms_vMain);
            new Thread(ms_vMain).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
