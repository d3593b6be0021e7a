/*
 * Tests the end of a mission and the progress kept around it: the result screen, state 16, what
 * its keys lead to, replays, continuing after an exit, the finished-missions list and the last
 * mission's ending. finish walks a task to its target and turns text pages until play is left.
 * pageUntil polls for up to 30 s, and when it runs out it returns without failing, so the waits
 * that follow are what report a stall. waitKeys waits for the result screen and then holds off for
 * 4.3 s before any key is sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A mission's end, the result screen and the progress around it.
 */
public class ProgressTest {
    /**
     * Walks the first task of the mission in play to its target and pages through to the
     * mission's end.
     */
    static void finish(Game game, int key) throws InterruptedException {
        // Holding the key for 2 s reaches the target of the first task. Fire then turns pages
        // until state 7 ends.
        game.hold(key, 2000);
        pageUntil(game, () -> game.state() != 7);
    }

    static void pageUntil(Game game, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Fire is sent only while a dialogue is open and its fade has ended, so no key lands
            // on a screen that is still fading in.
            if (game.getInt("GameScene", "dialogueOpen") == 1 && PlayTest.settled(game)) {
                game.key(Game.FIRE);
            }
            Thread.sleep(50);
        }
    }

    static void waitKeys(Game game) throws InterruptedException {
        game.waitState(16);
        // The 4300 ms pause comes before any result key is sent.
        Thread.sleep(4300);
    }

    @Test
    public void finishingMissionOneLeadsToMissionTwo() throws Exception {
        Game game = TaskTest.atTask(1);
        // As a pick of mission 10 from an earlier list leaves it.
        game.set("GameScene", "slotIndex", 10);
        finish(game, Game.RIGHT);
        waitKeys(game);
        assertEquals((byte) 0, game.call("SceneDirector", "getEndingType"));
        // Soft left on the result screen loads the next mission, 2, even though slotIndex had been
        // left at 10.
        game.key(Game.SOFT_LEFT);
        game.waitState(15);
        assertEquals(2, game.getInt("GameScene", "slotNumber"));
        PlayTest.waitText(game);
        assertTrue(game.text()[0].startsWith("The night watchman"));
        game.stop();
    }

    @Test
    public void aFailedMissionIsPlayedAgain() throws Exception {
        Game game = TaskTest.atTask(9);
        // Mission 9's time runs out with ending type 1. Soft left then replays mission 9, and the
        // ending type is back at 0.
        TaskTest.waitResult(game, 1);
        waitKeys(game);
        game.key(Game.SOFT_LEFT);
        game.waitState(15);
        PlayTest.waitText(game);
        assertEquals(9, game.getInt("GameScene", "slotNumber"));
        assertEquals((byte) 0, game.call("SceneDirector", "getEndingType"));
        game.stop();
    }

    @Test
    public void continueAfterExitResumesAfterTheLastTask() throws Exception {
        Game game = TaskTest.atTask(2);
        // The first task of mission 2 is finished, leading to the notebook, the next text and the
        // next task, before the game is paused, left for the menu and exited, so progress is
        // saved.
        game.hold(Game.RIGHT, 2000);
        game.waitState(8);
        game.waitUntil("the notebook", () -> PlayTest.settled(game));
        game.key(Game.FIRE);
        PlayTest.waitText(game);
        game.key(Game.FIRE);
        PlayTest.waitTask(game);
        game.key(Game.SOFT_RIGHT);
        game.waitState(9);
        game.quitToMainMenu();
        game.exit();

        Game again = game.restart();
        // The restart goes from the sound question to the menu, and the first play row continues.
        // It opens straight on the notebook of mission 2, map 1.
        again.waitState(11);
        again.key(Game.FIRE);
        again.waitState(2);
        again.key(Game.FIRE);
        again.waitState(6);
        again.key(Game.FIRE);
        again.waitState(8);
        again.waitUntil("the notebook", () -> PlayTest.settled(again));
        assertEquals(2, again.getInt("GameScene", "slotNumber"));
        assertEquals(1, again.getInt("GameScene", "mapIndex"));
        assertTrue(((String) again.get("SceneDirector", "pendingText")).contains("still warm"));
        again.key(Game.FIRE);
        PlayTest.waitText(again);
        again.key(Game.FIRE);
        PlayTest.waitTask(again);
        // The player starts where the first task ended, at 10 * 32 = 320 px.
        assertEquals("where the first task ended", 10 * 32, again.pixels("GameScene", "playerX"));
        again.stop();
    }

    @Test
    public void aFinishedMissionIsPickedFromTheListAndReturnsToIt() throws Exception {
        Game game = Game.atMainMenu();
        game.set("GameScene", "slotNumber", 10);
        game.key(Game.FIRE);
        game.waitState(6);
        // With slotNumber 10, the third play row opens the list of finished missions, state 12.
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        game.waitState(12);
        game.key(Game.LEFT);
        // The list runs from 1 to 9 and wraps: left from 1 gives 9, and right from 9 gives 1.
        assertEquals("wraps to the last of nine", 9, game.getInt("GameScene", "slotIndex"));
        game.key(Game.RIGHT);
        assertEquals("and back to the first", 1, game.getInt("GameScene", "slotIndex"));
        game.key(Game.FIRE);
        game.waitState(15);
        // A mission picked from the list sets usingSlot, here mission 1.
        assertTrue(game.getInt("GameScene", "usingSlot") == 1);
        PlayTest.waitText(game);
        assertTrue(game.text()[0].startsWith("A letter"));
        while (game.getInt("GameScene", "dialogueOpen") == 1) {
            game.key(Game.FIRE);
        }
        PlayTest.waitTask(game);
        finish(game, Game.RIGHT);
        waitKeys(game);
        // The first tap after the last screen change only arms the pointer.
        game.tap(120, 20);
        // After the arming tap, this tap on the result screen goes back to the list, and
        // slotNumber stays 10.
        game.tap(191, 371);
        game.waitState(12);
        assertEquals("progress stays", 10, game.getInt("GameScene", "slotNumber"));
        game.stop();
    }

    @Test
    public void newGameAsksThenStartsOverFromMissionOne() throws Exception {
        Game game = Game.atMainMenu();
        game.set("GameScene", "slotNumber", 3);
        game.call("GameScene", "setCueIds", (byte) 100, (byte) 1);
        game.key(Game.FIRE);
        game.waitState(6);
        // The second play row opens a question, state 13. Its first row goes back to the play menu
        // and leaves slot 3 as it was.
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(13);
        game.key(Game.FIRE);
        game.waitState(6);
        assertEquals(3, game.getInt("GameScene", "slotNumber"));
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(13);
        // The question's second row starts over: slotNumber becomes 1 and the cue 97, then mission
        // 1's first text shows.
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(15);
        assertEquals(1, game.getInt("GameScene", "slotNumber"));
        assertEquals((byte) 97, game.call("GameScene", "getCueId"));
        PlayTest.waitText(game);
        assertTrue(game.text()[0].startsWith("A letter"));
        game.stop();
    }

    @Test
    public void theLastMissionShowsTheEndingThenTheMainMenu() throws Exception {
        Game game = TaskTest.atTask(10);
        // Holding down for 2 s finishes mission 10. Pages turn until showOverlay is set, then the
        // ending image loads.
        game.hold(Game.DOWN, 2000);
        pageUntil(game, () -> game.getInt("GameScene", "showOverlay") == 1);
        game.waitUntil("the ending image", () -> game.get("GameAssets", "endingImage") != null);
        game.waitState(16);
        // After the result screen the game goes to the main menu, and slotNumber is 11, one past
        // the last mission.
        game.waitState(2);
        assertEquals(11, game.getInt("GameScene", "slotNumber"));
        game.stop();
    }
}
