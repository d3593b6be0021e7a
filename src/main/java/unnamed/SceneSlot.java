package unnamed;

/**
 * A layout of the scene: the player, guard 0, guard 0's target and the traffic, each null when
 * the slot has none.
 */
public final class SceneSlot {
    private SlotEntry player;
    private SlotEntry guard;
    private SlotEntry guardTarget;
    private SlotEntry[] traffic;

    SceneSlot(SlotEntry player, SlotEntry guard, SlotEntry guardTarget, SlotEntry[] traffic) {
        this.player = player;
        this.guard = guard;
        this.guardTarget = guardTarget;
        this.traffic = traffic;
    }

    public static SlotEntry playerOf(SceneSlot slot) {
        return slot.player;
    }

    public static SlotEntry guardOf(SceneSlot slot) {
        return slot.guard;
    }

    public static SlotEntry guardTargetOf(SceneSlot slot) {
        return slot.guardTarget;
    }

    public static SlotEntry[] trafficOf(SceneSlot slot) {
        return slot.traffic;
    }

    public void release() {
        player = guard = guardTarget = null;
        traffic = null;
    }
}
