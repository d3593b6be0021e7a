package unnamed;

/**
 * One actor of a scene slot, at (x, y) in script coordinates, heading in degrees. The player uses
 * mode (0 on foot, else by car), node (on foot the frame step, by car the road node to drive
 * to), alarm percent and speed. Guard 0 keeps its blink frame in node, and traffic its from node
 * in mode and its to node in node.
 */
public final class SlotEntry {
    private final int x;
    private final int y;
    private final int heading;
    private final int mode;
    private final int node;
    private final int alarmPercent;
    private final int speed;

    SlotEntry(int x, int y, int heading, int mode, int node, int alarmPercent, int speed) {
        this.x = x;
        this.y = y;
        this.heading = heading;
        this.mode = mode;
        this.node = node;
        this.alarmPercent = alarmPercent;
        this.speed = speed;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getHeading() {
        return heading;
    }

    public int getMode() {
        return mode;
    }

    public int getNode() {
        return node;
    }

    public int getAlarmPercent() {
        return alarmPercent;
    }

    public int getSpeed() {
        return speed;
    }

    public int getBlink() {
        return node;
    }

    public int getFromNode() {
        return mode;
    }

    public int getToNode() {
        return node;
    }
}
