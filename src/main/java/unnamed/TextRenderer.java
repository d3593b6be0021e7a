package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap-font text. A font strip holds 56 glyph frames, in the order of GLYPHS; letters are drawn
 * upper case and a character with no glyph leaves a gap. Languages 3 and 4 are drawn with the
 * system font instead. drawString lays a text out and keeps it for the next drawImageText; the
 * dialogue text of setText is kept apart, so the drawing in between does not replace it.
 */
public final class TextRenderer {
    private static final String GLYPHS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:;!?\u00A1\u00BF-\u00C3\u00C0\u00CA\u00D5\u00C1\u00C9\u00CD\u00D3\u00DA\u00D1\u00C7";
    public static boolean hasSecondary = true;
    public static boolean hasTertiary = true;
    public static Font font;
    /**
     * Height of the lines that drawString shows at once.
     */
    public static int itemHeight;
    private static String[] lines;
    private static int firstLine;
    private static int shownLines;
    private static boolean systemFont;
    private static String[] dialogueLines;
    private static int dialogueFirst;
    private static int dialogueShown;
    private static Sprite dialogueFont;
    private static int dialogueColor;

    private static boolean usesSystemFont(int lang) {
        return lang == 3 || lang == 4;
    }

    private static int lineHeight(Sprite sprite, boolean system) {
        return system ? font.getHeight() : sprite.getHeight();
    }

    private static int widthOf(String text, Sprite sprite, boolean system) {
        return system ? font.stringWidth(text) : text.length() * sprite.getWidth();
    }

    /**
     * Word wrap to width; a word wider than a line is cut where the line is full.
     */
    static String[] wrap(String text, Sprite sprite, int width, boolean system) {
        Vector out = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            String word = text.substring(start, end == -1 ? text.length() : end);
            start = end == -1 ? text.length() : end + 1;
            String joined = line.length() == 0 ? word : line + " " + word;
            if (widthOf(joined, sprite, system) <= width) {
                line = joined;
                continue;
            }
            if (line.length() > 0) {
                out.addElement(line);
            }
            line = word;
            while (line.length() > 1 && widthOf(line, sprite, system) > width) {
                int fit = line.length() - 1;
                while (fit > 1 && widthOf(line.substring(0, fit), sprite, system) > width) {
                    --fit;
                }
                out.addElement(line.substring(0, fit));
                line = line.substring(fit);
            }
        }
        if (line.length() > 0 || out.size() == 0) {
            out.addElement(line);
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    public static void drawString(String text, Sprite sprite, int width, int height, byte lang) {
        systemFont = usesSystemFont(lang);
        lines = wrap(text, sprite, width, systemFont);
        int lineHeight = lineHeight(sprite, systemFont);
        shownLines = Math.max(1, Math.min(lines.length, height / lineHeight));
        firstLine = 0;
        itemHeight = shownLines * lineHeight;
    }

    /**
     * Anchor 0 puts the lines' left edge at x, 1 centres them on x and 2 puts their right edge at
     * x.
     */
    public static void drawImageText(Graphics g, Sprite sprite, int x, int y, byte anchor, byte lang) {
        drawLines(g, sprite, lines, firstLine, shownLines, x, y, anchor, usesSystemFont(lang), 0xFFFFFF);
    }

    private static void drawLines(Graphics g, Sprite sprite, String[] text, int first, int count, int x, int y, int anchor, boolean system, int color) {
        int lineHeight = lineHeight(sprite, system);
        for (int i = first; i < text.length && i < first + count; ++i) {
            int width = widthOf(text[i], sprite, system);
            int left = anchor == 0 ? x : anchor == 1 ? x - (width >> 1) : x - width;
            int top = y + (i - first) * lineHeight;
            if (system) {
                g.setFont(font);
                g.setColor(color);
                g.drawString(text[i], left, top, Graphics.TOP | Graphics.LEFT);
                continue;
            }
            for (int c = 0; c < text[i].length(); ++c) {
                int glyph = GLYPHS.indexOf(Character.toUpperCase(text[i].charAt(c)));
                if (glyph >= 0) {
                    sprite.setFrame(glyph);
                    sprite.setPosition(left + c * sprite.getWidth(), top);
                    sprite.paint(g);
                }
            }
        }
    }

    /**
     * Clamps the wanted first line to the scrollable range and returns it.
     */
    public static byte updateScroll(int wanted) {
        firstLine = Math.max(0, Math.min(wanted, lines.length - shownLines));
        return (byte) firstLine;
    }

    public static boolean isAtTop() {
        return firstLine == 0;
    }

    public static boolean isAtBottom() {
        return firstLine + shownLines >= lines.length;
    }

    /**
     * Sets the dialogue text: as many lines as fit in height show at once.
     */
    public static void setText(String text, Sprite sprite, int width, int height, int color) {
        boolean system = GameAssets.isBengaliOrArabic();
        dialogueLines = wrap(text, sprite, width, system);
        dialogueShown = Math.max(1, height / lineHeight(sprite, system));
        dialogueFirst = 0;
        dialogueFont = sprite;
        dialogueColor = color;
    }

    public static boolean isAtEnd() {
        return dialogueFirst + dialogueShown >= dialogueLines.length;
    }

    /**
     * Shows the next lines of the dialogue text.
     */
    public static void scroll() {
        if (!isAtEnd()) {
            dialogueFirst += dialogueShown;
        }
    }

    static void drawText(Graphics g, int x, int y) {
        if (dialogueLines != null) {
            drawLines(g, dialogueFont, dialogueLines, dialogueFirst, dialogueShown, x, y, 0, GameAssets.isBengaliOrArabic(), dialogueColor);
        }
    }
}
