package unnamed;

import com.kitmaker.sherlockholmes.main.SherlockHolmesMidlet;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MMAPI players over /sound0.wav to /sound4.wav: 0 the menu music, 1 a scene's start and
 * success, 2 failure, 3 a choice, a task or the sound menu, and 4 (id -1) a task with traffic.
 * Nothing plays while the sound is off, and a player that cannot be made is skipped.
 */
public final class SoundPlayer {
    private static final Player[] players = new Player[5];
    private static boolean prepared;
    /**
     * The player's choice in the sound menu.
     */
    private static boolean soundOn;
    /**
     * Cleared while a mission loads, so its sounds wait for the first scene.
     */
    private static boolean enabled = true;
    private static boolean musicWanted;
    private static int volume = 100;

    private static Player playerFor(byte id) {
        if (!prepared) {
            prepared = true;
            for (int i = 0; i < players.length; ++i) {
                try {
                    players[i] = Manager.createPlayer(SherlockHolmesMidlet.ms_vMIDlet.getClass().getResourceAsStream("/sound" + i + ".wav"), "audio/x-wav");
                    players[i].realize();
                    players[i].prefetch();
                } catch (Exception e) {
                    players[i] = null;
                    e.printStackTrace();
                }
            }
        }
        return players[id < 0 ? 4 : id];
    }

    /**
     * In-game sound: plays only while enabled.
     */
    public static void play(byte id) {
        if (enabled) {
            playCue(id);
        }
    }

    /**
     * Restarts the sound from its start; the music (0) loops.
     */
    public static void playCue(byte id) {
        if (!soundOn) {
            return;
        }
        Player player = playerFor(id);
        musicWanted = musicWanted || id == 0;
        if (player != null) {
            try {
                player.stop();
                player.setMediaTime(0L);
                player.setLoopCount(id == 0 ? -1 : 1);
                applyVolume(player);
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void stopPlayers() {
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                try {
                    players[i].stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sound menu "No": everything stops and the sound stays off.
     */
    public static void switchSoundOff() {
        stopPlayers();
        soundOn = false;
        musicWanted = false;
    }

    /**
     * Sound menu "Yes": everything stops and the sound is on for the cues that follow.
     */
    public static void switchSoundOn() {
        stopPlayers();
        soundOn = true;
        musicWanted = false;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Stops what plays. With hold (a mission starts), in-game sounds wait for setEnabled(true) and
     * the music is dropped; without it (the MIDlet is hidden), resume brings the music back.
     */
    public static void setPaused(boolean hold) {
        stopPlayers();
        if (hold) {
            enabled = false;
            musicWanted = false;
        }
    }

    public static void resume() {
        if (musicWanted) {
            playCue((byte) 0);
        }
    }

    public static int getVolume() {
        return volume;
    }

    public static void setVolume(int level) {
        volume = Math.max(0, Math.min(100, level));
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                applyVolume(players[i]);
            }
        }
    }

    private static void applyVolume(Player player) {
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }

    /**
     * Starts the music again once it has run out, for players that do not loop.
     */
    public static void updateMusic() {
        if (musicWanted && players[0] != null && players[0].getState() != Player.STARTED) {
            playCue((byte) 0);
        }
    }

    public static void release() {
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
        prepared = false;
    }
}
