package unnamed;

/**
 * A choice entry: a line of the mission's text file; type 1 stops in the notebook for input.
 */
public final class ChoiceItem {
    private final int line;
    private final int type;

    ChoiceItem(int line, int type) {
        this.line = line;
        this.type = type;
    }

    public String getText() {
        return GameAssets.textLines[line];
    }

    public int getType() {
        return type;
    }

    public void release() {
    }
}
