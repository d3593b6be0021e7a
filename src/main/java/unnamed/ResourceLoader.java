package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The two saved records: group 1 the settings (the language), group 2 the progress (the mission
 * to play next and the cue to continue from). load reads a record into the statics, keeping the
 * defaults when there is none; save writes it.
 */
public final class ResourceLoader {
    private static String storeName(int group) {
        return group == 1 ? "settings" : "progress";
    }

    public static void load(int group) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName(group), true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                if (group == 1) {
                    GameAssets.languageIndex = in.readByte();
                } else {
                    GameScene.slotNumber = in.readByte();
                    GameScene.setCueIds(in.readByte(), in.readByte());
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save(int group) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (group == 1) {
                out.writeByte(GameAssets.languageIndex);
            } else {
                out.writeByte(GameScene.slotNumber);
                out.writeByte(GameScene.getCueId());
                out.writeByte(GameScene.getCueVariant());
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(storeName(group), true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
