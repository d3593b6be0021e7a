/*
 * Drives the game through a Game helper, as a player would, from the first start through the
 * language, sound, options, help, about, play and exit screens. Each test starts the game fresh,
 * at a given locale or at the main menu, then sends keys, taps, drags or holds. It checks the
 * screen state number, the lines of text shown, and fields or methods read by class and member
 * name from GameAssets, SoundPlayer, TextRenderer and GameScreen. Every touch sequence sends a
 * throwaway tap at the top of the screen first, because the first tap after a screen change only
 * arms the pointer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The menus, by keys and by touch, as a player uses them from the first start.
 */
public class MenuTest {
    /**
     * Main menu rows with a pointer: 5 rows of 32 px, 16 px apart, from y 126.
     */
    private static int mainRow(int row) {
        // Gives the vertical middle of a row: its top at 126 + 48 * row plus half of its 32 px
        // height, so row 4, the exit row, gives 142 + 192 = 334 and row 3 gives 286.
        return 142 + 48 * row;
    }

    @Test
    public void startShowsLogoLanguageSoundThenMenu() throws Exception {
        Game game = Game.start();
        // A fresh start with no locale opens at state 0, then moves on by itself to state 10
        // without any key.
        assertEquals(0, game.state());
        game.waitState(10);
        game.key(Game.FIRE);
        game.waitState(11);
        game.key(Game.FIRE);
        game.waitState(2);
        game.stop();

        // With a pt-BR locale the language comes from the locale, so the game goes from state 0
        // straight to state 11 and never shows state 10.
        Game portuguese = Game.start("pt-BR");
        portuguese.waitUntil("the sound question", () -> portuguese.state() != 0);
        assertEquals("the language screen is skipped", 11, portuguese.state());
        assertEquals(2, portuguese.getInt("GameAssets", "languageIndex"));
        portuguese.stop();
    }

    @Test
    public void languageCyclesAndIsSavedForTheNextStart() throws Exception {
        Game game = Game.start();
        game.waitState(10);
        String spanish = game.text()[0];
        game.key(Game.RIGHT);
        assertEquals("Play", game.text()[0]);
        game.keys(Game.LEFT, Game.LEFT);
        assertEquals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629", game.text()[39]);
        assertNotEquals(spanish, game.text()[0]);
        // Two rights come back to the language that showed "Play", and fire picks it before moving
        // on to the sound question.
        game.keys(Game.RIGHT, Game.RIGHT, Game.FIRE);
        game.waitState(11);
        game.key(Game.FIRE);
        game.waitState(2);

        // Options, Language: the change applies on fire.
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(3);
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(10);
        // After a language is looked at and left, the arrows start again from the one in use.
        game.key(Game.RIGHT);
        game.key(Game.CLEAR);
        game.waitState(3);
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(10);
        game.key(Game.LEFT);
        assertEquals("Play", game.text()[0]);
        game.key(Game.FIRE);
        assertEquals(0, game.getInt("GameAssets", "languageIndex"));
        assertEquals(spanish, game.text()[0]);
        game.key(Game.CLEAR);
        game.waitState(3);
        game.key(Game.CLEAR);
        game.waitState(2);

        // Exit by touch: the first tap after a screen change only arms the pointer.
        game.tap(120, 20);
        // After the arming tap, this tap lands on row 4 at y 334, which opens the exit question,
        // state 17.
        game.tap(120, mainRow(4));
        game.waitState(17);
        game.tap(120, 20);
        // The second tap answers the exit question, and the game then ends, which shows as
        // textLines being set to null.
        game.tap(120, 274);
        game.waitUntil("the game's end", () -> game.get("GameAssets", "textLines") == null);

        // The restart reads the saved choice: it skips state 10 and keeps languageIndex 0, the
        // language fired in Options.
        Game again = game.restart();
        again.waitUntil("the sound question", () -> again.state() != 0);
        assertEquals(11, again.state());
        assertEquals(0, again.getInt("GameAssets", "languageIndex"));
        again.stop();
    }

    @Test
    public void soundQuestionAndOptionsTurnSoundOnAndOff() throws Exception {
        // An explicit "en" locale also skips the language screen, so state 11 is the first screen
        // waited for.
        Game game = Game.start("en");
        game.waitState(11);
        // The second row of the sound question turns sound on, and reaching the menu sets
        // musicWanted.
        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(2);
        assertTrue(game.getInt("SoundPlayer", "soundOn") == 1);
        assertTrue("the menu music starts", game.getInt("SoundPlayer", "musicWanted") == 1);

        game.keys(Game.DOWN, Game.FIRE);
        game.waitState(3);
        // Fire on the first row of Options reopens the sound question, and fire on its first row
        // turns sound off. Both soundOn and musicWanted then drop, and the game returns to
        // Options, state 3.
        game.key(Game.FIRE);
        game.waitState(11);
        game.key(Game.FIRE);
        game.waitState(3);
        assertFalse(game.getInt("SoundPlayer", "soundOn") == 1);
        assertFalse(game.getInt("SoundPlayer", "musicWanted") == 1);
        game.stop();
    }

    @Test
    public void helpScrollsByKeysAndDragsAndLeaves() throws Exception {
        Game game = Game.atMainMenu();
        // The third row of the main menu is help, state 4; the tap after it only arms the pointer
        // for the drags below.
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
        game.waitState(4);
        game.tap(120, 20);
        // Each down key moves firstLine by one from 0, and up moves it back, giving 2 and then 1.
        game.keys(Game.DOWN, Game.DOWN);
        assertEquals(2, game.getInt("TextRenderer", "firstLine"));
        game.key(Game.UP);
        assertEquals(1, game.getInt("TextRenderer", "firstLine"));
        // A 60 px vertical drag moves one line, down for a downward drag and up for an upward one.
        // An equal horizontal drag moves nothing.
        game.drag(120, 200, 120, 260);
        assertEquals("a drag down steps like the down key", 2, game.getInt("TextRenderer", "firstLine"));
        game.drag(120, 260, 120, 200);
        assertEquals(1, game.getInt("TextRenderer", "firstLine"));
        game.drag(100, 200, 160, 200);
        assertEquals("a sideways drag does not scroll", 1, game.getInt("TextRenderer", "firstLine"));
        // Twenty 60 ms holds of the down key push firstLine past 2 until isAtBottom reports true,
        // so the scroll cannot pass the last line.
        for (int i = 0; i < 20; ++i) {
            game.hold(Game.DOWN, 60);
        }
        assertTrue(game.getInt("TextRenderer", "firstLine") > 2);
        assertTrue("the scroll stops at the last line", (Boolean) game.call("TextRenderer", "isAtBottom"));
        game.key(Game.FIRE);
        game.waitState(2);
        game.stop();
    }

    @Test
    public void aboutOpensByTouchAndLeavesOnTap() throws Exception {
        Game game = Game.atMainMenu();
        game.tap(120, 20);
        // After the arming tap, row 3 at y 286 opens about, state 5.
        game.tap(120, mainRow(3));
        game.waitState(5);
        // This first tap after the screen change only arms the pointer, so about stays open; the
        // next tap anywhere leaves it for the menu.
        game.tap(120, 20);
        assertEquals(5, game.state());
        game.tap(60, 200);
        game.waitState(2);
        game.stop();
    }

    @Test
    public void playMenuRowsFollowProgress() throws Exception {
        Game game = Game.atMainMenu();
        // Each entry is {slotNumber, cueId, expected rowCount}. For example, slot 1 with cue 97
        // gives 2 play menu rows, while slot 1 with cue 100 gives 3.
        int[][] progress = {{1, 97, 2}, {1, 100, 3}, {4, 97, 4}, {11, 97, 3}};
        for (int[] p : progress) {
            // Both fields are set before fire so the play menu builds its rows from them. Clear
            // then returns to the menu for the next entry.
            game.set("GameScene", "slotNumber", p[0]);
            game.set("GameScene", "cueId", p[1]);
            game.key(Game.FIRE);
            game.waitState(6);
            assertEquals(p[2], game.getInt("GameScreen", "rowCount"));
            game.key(Game.CLEAR);
            game.waitState(2);
        }
        game.stop();
    }

    @Test
    public void exitAsksFirstAndNoReturns() throws Exception {
        Game game = Game.atMainMenu();
        // Four downs reach row 4, the exit question, state 17. Fire on its first row returns to
        // the main menu without ending the game.
        game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        game.waitState(17);
        game.key(Game.FIRE);
        game.waitState(2);
        // Only an exit through the helper releases the assets, shown by logoImage being null
        // afterwards.
        game.exit();
        assertNull(game.get("GameAssets", "logoImage"));
    }
}
