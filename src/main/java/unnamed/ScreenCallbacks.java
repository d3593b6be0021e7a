package unnamed;

import java.io.DataInputStream;

/**
 * What the screen hands SceneDirector.loadState: the script stream of the mission in play.
 */
public interface ScreenCallbacks {
    DataInputStream openMissionStream();
}
