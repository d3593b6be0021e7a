package unnamed;

/**
 * A task entry: reach the point (x, y) within the time limit in seconds, or in chase mode catch
 * guard 0, which starts there.
 */
public final class OptionItem {
    private final int chaseFlag;
    private final int timeLimit;
    private final int sceneSlot;
    private final int x;
    private final int y;

    OptionItem(int chaseFlag, int timeLimit, int sceneSlot, int x, int y) {
        this.chaseFlag = chaseFlag;
        this.timeLimit = timeLimit;
        this.sceneSlot = sceneSlot;
        this.x = x;
        this.y = y;
    }

    public int getChaseFlag() {
        return chaseFlag;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getSceneSlot() {
        return sceneSlot;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
