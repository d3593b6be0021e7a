package unnamed;

/**
 * A link entry: the map to change to, whether it clears the actors of the last map, and the
 * scene slot to apply.
 */
public final class LinkItem {
    private final int level;
    private final int flag;
    private final int sceneSlot;

    LinkItem(int level, int flag, int sceneSlot) {
        this.level = level;
        this.flag = flag;
        this.sceneSlot = sceneSlot;
    }

    public int getLevel() {
        return level;
    }

    public int getFlag() {
        return flag;
    }

    public int getSceneSlot() {
        return sceneSlot;
    }
}
