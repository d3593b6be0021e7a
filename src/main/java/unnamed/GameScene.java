package unnamed;

import com.kitmaker.sherlockholmes.main.SherlockHolmesMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game: progress and the menus' touch requests, and a mission in play. A mission runs in
 * state 7 (the notebook in state 8), where SceneDirector plays the script and this class moves
 * the actors of a task, checks its outcomes and draws the scene. Positions are map pixels.
 */
public final class GameScene {
    /**
     * Taps on the left and right soft-key icons; setState clears both.
     */
    public static boolean leftIconTapped;
    public static boolean rightIconTapped;
    /**
     * The mission to play next, 1 to 11; 11 means all ten are done.
     */
    public static int slotNumber = 1;
    /**
     * The mission picked in the list, 1 to slotNumber - 1, played when usingSlot is set.
     */
    public static int slotIndex;
    public static boolean usingSlot;
    private static byte cueId = 97;
    private static byte cueVariant = -1;
    public static long pauseStartTime;
    public static long levelStartTime;
    public static Random random;
    public static int score;
    /**
     * A touch control is held.
     */
    public static boolean tapped;

    public static int mapIndex;
    /**
     * The dialogue is open.
     */
    public static boolean dialogueOpen;
    /**
     * A task is on: the actors move and the HUD shows.
     */
    public static boolean taskActive;
    private static boolean hintShown;
    private static boolean timerRunning;
    private static long timeLeft;
    private static Image headerImage;
    private static Image footerImage;
    public static boolean chaseMode;
    public static byte gameMode;
    public static boolean needsReset;
    public static boolean showOverlay;
    /**
     * Keys and touch act once an entry is shown; a fresh start clears both.
     */
    public static boolean keyAvailable;
    public static boolean touchAvailable;

    public static FixedMath playerX = new FixedMath(0L);
    public static FixedMath playerY = new FixedMath(0L);
    public static int playerFrame;
    public static byte blinkFrame;
    public static FixedMath playerSpin = new FixedMath(0L);
    public static FixedMath playerVelocity = new FixedMath(0L);
    public static FixedMath playerHeading = new FixedMath(0L);
    public static int targetNode;
    private static int fromNode = -1;
    private static int turnWanted;
    public static int alarmMeter;
    public static FixedMath targetX = new FixedMath(0L);
    public static FixedMath targetY = new FixedMath(0L);
    public static FixedMath[][] guardPositions = {{new FixedMath(0L), new FixedMath(0L)}};
    public static int[] guardFrame = new int[1];
    public static int[] guardBlink = new int[1];
    /**
     * 9 once caught.
     */
    public static int[] guardState = new int[1];
    public static FixedMath[] guardTargets = {new FixedMath(0L), new FixedMath(0L)};
    public static byte trafficTotal;
    public static int trafficCount;
    public static FixedMath[][] trafficPositions;
    public static int[] trafficFromNode;
    public static int[] trafficToNode;
    public static FixedMath[] trafficHeadings;

    private static int mapWidth;
    private static int mapHeight;
    private static int[] mapTiles;
    private static int[] nodeX;
    private static int[] nodeY;
    private static int[][] nodeLinks;

    private static boolean firePrev;
    private static boolean iconTapSeen;
    private static final int[] pointer = new int[2];
    private static final int[] pointerNow = new int[2];

    private static final int WALK_SPEED = 4;
    private static final int TRAFFIC_SPEED = 2;
    private static final int GUARD_SPEED = 2;
    private static final int MAX_SPEED = 8;
    private static final int REACH = 16;
    static final int ALARM_FULL = 5000;

    /**
     * A tap below the button column on a shown soft-key icon: the left one (softKeyLeft) sets
     * leftIconTapped, the right one (softKeyRight) rightIconTapped, once per tap.
     */
    public static void checkIconTaps() {
        PointerInput.getTapPosition(pointer);
        boolean onIcons = pointer[1] > 350;
        if (onIcons && !iconTapSeen) {
            if (pointer[0] < 120 && GameScreen.softKeyLeft != 0) {
                leftIconTapped = true;
            } else if (pointer[0] >= 120 && GameScreen.softKeyRight != 0) {
                rightIconTapped = true;
            }
        }
        iconTapSeen = onIcons;
    }

    public static int getLevelSlot() {
        return usingSlot ? slotIndex : slotNumber;
    }

    /**
     * The saved position in a mission: the command to stop at and its per-kind counter. 97 and -1
     * mean none.
     */
    public static byte getCueId() {
        return cueId;
    }

    public static byte getCueVariant() {
        return cueVariant;
    }

    public static void setCueIds(byte id, byte variant) {
        cueId = id;
        cueVariant = variant;
    }

    public static void resetCues() {
        setCueIds((byte) 97, (byte) -1);
    }

    /**
     * One line of a UTF-8 text resource without its line end; null at the end of the stream.
     */
    public static String readLine(InputStreamReader reader) throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }

    public static boolean isLastLevel() {
        return getLevelSlot() == 10;
    }

    public static boolean isEndingSet() {
        return showOverlay;
    }

    /**
     * The tileset, 1 to 3, of a map.
     */
    public static int mapVariant(int index) {
        return index % 3 + 1;
    }

    /**
     * The first of the three frames of a heading, in eighths of a turn from the right.
     */
    public static int directionOf(FixedMath heading) {
        return octantOf(heading) * 3;
    }

    private static int octantOf(FixedMath heading) {
        return ((heading.toInt() % 360 + 360 + 22) / 45) % 8;
    }

    public static void setDialogueOpen(boolean open) {
        dialogueOpen = open;
    }

    public static void setTaskActive(boolean active) {
        taskActive = active;
    }

    public static void setHintShown(boolean shown) {
        hintShown = shown;
    }

    /**
     * The timer counts down from where it stands, only while it runs.
     */
    public static void setTimerRunning(boolean running) {
        timerRunning = running;
        levelStartTime = System.currentTimeMillis();
    }

    public static void setTimeLimit(int seconds) {
        timeLeft = seconds * 1000L;
    }

    public static void setHeaderImage(Image image) {
        headerImage = image;
    }

    public static void setFooterImage(Image image) {
        footerImage = image;
    }

    public static void initTraffic() {
        trafficPositions = new FixedMath[trafficTotal][2];
        trafficHeadings = new FixedMath[trafficTotal];
        trafficFromNode = new int[trafficTotal];
        trafficToNode = new int[trafficTotal];
        for (int i = 0; i < trafficTotal; ++i) {
            trafficPositions[i][0] = new FixedMath(0L);
            trafficPositions[i][1] = new FixedMath(0L);
            trafficHeadings[i] = new FixedMath(0L);
        }
        trafficCount = trafficTotal;
    }

    /**
     * Changes to map level, read from /map(level).txt: its width and height in tiles, the
     * tileset frame of each tile, the road node count, and each node as x, y (script
     * coordinates), its link count and the linked nodes. A fresh start, or the first map after a
     * mission's end, clears the ending, the overlay, the timer, the score and the actors.
     */
    public static void startLevel(int level, boolean fresh) {
        mapIndex = level;
        InputStream in = SherlockHolmesMidlet.ms_vMIDlet.getClass().getResourceAsStream("/map" + level + ".txt");
        try {
            mapWidth = readInt(in);
            mapHeight = readInt(in);
            mapTiles = new int[mapWidth * mapHeight];
            for (int i = 0; i < mapTiles.length; ++i) {
                mapTiles[i] = readInt(in);
            }
            nodeX = new int[readInt(in)];
            nodeY = new int[nodeX.length];
            nodeLinks = new int[nodeX.length][];
            for (int i = 0; i < nodeX.length; ++i) {
                nodeX[i] = readInt(in) * (int) GameAssets.scale;
                nodeY[i] = readInt(in) * (int) GameAssets.scale;
                nodeLinks[i] = new int[readInt(in)];
                for (int l = 0; l < nodeLinks[i].length; ++l) {
                    nodeLinks[i][l] = readInt(in);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fresh || needsReset) {
            needsReset = false;
            SceneDirector.clearEndingType();
            showOverlay = false;
            setTimerRunning(false);
            timeLeft = 0L;
            score = 0;
            keyAvailable = touchAvailable = false;
            trafficCount = 0;
            guardState[0] = 0;
            alarmMeter = 0;
            playerVelocity.set(FixedMath.ZERO);
            fromNode = -1;
        }
        GameAssets.unloadImages();
        GameAssets.loadImages();
    }

    private static int readInt(InputStream in) throws IOException {
        int c = in.read();
        while (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
            c = in.read();
        }
        if (c == -1) {
            throw new IOException("End of map");
        }
        int value = 0;
        for (; c >= '0' && c <= '9'; c = in.read()) {
            value = value * 10 + c - '0';
        }
        return value;
    }

    /**
     * Drops the map.
     */
    public static void releaseResources() {
        mapTiles = null;
        nodeX = nodeY = null;
        nodeLinks = null;
        mapWidth = mapHeight = 0;
    }

    private static boolean fireEdge() {
        boolean edge = PointerInput.isFireHeld() && !firePrev;
        firePrev = PointerInput.isFireHeld();
        return edge;
    }

    /**
     * State 7. While the dialogue is open, fire or the next soft key (right) goes on with the
     * text. During a task the message soft key (left) opens the notebook, the pause soft key
     * (right) the pause menu, and until its outcome the rest moves the player. Nothing is read
     * while a wipe runs.
     */
    public static void updateInput() {
        checkIconTaps();
        boolean fire = fireEdge() && keyAvailable;
        boolean left = GameScreen.leftEdge && keyAvailable || leftIconTapped && touchAvailable;
        boolean right = GameScreen.rightEdge && keyAvailable || rightIconTapped && touchAvailable;
        leftIconTapped = rightIconTapped = false;
        if (!SceneDirector.isFadeOutFinished()) {
            return;
        }
        if (dialogueOpen) {
            if (fire || right) {
                SceneDirector.handleReturn();
            }
        } else if (taskActive) {
            if (left) {
                GameScreen.gameState = 8;
                SceneDirector.drawPendingText();
            } else if (right) {
                tapped = false;
                GameScreen.setState((byte) 9, 1);
                GameAssets.loadTextFile(0);
            } else if (timerRunning && gameMode == 0) {
                walk();
            } else if (timerRunning) {
                steer();
            }
        }
    }

    private static boolean touchHeld() {
        PointerInput.getPressAndCurrent(pointer, pointerNow);
        tapped = touchAvailable && pointer[1] != -1 && pointer[1] <= 350;
        return tapped;
    }

    private static void walk() {
        int dx = (PointerInput.isRightHeld() ? 1 : 0) - (PointerInput.isLeftHeld() ? 1 : 0);
        int dy = (PointerInput.isDownHeld() ? 1 : 0) - (PointerInput.isUpHeld() ? 1 : 0);
        if (!keyAvailable) {
            dx = dy = 0;
        }
        if (touchHeld()) {
            dx = pointerNow[0] - pointer[0];
            dy = pointerNow[1] - pointer[1];
        }
        if (dx != 0 || dy != 0) {
            double length = Math.sqrt(dx * dx + dy * dy);
            playerX.set(new FixedMath(playerX.toInt() + Math.round(WALK_SPEED * dx / length)));
            playerY.set(new FixedMath(playerY.toInt() + Math.round(WALK_SPEED * dy / length)));
            playerFrame = directionOf(FixedMath.angleOf(dy, dx));
            blinkFrame = (byte) ((blinkFrame + 1) % 3);
        }
    }

    /**
     * Gas and brake (up and down) change the speed; a turn (left or right) is kept until the car
     * reaches its node.
     */
    private static void steer() {
        int speedChange = 0;
        if (keyAvailable) {
            speedChange = (PointerInput.isUpHeld() ? 1 : 0) - (PointerInput.isDownHeld() ? 1 : 0);
            turnWanted = PointerInput.isLeftHeld() ? -1 : PointerInput.isRightHeld() ? 1 : turnWanted;
        }
        if (touchHeld() && GameAssets.turnSprite != null) {
            int x = pointer[0];
            if (pointer[1] >= 300) {
                if (x < 50) {
                    turnWanted = -1;
                } else if (x < 100) {
                    turnWanted = 1;
                } else {
                    speedChange = x < 190 ? -1 : 1;
                }
            }
        }
        int speed = Math.max(0, Math.min(MAX_SPEED, playerVelocity.toInt() + speedChange));
        playerVelocity.set(new FixedMath(speed));
    }

    /**
     * The node linked to node that is reached from node 'from' (-1 before the first node), picked
     * by turn: -1 the leftmost, 1 the rightmost, 0 the straightest. Only a dead end turns back.
     */
    static int nextNode(int node, int from, FixedMath heading, int turn) {
        int best = from;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < nodeLinks[node].length; ++i) {
            int candidate = nodeLinks[node][i];
            int bend = (FixedMath.angleOf(nodeY[candidate] - nodeY[node], nodeX[candidate] - nodeX[node]).toInt() - heading.toInt() + 540) % 360 - 180;
            if ((candidate == from || bend == -180) && nodeLinks[node].length > 1) {
                continue;
            }
            int value = turn == 0 ? Math.abs(bend) : -turn * bend;
            if (value < bestScore) {
                bestScore = value;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Moves (x, y) toward (tx, ty) by at most step; true once there.
     */
    private static boolean moveToward(FixedMath x, FixedMath y, int tx, int ty, int step) {
        int dx = tx - x.toInt();
        int dy = ty - y.toInt();
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length <= step) {
            x.set(new FixedMath(tx));
            y.set(new FixedMath(ty));
            return true;
        }
        x.set(new FixedMath(x.toInt() + Math.round(step * dx / length)));
        y.set(new FixedMath(y.toInt() + Math.round(step * dy / length)));
        return false;
    }

    private static int distance(FixedMath x1, FixedMath y1, FixedMath x2, FixedMath y2) {
        int dx = x1.toInt() - x2.toInt();
        int dy = y1.toInt() - y2.toInt();
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    private static void drive() {
        if (nodeX == null || targetNode >= nodeX.length) {
            return;
        }
        if (moveToward(playerX, playerY, nodeX[targetNode], nodeY[targetNode], playerVelocity.toInt())) {
            int next = nextNode(targetNode, fromNode, playerHeading, turnWanted);
            turnWanted = 0;
            fromNode = targetNode;
            targetNode = next;
        }
        playerHeading.set(FixedMath.angleOf(nodeY[targetNode] - playerY.toInt(), nodeX[targetNode] - playerX.toInt()));
        // The sprite turns toward the heading by at most 15 degrees a frame.
        int turn = (playerHeading.toInt() - playerSpin.toInt() + 540) % 360 - 180;
        playerSpin.set(new FixedMath((playerSpin.toInt() + Math.max(-15, Math.min(15, turn)) + 360) % 360));
    }

    /**
     * Traffic drives straight on at each node. Touching it in the car raises the alarm; it falls
     * slowly otherwise.
     */
    private static void moveTraffic() {
        boolean touching = false;
        for (int i = 0; i < trafficCount && nodeX != null; ++i) {
            int to = trafficToNode[i];
            if (moveToward(trafficPositions[i][0], trafficPositions[i][1], nodeX[to], nodeY[to], TRAFFIC_SPEED)) {
                trafficToNode[i] = nextNode(to, trafficFromNode[i], trafficHeadings[i], 0);
                trafficFromNode[i] = to;
            }
            trafficHeadings[i].set(FixedMath.angleOf(nodeY[trafficToNode[i]] - trafficPositions[i][1].toInt(), nodeX[trafficToNode[i]] - trafficPositions[i][0].toInt()));
            touching |= distance(trafficPositions[i][0], trafficPositions[i][1], playerX, playerY) < 2 * REACH;
        }
        if (gameMode == 1 && touching) {
            alarmMeter = Math.min(ALARM_FULL, alarmMeter + 200);
        } else {
            alarmMeter = Math.max(0, alarmMeter - 10);
        }
    }

    private static void moveGuard() {
        if (chaseMode && guardState[0] != 9) {
            FixedMath[] guard = guardPositions[0];
            int dx = guardTargets[0].toInt() - guard[0].toInt();
            int dy = guardTargets[1].toInt() - guard[1].toInt();
            if (dx != 0 || dy != 0) {
                guardFrame[0] = directionOf(FixedMath.angleOf(dy, dx));
                guardBlink[0] = (guardBlink[0] + 1) % 3;
            }
            moveToward(guard[0], guard[1], guardTargets[0].toInt(), guardTargets[1].toInt(), GUARD_SPEED);
        }
    }

    /**
     * Success first: the target reached, or guard 0 caught in a chase. Then the failures: guard 0
     * at its target, the time up, the alarm full.
     */
    private static void checkOutcomes() {
        int bonus = 100 + (int) (timeLeft / 1000L);
        if (chaseMode) {
            if (distance(playerX, playerY, guardPositions[0][0], guardPositions[0][1]) < REACH) {
                guardFrame[0] = 24;
                score += bonus;
                SceneDirector.finishChase();
            } else if (distance(guardPositions[0][0], guardPositions[0][1], guardTargets[0], guardTargets[1]) == 0) {
                SceneDirector.failOnEscape();
            }
        } else if (distance(playerX, playerY, targetX, targetY) < REACH) {
            score += bonus;
            SceneDirector.finishTask();
        }
        if (timerRunning && timeLeft <= 0L) {
            SceneDirector.failOnTime();
        } else if (timerRunning && alarmMeter >= ALARM_FULL) {
            SceneDirector.failOnAlarm();
        }
    }

    /**
     * State 7: the wipe, then the script, which so sees a wipe that has just ended in the same
     * frame; then during a task the actors, the timer and the outcomes.
     */
    public static void updateFrame() {
        SceneDirector.updateFadeScreen();
        SceneDirector.updateScene();
        long now = System.currentTimeMillis();
        if (timerRunning) {
            timeLeft -= now - levelStartTime;
        }
        levelStartTime = now;
        if (GameScreen.gameState == 7 && taskActive && !dialogueOpen) {
            if (gameMode == 1 && timerRunning) {
                drive();
            }
            moveTraffic();
            moveGuard();
            if (timerRunning) {
                checkOutcomes();
            }
        }
    }

    /**
     * State 8, the notebook: fire or back closes it.
     */
    public static void pollInput() {
        checkIconTaps();
        boolean close = fireEdge() || GameScreen.rightEdge || rightIconTapped;
        rightIconTapped = false;
        if (close && SceneDirector.isFadeOutFinished()) {
            SceneDirector.closeNotebook();
        }
    }

    /**
     * State 8: the wipe and the script go on; the timer waits.
     */
    public static void updateSubScreen() {
        SceneDirector.updateFadeScreen();
        SceneDirector.updateScene();
        levelStartTime = System.currentTimeMillis();
    }

    /**
     * State 9: the pause is not counted on the timer.
     */
    public static void updatePaused() {
        levelStartTime = System.currentTimeMillis();
    }

    private static void drawSprite(Graphics g, Sprite sprite, int frame, int x, int y) {
        if (sprite != null) {
            sprite.setFrame(frame);
            sprite.setPosition(x - (sprite.getWidth() >> 1), y - (sprite.getHeight() >> 1));
            sprite.paint(g);
        }
    }

    /**
     * The car or traffic sprite for a heading: horizontal, vertical or diagonal, and its frame.
     */
    private static void drawVehicle(Graphics g, Sprite hor, Sprite ver, Sprite diag, FixedMath heading, int x, int y) {
        int octant = octantOf(heading);
        if (octant % 2 == 1) {
            drawSprite(g, diag, octant >> 1, x, y);
        } else if (octant % 4 == 0) {
            drawSprite(g, hor, octant == 0 ? 0 : 3, x, y);
        } else {
            drawSprite(g, ver, octant == 2 ? 0 : 3, x, y);
        }
    }

    /**
     * States 7 and 8: the map around the player, traffic, guard 0, the player, the HUD, the touch
     * controls, the dialogue or the notebook, the ending overlay, and the wipe last.
     */
    public static void render(Graphics g) {
        if (showOverlay && GameAssets.endingImage == null) {
            GameAssets.unloadImages();
        }
        GameAssets.loadImages();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 400);
        int camX = playerX.toInt() - 120;
        int camY = playerY.toInt() - 200;
        Sprite tiles = GameAssets.tilesetSprite;
        for (int i = 0; mapTiles != null && tiles != null && i < mapTiles.length; ++i) {
            int x = (i % mapWidth) * tiles.getWidth() - camX;
            int y = (i / mapWidth) * tiles.getHeight() - camY;
            if (x > -tiles.getWidth() && x < 240 && y > -tiles.getHeight() && y < 400) {
                tiles.setFrame(mapTiles[i]);
                tiles.setPosition(x, y);
                tiles.paint(g);
            }
        }
        if (hintShown && !chaseMode && GameAssets.markerInLeftImage != null) {
            g.drawImage(GameAssets.markerInLeftImage, targetX.toInt() - camX, targetY.toInt() - camY, Graphics.HCENTER | Graphics.VCENTER);
        }
        for (int i = 0; i < trafficCount; ++i) {
            drawVehicle(g, GameAssets.trafficHorSprite, GameAssets.trafficVerSprite, GameAssets.trafficDiagSprite, trafficHeadings[i],
                trafficPositions[i][0].toInt() - camX, trafficPositions[i][1].toInt() - camY);
        }
        if (chaseMode || guardState[0] == 9) {
            drawSprite(g, GameAssets.citizenSprite, guardFrame[0] == 24 ? 24 : guardFrame[0] + guardBlink[0],
                guardPositions[0][0].toInt() - camX, guardPositions[0][1].toInt() - camY);
        }
        if (gameMode == 0) {
            drawSprite(g, GameAssets.playerSprite, playerFrame + blinkFrame, 120, 200);
        } else {
            drawVehicle(g, GameAssets.carHorSprite, GameAssets.carVerSprite, GameAssets.carDiagSprite, playerSpin, 120, 200);
        }
        if (taskActive && !dialogueOpen) {
            drawHud(g);
        }
        if (dialogueOpen) {
            drawDialogue(g);
        } else if (GameScreen.gameState == 8) {
            g.drawImage(GameAssets.agendaLeftImage, 120, 60, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(GameAssets.agendaRightImage, 120, 60, Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameAssets.agendaBottomImage, 120, 60 + GameAssets.agendaLeftImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
            TextRenderer.drawText(g, 48, 80);
        }
        if (showOverlay && GameAssets.endingImage != null) {
            g.drawImage(GameAssets.endingImage, 120, 200, Graphics.HCENTER | Graphics.VCENTER);
        }
        SceneDirector.drawFadeScreen(g);
    }

    private static void drawHud(Graphics g) {
        if (hintShown && GameAssets.compassSprite != null) {
            FixedMath[] toward = chaseMode ? guardPositions[0] : new FixedMath[] {targetX, targetY};
            GameAssets.compassSprite.setFrame(octantOf(FixedMath.angleOf(toward[1].toInt() - playerY.toInt(), toward[0].toInt() - playerX.toInt())));
            GameAssets.compassSprite.paint(g);
        }
        if (timerRunning) {
            long seconds = Math.max(0L, (timeLeft + 999L) / 1000L);
            TextRenderer.drawString(seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60, GameAssets.dialogFontSprite, 240,
                GameAssets.dialogFontSprite.getHeight(), GameAssets.languageIndex);
            TextRenderer.drawImageText(g, GameAssets.dialogFontSprite, 12, 12, (byte) 0, GameAssets.languageIndex);
            if (gameMode == 1 && GameAssets.horBarSprite != null) {
                drawSprite(g, GameAssets.horBarSprite, 0, 120, 40);
                g.setClip(120 - (GameAssets.horBarSprite.getWidth() >> 1), 0, GameAssets.horBarSprite.getWidth() * alarmMeter / ALARM_FULL, 400);
                drawSprite(g, GameAssets.horBarSprite, 1, 120, 40);
                g.setClip(0, 0, 240, 400);
            }
        }
        if (PointerInput.pointerSupported && GameScreen.gameState == 7) {
            if (gameMode == 0) {
                PointerInput.getPressAndCurrent(pointer, pointerNow);
                int x = pointer[0] == -1 ? 60 : pointer[0];
                int y = pointer[0] == -1 ? 300 : pointer[1];
                g.drawImage(GameAssets.joystickBorderImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameAssets.joystickPadImage, pointer[0] == -1 ? x : pointerNow[0], pointer[0] == -1 ? y : pointerNow[1], Graphics.HCENTER | Graphics.VCENTER);
            } else {
                drawSprite(g, GameAssets.turnSprite, turnWanted == -1 ? 1 : 0, 25, 320);
                drawSprite(g, GameAssets.turnSprite, turnWanted == 1 ? 3 : 2, 75, 320);
                drawSprite(g, GameAssets.brakeSprite, tapped && pointer[0] >= 100 && pointer[0] < 190 ? 1 : 0, 145, 320);
                drawSprite(g, GameAssets.gasSprite, tapped && pointer[0] >= 190 ? 1 : 0, 215, 320);
            }
        }
    }

    /**
     * The paper box at the bottom, the speaker's portrait at its left with the name label above,
     * and the text beside the portrait.
     */
    private static void drawDialogue(Graphics g) {
        int top = 400 - GameAssets.paperLeftImage.getHeight() - 24;
        g.drawImage(GameAssets.paperLeftImage, 120, top, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(GameAssets.paperRightImage, 120, top, Graphics.TOP | Graphics.LEFT);
        if (footerImage != null) {
            g.drawImage(footerImage, 12, top, Graphics.BOTTOM | Graphics.LEFT);
        }
        int textX = 12;
        if (headerImage != null) {
            g.drawImage(headerImage, 12, top + 8, Graphics.TOP | Graphics.LEFT);
            textX += headerImage.getWidth() + 6;
        }
        TextRenderer.drawText(g, textX, top + 8);
    }
}
