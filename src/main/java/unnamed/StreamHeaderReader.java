/*
 * Reads a whole mission script from the stream in one pass, in the fixed order command list, text
 * entries, choices, tasks, links and then scene slots, building every object in locals first. Only
 * after the last read succeeds does it reset SceneDirector and hand it each array together with
 * its length. Every count is read as an unsigned byte, so each list holds 0 to 255 entries.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Reads a mission script into SceneDirector. The layout is in the README: the command list, then
 * the text, choice, task and link entries, then the scene slots.
 */
public final class StreamHeaderReader {
    /**
     * False when the script cannot be read; SceneDirector is then left as it was.
     */
    public static boolean readScript(DataInputStream in) {
        try {
            // A zero count gives an empty command list, so the cursor starts out finished.
            byte[] commands = new byte[in.readUnsignedByte()];
            in.readFully(commands);
            TextPage[] pages = new TextPage[in.readUnsignedByte()];
            for (int i = 0; i < pages.length; ++i) {
                int slot = in.readByte();
                short[] lines = new short[in.readUnsignedByte()];
                byte[] speakers = new byte[lines.length];
                for (int p = 0; p < lines.length; ++p) {
                    lines[p] = in.readShort();
                    speakers[p] = in.readByte();
                }
                pages[i] = new TextPage(slot, lines, speakers);
            }
            ChoiceItem[] choices = new ChoiceItem[in.readUnsignedByte()];
            for (int i = 0; i < choices.length; ++i) {
                choices[i] = new ChoiceItem(in.readShort(), in.readByte());
            }
            OptionItem[] options = new OptionItem[in.readUnsignedByte()];
            for (int i = 0; i < options.length; ++i) {
                // Java evaluates arguments left to right, so the stream's field order is the
                // constructor's parameter order; swapping two arguments changes the file layout
                // the reader expects.
                options[i] = new OptionItem(in.readByte(), in.readShort(), in.readByte(), in.readShort(), in.readShort());
            }
            LinkItem[] links = new LinkItem[in.readUnsignedByte()];
            for (int i = 0; i < links.length; ++i) {
                links[i] = new LinkItem(in.readByte(), in.readByte(), in.readByte());
            }
            SceneSlot[] slots = new SceneSlot[in.readUnsignedByte()];
            for (int i = 0; i < slots.length; ++i) {
                // The parts byte is a bit mask: 1 player, 2 guard 0, 4 guard target, 8 traffic;
                // for example 5 reads a player and a target and leaves guard and traffic null.
                int parts = in.readByte();
                SlotEntry player = (parts & 1) == 0 ? null : new SlotEntry(in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readByte(), in.readByte(), in.readByte());
                // Guard 0 stores its blink frame in the node argument and reads no mode, alarm or
                // speed.
                SlotEntry guard = (parts & 2) == 0 ? null : new SlotEntry(in.readShort(), in.readShort(), in.readShort(), 0, in.readByte(), 0, 0);
                SlotEntry target = (parts & 4) == 0 ? null : new SlotEntry(in.readShort(), in.readShort(), in.readShort(), 0, 0, 0, 0);
                SlotEntry[] traffic = (parts & 8) == 0 ? null : new SlotEntry[in.readUnsignedByte()];
                for (int d = 0; traffic != null && d < traffic.length; ++d) {
                    // Traffic stores its from node in mode and its to node in node.
                    traffic[d] = new SlotEntry(in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readByte(), 0, 0);
                }
                slots[i] = new SceneSlot(player, guard, target, traffic);
            }
            // The reset comes only here, after all reads, so a truncated stream throws before
            // SceneDirector is touched.
            SceneDirector.reset();
            SceneDirector.script = new ScriptCursor(commands);
            SceneDirector.setTextPages(pages);
            SceneDirector.setTextPageCount(pages.length);
            SceneDirector.setChoices(choices);
            SceneDirector.setChoiceCount(choices.length);
            SceneDirector.setOptions(options);
            SceneDirector.setOptionCount(options.length);
            SceneDirector.setLinks(links);
            SceneDirector.setLinkCount(links.length);
            SceneDirector.setScenes(slots);
            SceneDirector.setSlotCount(slots.length);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
