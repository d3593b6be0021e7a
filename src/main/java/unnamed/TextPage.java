package unnamed;

/**
 * A text entry: one or more pages, each a line of the mission's text file and a speaker id.
 */
public final class TextPage {
    private final int sceneSlot;
    private short[] lines;
    private byte[] speakers;
    private int page = -1;

    TextPage(int sceneSlot, short[] lines, byte[] speakers) {
        this.sceneSlot = sceneSlot;
        this.lines = lines;
        this.speakers = speakers;
    }

    public int getSceneSlot() {
        return sceneSlot;
    }

    /**
     * Steps to the next page; on the last page it stays.
     */
    public void nextPage() {
        if (page < lines.length - 1) {
            ++page;
        }
    }

    public static int currentPageOf(TextPage textPage) {
        return textPage.page;
    }

    public String getText() {
        return GameAssets.textLines[lines[page]];
    }

    public int getSpeaker() {
        return speakers[page];
    }

    public void release() {
        lines = null;
        speakers = null;
    }
}
