/*
 * Tests how a mission's script plays: loading, text pages that scroll and turn, tasks, the
 * notebook after a choice, map links, and scripts that cannot be read. play reaches the loading
 * screen, state 15, for a chosen mission. waitText and waitTask poll until play, state 7, has
 * either a text entry open or a task active, in both cases only once the fade reported by
 * isFadeOutFinished has ended. page returns the page object for the current textIndex, and its
 * page number is read through TextPage.currentPageOf.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Playing a mission's script: text pages, choices, links, and a script that cannot be read.
 */
public class PlayTest {
    /**
     * From the main menu, plays mission number through the play menu's first row.
     */
    static Game play(int mission) throws Exception {
        Game game = Game.atMainMenu();
        // slotNumber chooses the mission before fire opens the play menu. Its first row starts
        // loading, state 15.
        game.set("GameScene", "slotNumber", mission);
        game.key(Game.FIRE);
        game.waitState(6);
        game.key(Game.FIRE);
        game.waitState(15);
        return game;
    }

    static boolean settled(Game game) {
        // Keys sent before the fade ends could be taken by the screen that is fading, so the waits
        // below need this check.
        return (Boolean) game.call("SceneDirector", "isFadeOutFinished");
    }

    static void waitText(Game game) throws InterruptedException {
        // A text entry counts only when play is on screen, the dialogue is open and the fade has
        // ended.
        game.waitUntil("a text entry", () -> game.state() == 7 && game.getInt("GameScene", "dialogueOpen") == 1 && settled(game));
    }

    static void waitTask(Game game) throws InterruptedException {
        // A task counts only when the dialogue is closed, taskActive is 1 and the fade has ended.
        game.waitUntil("a task", () -> game.state() == 7 && game.getInt("GameScene", "dialogueOpen") == 0
            && game.getInt("GameScene", "taskActive") == 1 && settled(game));
    }

    static Object page(Game game) {
        Object[] pages = (Object[]) game.call("SceneDirector", "getTextPages");
        // textIndex picks the entry from the array returned by getTextPages.
        return pages[game.getInt("SceneDirector", "textIndex")];
    }

    @Test
    public void newGameLoadsThenPagesThroughTheFirstText() throws Exception {
        Game game = Game.atMainMenu();
        game.key(Game.FIRE);
        game.waitState(6);
        game.key(Game.FIRE);
        game.waitState(15);
        // Loading shows its dots growing, and the wait holds until dotsText has two of them.
        game.waitUntil("the loading dots", () -> ((String) game.get("GameScreen", "dotsText")).length() == 2);
        waitText(game);
        assertTrue(((String[]) game.text())[0].startsWith("A letter was stolen"));
        assertNotNull("portrait", game.get("GameScene", "headerImage"));
        assertNotNull("name label", game.get("GameScene", "footerImage"));
        Object first = page(game);
        assertEquals(0, game.call("TextPage", "currentPageOf", first));
        // The first fire on the long first page scrolls it, so dialogueFirst rises above 0 and the
        // page number stays 0.
        game.key(Game.FIRE);
        assertEquals("the long first page scrolls", 0, game.call("TextPage", "currentPageOf", first));
        assertTrue(game.getInt("TextRenderer", "dialogueFirst") > 0);
        // Fire scrolls until dialogueFirst returns to 0, and the next fire then turns to page 1.
        while (game.getInt("TextRenderer", "dialogueFirst") > 0) {
            game.key(Game.FIRE);
        }
        assertEquals("then the page turns", 1, game.call("TextPage", "currentPageOf", first));
        game.key(Game.FIRE);
        waitTask(game);
        // The task's target lies at 6 * 32 = 192 px.
        assertEquals(6 * 32, game.pixels("GameScene", "targetX"));
        game.stop();
    }

    @Test
    public void aTypeOneChoiceStopsInTheNotebook() throws Exception {
        Game game = play(2);
        waitText(game);
        game.key(Game.FIRE);
        waitTask(game);
        // Holding right for 2 s walks to the target. That choice opens the notebook, state 8,
        // whose pendingText names the clue, and fire then goes on to text entry 1.
        game.hold(Game.RIGHT, 2000);
        game.waitState(8);
        game.waitUntil("the notebook", () -> settled(game));
        assertTrue(((String) game.get("SceneDirector", "pendingText")).contains("still warm"));
        game.key(Game.FIRE);
        waitText(game);
        assertEquals(1, game.getInt("SceneDirector", "textIndex"));
        game.stop();
    }

    @Test
    public void aLinkChangesTheMapAndKeepsTheScore() throws Exception {
        Game game = play(5);
        waitText(game);
        // Mission 5 opens on map 1. The link reached after the task's target moves play to map 2,
        // and the score earned on the way is kept across the change.
        assertEquals(1, game.getInt("GameScene", "mapIndex"));
        game.key(Game.FIRE);
        waitTask(game);
        game.hold(Game.RIGHT, 2000);
        game.waitUntil("the score", () -> game.getInt("GameScene", "score") > 0);
        int score = game.getInt("GameScene", "score");
        waitText(game);
        assertEquals(2, game.getInt("GameScene", "mapIndex"));
        assertEquals(score, game.getInt("GameScene", "score"));
        game.stop();
    }

    @Test
    public void anUnreadableMissionEndsAtOnce() throws Exception {
        // Mission 0 has no readable script, so loading goes straight to the result screen, state
        // 16, with ending type 4.
        Game game = play(0);
        game.waitState(16);
        assertEquals((byte) 4, game.call("SceneDirector", "getEndingType"));
        game.stop();
    }

    @Test
    public void theScriptReaderFailsOnATruncatedScript() throws Exception {
        Game game = Game.atMainMenu();
        byte[] script;
        try (InputStream in = getClass().getResourceAsStream("/ENG-mission5.mis")) {
            // readAllBytes needs Java 9 or later, and the resource must be on the test classpath
            // or the stream is null.
            script = in.readAllBytes();
        }
        // Cutting only the last byte is enough for readScript to return false and leave
        // SceneDirector.script null. The whole file returns true with 3 text pages.
        assertFalse((Boolean) game.call("StreamHeaderReader", "readScript",
            new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(script, script.length - 1)))));
        assertNull("nothing was kept", game.get("SceneDirector", "script"));
        assertTrue((Boolean) game.call("StreamHeaderReader", "readScript", new DataInputStream(new ByteArrayInputStream(script))));
        assertEquals(3, game.call("SceneDirector", "getTextPageCount"));
        game.stop();
    }

    @Test
    public void aSavedCueSkipsToItsEntryOnTheLastMapPassed() throws Exception {
        Game game = Game.atMainMenu();
        game.set("GameScene", "slotNumber", 5);
        // With cues 108 and 1 saved, starting mission 5 skips ahead: play opens on map 2, at text
        // entry 1 and option 1, rather than at the first entry.
        game.call("GameScene", "setCueIds", (byte) 108, (byte) 1);
        game.key(Game.FIRE);
        game.waitState(6);
        game.key(Game.FIRE);
        waitText(game);
        assertEquals("the link at the cue was shown", 2, game.getInt("GameScene", "mapIndex"));
        assertEquals(1, game.getInt("SceneDirector", "textIndex"));
        assertEquals(1, game.getInt("SceneDirector", "optionIndex"));
        game.stop();
    }

}
