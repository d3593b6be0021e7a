package unnamed;

/**
 * A layout of the scene: the player, guard 0, guard 0's target and the traffic, each null when
 * the slot has none.
 */
public final class SceneSlot {
    private SlotEntry player;
    private SlotEntry guard;
    private SlotEntry guardTarget;
    private SlotEntry[] decoys;

    SceneSlot(SlotEntry player, SlotEntry guard, SlotEntry guardTarget, SlotEntry[] decoys) {
        this.player = player;
        this.guard = guard;
        this.guardTarget = guardTarget;
        this.decoys = decoys;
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

    public static SlotEntry[] decoysOf(SceneSlot slot) {
        return slot.decoys;
    }

    public void release() {
        player = guard = guardTarget = null;
        decoys = null;
    }
}
