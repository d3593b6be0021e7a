package unnamed;

/**
 * The command list of a mission script (100 text, 108 link, 112 choice, 116 task) and the
 * position in it. Past the end the current command is 0.
 */
public final class ScriptCursor {
    private byte[] commands;
    private int position;

    ScriptCursor(byte[] commands) {
        this.commands = commands;
    }

    public byte currentCommand() {
        return isFinished() ? 0 : commands[position];
    }

    public void advance() {
        ++position;
    }

    public boolean isFinished() {
        return position >= commands.length;
    }

    public void release() {
        commands = new byte[0];
    }
}
