/*
 * Tests the pause screen, state 9, reached by key, by the pause icon and by hiding the app during
 * a task. Most tests start at mission 1's first task through TaskTest.atTask. They check that play
 * resumes with its timer where it stopped, that sound settings reached from the pause screen lead
 * back to it, that quitting restores the menu music, and that hiding halves the volume. timeLeft
 * reads GameScene.timeLeft as a long. assertResumed compares it with the value read during the
 * pause.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Pausing a task, the pause menu, quitting to the menu, and the MIDlet hidden during play.
 */
public class PauseTest {
    static long timeLeft(Game game) {
        // The field is read through Number, so it works whatever numeric type the helper returns.
        return ((Number) game.get("GameScene", "timeLeft")).longValue();
    }

    /**
     * Resumed play goes on with the mission's text and the timer where it stopped.
     */
    static void assertResumed(Game game, long left) throws InterruptedException {
        // Resumed play is state 7. After 300 ms of play the timer must sit below the value read in
        // the pause but within 1000 ms of it. With 59000 left at the pause, it must fall between
        // 58000 and 59000, so the time spent paused was not counted.
        game.waitState(7);
        Thread.sleep(300);
        assertTrue(game.text()[0].startsWith("A letter"));
        assertTrue("the timer goes on without the pause", timeLeft(game) < left && timeLeft(game) > left - 1000);
    }

    @Test
    public void pauseAndResumeByRowAndByTheUpKey() throws Exception {
        Game game = TaskTest.atTask(1);
        // The pause is left once with fire on Continue and once with clear, each on the same task.
        for (int way : new int[] {Game.FIRE, Game.CLEAR}) {
            // The 500 ms of play before each pause lets the timer run, so less than 59500 ms can
            // remain.
            Thread.sleep(500);
            game.key(Game.SOFT_RIGHT);
            game.waitState(9);
            assertEquals("Continue", game.text()[5]);
            long left = timeLeft(game);
            assertTrue(left < 59500);
            // The 1500 ms spent paused must not reach the timer, which assertResumed checks
            // against the value read in the pause.
            Thread.sleep(1500);
            game.key(way);
            assertResumed(game, left);
        }
        game.stop();
    }

    @Test
    public void soundFromThePauseMenuReturnsToIt() throws Exception {
        Game game = TaskTest.atTask(1);
        game.key(Game.SOFT_RIGHT);
        game.waitState(9);
        // The second row of the pause menu opens the sound question. Its second row turns sound on
        // and leads back to the pause screen, not the main menu.
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(11);
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(9);
        assertTrue(game.getInt("SoundPlayer", "soundOn") == 1);
        // Sound is on, yet musicWanted stays 0 because a task is in play.
        assertEquals("no menu music in play", 0, game.getInt("SoundPlayer", "musicWanted"));
        game.stop();
    }

    @Test
    public void quitToTheMenuAndStartAgain() throws Exception {
        Game game = Game.start("en");
        game.waitState(11);
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(2);
        game.key(Game.FIRE);
        game.waitState(6);
        game.key(Game.FIRE);
        PlayTest.waitText(game);
        // Fire turns each text page until the dialogue closes and the task begins.
        while (game.getInt("GameScene", "dialogueOpen") == 1) {
            game.key(Game.FIRE);
        }
        PlayTest.waitTask(game);
        assertEquals(0, game.getInt("SoundPlayer", "musicWanted"));
        // The pause icon, drawn at the right (the first tap arms the pointer).
        game.tap(120, 20);
        // After the arming tap, this tap hits the pause icon, which opens state 9.
        game.tap(210, 380);
        game.waitState(9);
        // The third pause row opens state 14, and fire on its first row goes back to the pause
        // screen.
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        game.waitState(14);
        game.key(Game.FIRE);
        game.waitState(9);
        game.quitToMainMenu();
        // Leaving play for the main menu wants the menu music again.
        assertEquals("the menu music", 1, game.getInt("SoundPlayer", "musicWanted"));
        game.key(Game.FIRE);
        game.waitState(6);
        game.key(Game.FIRE);
        PlayTest.waitText(game);
        // Starting again from the play menu begins the script at text entry 0, not where the quit
        // happened.
        assertEquals(0, game.getInt("SceneDirector", "textIndex"));
        game.stop();
    }

    @Test
    public void hidingDuringATaskPausesAtHalfVolume() throws Exception {
        Game game = TaskTest.atTask(1);
        // Hiding the app during a task pauses it and sets the volume to 50.
        game.hide();
        game.waitState(9);
        assertEquals(50, game.call("SoundPlayer", "getVolume"));
        assertEquals("Continue", game.text()[5]);
        game.show();
        // Showing the app again keeps the pause open rather than resuming play. Leaving for the
        // main menu then restores the volume to 100.
        Thread.sleep(300);
        assertEquals(9, game.state());
        game.quitToMainMenu();
        assertEquals("doubled back", 100, game.call("SoundPlayer", "getVolume"));
        game.stop();
    }
}
