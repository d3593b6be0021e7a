/*
 * Calls the text, record and locale rules through reflection on one running game at the main menu.
 * The game is shared by all tests, so each test that changes languageIndex or the locale property
 * puts them back to English at its end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the menus rest on, called in a running game: text layout, the saved records and the
 * locale match.
 */
public class MenuRulesTest {
    private static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Game.atMainMenu();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Setting exitRequested ends the game loop so its thread stops and saves.
        game.stop();
    }

    @Test
    public void textWrapsWordsAndScrollsWithinItsLines() {
        Object font = game.get("GameAssets", "dialogFontSprite");
        // 8 px glyphs, 48 px: six characters a line.
        assertArrayEquals(new String[] {"ab cd", "efghij", "klmnop", "q rs"},
            (String[]) game.call("TextRenderer", "wrap", "ab cd efghijklmnopq rs", font, 48, false));
        // With 12 px lines, a 24 px height shows min(4, 24 / 12) = 2 of the four wrapped lines.
        game.call("TextRenderer", "drawString", "ab cd efghijklmnopq rs", font, 48, 24, (byte) 1);
        assertEquals("two lines of 12 px show", 24, game.getInt("TextRenderer", "itemHeight"));
        // The scroll is clamped to lines.length minus shownLines, which is 4 - 2 = 2.
        assertEquals((byte) 2, game.call("TextRenderer", "updateScroll", 9));
        assertTrue((Boolean) game.call("TextRenderer", "isAtBottom"));
        assertEquals((byte) 0, game.call("TextRenderer", "updateScroll", -3));
        assertTrue((Boolean) game.call("TextRenderer", "isAtTop"));
    }

    @Test
    public void dialogueTextPagesAndSurvivesOtherText() {
        Object font = game.get("GameAssets", "dialogFontSprite");
        // At 40 px, five characters fit a line, so the text wraps to six one-word lines, shown two
        // at a time.
        game.call("TextRenderer", "setText", "one two three four five six", font, 40, 24, 0);
        // drawString writes only its own lines, so the dialogue's six lines and its position stay
        // as they were.
        game.call("TextRenderer", "drawString", "other", font, 240, 12, (byte) 1);
        assertFalse((Boolean) game.call("TextRenderer", "isAtEnd"));
        game.call("TextRenderer", "scroll");
        assertFalse((Boolean) game.call("TextRenderer", "isAtEnd"));
        game.call("TextRenderer", "scroll");
        assertTrue((Boolean) game.call("TextRenderer", "isAtEnd"));
    }

    @Test
    public void settingsAndProgressRecordsRoundTrip() {
        game.set("GameAssets", "languageIndex", 3);
        game.set("GameScene", "slotNumber", 7);
        game.call("GameScene", "setCueIds", (byte) 112, (byte) 2);
        // Saving and then clobbering the statics before loading shows the values came from the
        // records and not from memory.
        game.call("ResourceLoader", "save", 1);
        game.call("ResourceLoader", "save", 2);
        game.set("GameAssets", "languageIndex", -1);
        game.set("GameScene", "slotNumber", 1);
        game.call("GameScene", "resetCues");
        game.call("ResourceLoader", "load", 1);
        game.call("ResourceLoader", "load", 2);
        assertEquals(3, game.getInt("GameAssets", "languageIndex"));
        assertEquals(7, game.getInt("GameScene", "slotNumber"));
        assertEquals((byte) 112, game.call("GameScene", "getCueId"));
        assertEquals((byte) 2, game.call("GameScene", "getCueVariant"));
        game.set("GameAssets", "languageIndex", 1);
    }

    @Test
    public void localeMatchesByLanguagePart() {
        // Each case pairs a locale with the index expected, using both the underscore and hyphen
        // separators; an unknown or empty locale gives -1.
        String[][] cases = {{"pt_BR", "2"}, {"bn-IN", "3"}, {"ar", "4"}, {"fr-FR", "-1"}, {"", "-1"}};
        for (String[] c : cases) {
            System.setProperty("microedition.locale", c[0]);
            game.call("GameAssets", "readLocale");
            game.call("GameAssets", "matchLanguage");
            assertEquals(c[0], Integer.parseInt(c[1]), game.getInt("GameAssets", "languageIndex"));
        }
        // Clearing the property and the index keeps later tests on English.
        System.clearProperty("microedition.locale");
        game.set("GameAssets", "languageIndex", 1);
    }
}
