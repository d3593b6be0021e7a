/*
 * Runs a mission script entry by entry and drives the game scene from it. loadState reads the
 * script and arms a state machine; updateScene is then called repeatedly and steps through fading
 * in, showing the entry under the script cursor, waiting for an advance request, and either moving
 * on or ending. showCurrentEntry branches on the current command: 100 shows a text page, 108
 * starts a linked level, 112 shows a choice, and 116 starts a timed task or chase. Each of these
 * four kinds has its own array and index, moved forward by advanceScript. Input handlers
 * (handleReturn, finishTask, finishChase, closeNotebook) only set advanceRequested, and state 2
 * acts on it; the fail methods end the script instead.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneDirector {
    private static TextPage[] textPages;
    private static ChoiceItem[] choices;
    private static OptionItem[] options;
    private static LinkItem[] links;
    private static SceneSlot[] scenes;
    private static TransitionWipe fadeScreen;
    private static boolean advanceRequested;
    private static boolean entryPrepared;
    private static boolean scriptEnded;
    /**
     * 0 restarts the fade, 1 shows the entry, 2 waits for an advance, 3 leaves for the ending
     * screen, 4 shows the overlay, and 5 pauses on it.
     */
    private static int state;
    private static byte lastCommand = -1;
    private static boolean timedOut;
    private static boolean introPending;
    /**
     * Set by loadState only when no slot is in use; it lets the first pass of state 1 jump to the
     * saved cue once.
     */
    private static boolean inputAllowed;
    private static String pendingText;
    private static byte endingType;
    public static ScriptCursor script;
    private static int textPageCount;
    private static int choiceCount;
    private static int optionCount;
    private static int linkCount;
    private static int slotCount;
    /**
     * Per-type cursors into the arrays. Each moves only when advanceScript passes an entry of its
     * own type.
     */
    private static int textIndex;
    private static int choiceIndex;
    private static int optionIndex;
    private static int linkIndex;

    /**
     * Does nothing if no stream opens. A failed read still arms state 1, but the script counts as
     * ended with ending type 4, so the fade leads straight to state 3.
     */
    public static void loadState(ScreenCallbacks callbacks) {
        DataInputStream stream;
        if ((stream = callbacks.openMissionStream()) != null) {
            if (StreamHeaderReader.readScript(stream)) {
                textIndex = choiceIndex = optionIndex = linkIndex = 0;
                scriptEnded = false;
            } else {
                scriptEnded = true;
                endingType = 4;
            }
            state = 1;
            entryPrepared = timedOut = false;
            introPending = true;
            // Read once by state 1 to decide whether to skip ahead to the stored cue.
            inputAllowed = !GameScene.usingSlot;
            try {
                stream.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Releases the script, text pages, choices and scene slots. Options and links are only
     * dropped. The indices are left as they are; a successful loadState zeroes them.
     */
    public static void reset() {
        if (script != null) {
            script.release();
            script = null;
        }
        int i;

        if (textPages != null) {
            for (i = 0; i < textPages.length; ++i) {
                if (textPages[i] != null) {
                    textPages[i].release();
                    textPages[i] = null;
                }
            }

            textPages = null;
        }

        if (choices != null) {
            for (i = 0; i < choices.length; ++i) {
                if (choices[i] != null) {
                    choices[i].release();
                    choices[i] = null;
                }
            }

            choices = null;
        }

        if (options != null) {
            for (i = 0; i < options.length; ++i) {
                if (options[i] != null) {
                    options[i] = null;
                }
            }

            options = null;
        }

        if (links != null) {
            for (i = 0; i < links.length; ++i) {
                if (links[i] != null) {
                    links[i] = null;
                }
            }

            links = null;
        }

        if (scenes != null) {
            for (i = 0; i < scenes.length; ++i) {
                if (scenes[i] != null) {
                    scenes[i].release();
                    scenes[i] = null;
                }
            }

            scenes = null;
        }

        // All counts return to zero, so advanceScript clamps any index to -1 if it runs before the
        // next load.
        slotCount = linkCount = optionCount = choiceCount = textPageCount = 0;
    }

    public static void releaseFadeScreen() {
        if (fadeScreen != null) {
            TransitionWipe.reset(fadeScreen);
            fadeScreen = null;
        }
    }

    public static void createFadeScreen() {
        if (fadeScreen == null) {
            fadeScreen = new TransitionWipe();
        }
    }

    public static void drawFadeScreen(Graphics g) {
        if (fadeScreen != null) {
            TransitionWipe.draw(fadeScreen, g);
        } else {
            System.out.println("Trying to draw a non-initiated fade screen. Have you executed initFadeScreen()? Are you doing this after freeFadeScreen() been executed?");
        }
    }

    /**
     * Both fade queries return false while no fade screen exists, so state 1 stays put until
     * createFadeScreen has run.
     */
    public static boolean isFadeInFinished() {
        if (fadeScreen != null && TransitionWipe.isActive(fadeScreen)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFadeOutFinished() {
        if (fadeScreen != null && TransitionWipe.isCovered(fadeScreen)) {
            return true;
        } else {
            return false;
        }
    }

    public static void updateFadeScreen() {
        if (fadeScreen != null) {
            TransitionWipe.update(fadeScreen);
        } else {
            System.out.println("Trying to update a non-initiated fade screen. Have you executed initFadeScreen()? Are you doing this after freeFadeScreen() been executed?");
        }
    }

    public static void resetFadeScreen() {
        if (fadeScreen != null) {
            TransitionWipe.start(fadeScreen);
        } else {
            System.out.println("Trying to reset a non-initiated fade screen. Have you executed initFadeScreen()? Are you doing this after freeFadeScreen() been executed?");
        }
    }

    /**
     * Called repeatedly; each call does at most one state's work. A win on the last level runs 1,
     * 4, 5, 0, 1 and then 3, because state 5 sets timedOut and the second pass through state 1
     * then picks 3.
     */
    public static void updateScene() {
        int linkSlot;

        switch (state) {
        // entryPrepared is cleared so the next entry is shown once, when the new fade allows it.
        case 0:
            resetFadeScreen();
            state = 1;
            entryPrepared = false;
            break;
        case 1:
            if (inputAllowed) {
                inputAllowed = false;
                // Cue id 97 or a variant of -1 means there is no saved point to return to.
                if (GameScene.getCueId() != 97 && GameScene.getCueVariant() != -1) {
                    // Skip forward to the saved cue, remembering the last level link passed
                    for(linkSlot = 0; script.currentCommand() != GameScene.getCueId() || indexFor(GameScene.getCueId()) != GameScene.getCueVariant();) {
                        // The cue is read before advanceScript, which may overwrite it after a 116
                        // entry, and written back afterwards. The loop stops when the current
                        // command matches the cue and its own index equals the variant: cue (112,
                        // 2) stops at a 112 entry with choiceIndex 2.
                        byte cueId = GameScene.getCueId();
                        byte cueVariant = GameScene.getCueVariant();
                        if (script.currentCommand() == 108) {
                            linkSlot = linkIndex;
                        }

                        advanceScript();
                        GameScene.setCueIds(cueId, cueVariant);
                    }

                    // Starts the level of the last 108 link passed during the skip; if none was
                    // passed, links[0] is used.
                    GameScene.startLevel(links[linkSlot].getLevel(), links[linkSlot].getFlag() == 1);
                }
            }

            if (!scriptEnded) {
                // The entry is set up once per fade. Sound is enabled, and sound 1 plays only for
                // the first entry after a load.
                if (isFadeInFinished() && !entryPrepared) {
                    SoundPlayer.setEnabled(true);
                    if (introPending) {
                        introPending = false;
                        SoundPlayer.play((byte)1);
                    }

                    showCurrentEntry();
                    entryPrepared = true;
                }

                // Moves to state 2 to wait for an advance request.
                if (isFadeOutFinished()) {
                    state = 2;
                    advanceRequested = false;
                }
            } else if (isFadeInFinished()) {
                // State 4, the overlay, is chosen only for a last-level ending that has not yet
                // shown it and has ending type 0; anything else goes to state 3.
                state = GameScene.isLastLevel() && !timedOut && endingType == 0 ? 4 : 3;
            }
            break;
        case 2:
            // Only one script step happens per request, and state 0 then refades before the next
            // entry shows.
            if (advanceRequested) {
                advanceScript();
                state = 0;
                advanceRequested = false;
            }
            break;
        // Clears cues and the scene flags, reloads text file 0 and the images, and sets the game
        // state to 16. Sound 1 plays for ending type 0 and sound 2 for any failure; state stays at
        // 3.
        case 3:
            GameScene.resetCues();
            GameAssets.unloadImages();
            GameScreen.gameState = 16;
            GameAssets.loadTextFile(0);
            GameAssets.loadImages();
            GameScene.pauseStartTime = System.currentTimeMillis();
            if (endingType == 0) {
                SoundPlayer.play((byte)1);
            } else {
                SoundPlayer.play((byte)2);
            }

            GameScene.needsReset = true;
            GameScene.setDialogueOpen(false);
            GameScene.setTaskActive(false);
            GameScene.setTimerRunning(false);
            GameScene.setHintShown(false);
            break;
        // Records the overlay start time, which state 5 compares against.
        case 4:
            GameScene.resetCues();
            GameScene.showOverlay = true;
            GameScene.pauseStartTime = System.currentTimeMillis();
            state = 5;
            advanceRequested = false;
            break;
        case 5:
            // Leaves the overlay after 4000 ms or on an advance request. timedOut makes the next
            // ended pass through state 1 pick state 3.
            if (System.currentTimeMillis() - GameScene.pauseStartTime > 4000L || advanceRequested) {
                timedOut = true;
                state = 0;
            }
        }

    }

    /**
     * chaseMode is cleared first, so only a 116 entry with its chase flag set turns it back on.
     */
    private static void showCurrentEntry() {
        GameScene.chaseMode = false;
        if (script != null) {
            switch (script.currentCommand()) {
            case 100:
                GameScene.gameMode = 0;
                GameScreen.gameState = 7;
                GameScene.setDialogueOpen(true);
                GameScene.setHintShown(false);
                GameScene.setTimerRunning(false);
                applySceneSlot(textPages[textIndex].getSceneSlot());
                // A negative page index means the page has not started yet, so nextPage moves it
                // to the first page before text is read.
                if (TextPage.currentPageOf(textPages[textIndex]) < 0) {
                    textPages[textIndex].nextPage();
                }

                String text = textPages[textIndex].getText();
                Image portrait = GameAssets.loadCharacterImage(textPages[textIndex].getSpeaker());
                Image labelImage = GameAssets.loadLabelImage(textPages[textIndex].getSpeaker());
                if (text != null) {
                    if (portrait != null) {
                        // With a portrait, the text width shrinks by the portrait's width: a
                        // 64-pixel portrait leaves 240 - 64 - 24 = 152. Without one, the width is
                        // 216.
                        TextRenderer.setText(text, GameAssets.dialogFontSprite, 240 - portrait.getWidth() - 24, 87, GameAssets.textColor);
                    } else {
                        TextRenderer.setText(text, GameAssets.dialogFontSprite, 216, 87, GameAssets.textColor);
                    }

                    GameScene.setHeaderImage(portrait);
                    GameScene.setFooterImage(labelImage);
                } else {
                    TextRenderer.setText("...", GameAssets.dialogFontSprite, 216, 87, GameAssets.textColor);
                    GameScene.setHeaderImage(portrait);
                    GameScene.setFooterImage(labelImage);
                    System.err.println("Text not loaded");
                }
                break;
            // Loads the linked level, then advances and recurses at once, so a link never waits
            // for input; consecutive links recurse once each.
            case 108:
                GameScene.releaseResources();
                GameAssets.unloadImages();
                // The score is read before startLevel and written back after it, so the level
                // change keeps the score from before the link.
                int score = GameScene.score;
                GameScene.startLevel(links[linkIndex].getLevel(), links[linkIndex].getFlag() == 1);
                GameScene.score = score;
                applySceneSlot(links[linkIndex].getSceneSlot());
                advanceScript();
                showCurrentEntry();
                break;
            case 112:
                pendingText = choices[choiceIndex].getText();
                // Only type 1 stops here with game state 8. Any other type is skipped by advancing
                // and recursing, and drawPendingText then runs with pendingText as it stands.
                if (choices[choiceIndex].getType() == 1) {
                    GameScene.gameMode = 0;
                    GameScreen.gameState = 8;
                    GameScene.setDialogueOpen(false);
                    GameScene.setHintShown(false);
                    GameScene.setTimerRunning(false);
                    SoundPlayer.play((byte)3);
                } else {
                    advanceScript();
                    showCurrentEntry();
                }

                drawPendingText();
                break;
            case 116:
                // A chase flag of 1 puts the option's point into guard 0's position; otherwise it
                // becomes the target point. Both are scaled by GameAssets.scale.
                GameScene.chaseMode = options[optionIndex].getChaseFlag() == 1;
                GameScene.setTimeLimit(options[optionIndex].getTimeLimit());
                GameScreen.gameState = 7;
                GameScene.setDialogueOpen(false);
                GameScene.setHintShown(true);
                GameScene.setTaskActive(true);
                applySceneSlot(options[optionIndex].getSceneSlot());
                if (GameScene.chaseMode) {
                    GameScene.guardPositions[0][0].set((new FixedMath(options[optionIndex].getX())).mul(GameAssets.scale));
                    GameScene.guardPositions[0][1].set((new FixedMath(options[optionIndex].getY())).mul(GameAssets.scale));
                } else {
                    GameScene.targetX.set((new FixedMath(options[optionIndex].getX())).mul(GameAssets.scale));
                    GameScene.targetY.set((new FixedMath(options[optionIndex].getY())).mul(GameAssets.scale));
                }

                SoundPlayer.play((byte)3);
                // Sound -1 plays in addition only when traffic is present.
                if (GameScene.trafficCount > 0) {
                    SoundPlayer.play((byte)-1);
                }

                GameScene.setTimerRunning(true);
            }
        }

        // Runs after every branch, and also when there is no script.
        GameScene.keyAvailable = true;
        GameScene.touchAvailable = true;
    }

    /**
     * Always resets guard 0's state, and replaces frame 24 with the frame for heading zero. A slot
     * outside the array changes nothing else.
     */
    private static void applySceneSlot(int slot) {
        GameScene.guardState[0] = 0;
        if (GameScene.guardFrame[0] == 24) {
            GameScene.guardFrame[0] = GameScene.directionOf(FixedMath.ZERO);
        }

        if (slot >= 0 && slot < scenes.length) {
            int i;
            if (SceneSlot.playerOf(scenes[slot]) != null) {
                GameScene.playerX.set((new FixedMath(SceneSlot.playerOf(scenes[slot]).getX())).mul(GameAssets.scale));
                GameScene.playerY.set((new FixedMath(SceneSlot.playerOf(scenes[slot]).getY())).mul(GameAssets.scale));
                // Any mode other than 0 becomes game mode 1. Mode 0 keeps the player still, taking
                // its frame from the heading and the blink frame from the node.
                i = SceneSlot.playerOf(scenes[slot]).getMode() == 0 ? 0 : 1;
                GameScene.gameMode = (byte)i;
                if (i == 0) {
                    GameScene.playerFrame = GameScene.directionOf(new FixedMath(SceneSlot.playerOf(scenes[slot]).getHeading()));
                    GameScene.blinkFrame = (byte) SceneSlot.playerOf(scenes[slot]).getNode();
                    GameScene.playerSpin.set(FixedMath.ZERO);
                    GameScene.playerVelocity.set(FixedMath.ZERO);
                } else {
                    GameScene.targetNode = SceneSlot.playerOf(scenes[slot]).getNode();
                    GameScene.playerHeading.set(new FixedMath(SceneSlot.playerOf(scenes[slot]).getHeading()));
                    // The percent is multiplied before dividing, so 50 gives half of ALARM_FULL
                    // without truncating to zero first.
                    GameScene.alarmMeter = SceneSlot.playerOf(scenes[slot]).getAlarmPercent() * GameScene.ALARM_FULL / 100;
                    // The stored speed is multiplied by 4 and then divided by 100 in FixedMath.
                    GameScene.playerVelocity.set((new FixedMath(SceneSlot.playerOf(scenes[slot]).getSpeed())).mul(4L).div(100L));
                }
            }

            if (SceneSlot.guardOf(scenes[slot]) != null) {
                GameScene.guardPositions[0][0].set((new FixedMath(SceneSlot.guardOf(scenes[slot]).getX())).mul(GameAssets.scale));
                GameScene.guardPositions[0][1].set((new FixedMath(SceneSlot.guardOf(scenes[slot]).getY())).mul(GameAssets.scale));
                GameScene.guardFrame[0] = GameScene.directionOf(new FixedMath(SceneSlot.guardOf(scenes[slot]).getHeading()));
                GameScene.guardBlink[0] = SceneSlot.guardOf(scenes[slot]).getBlink();
            }

            // Besides the guard targets, this entry also overwrites the player heading set above.
            if (SceneSlot.guardTargetOf(scenes[slot]) != null) {
                GameScene.guardTargets[0].set((new FixedMath(SceneSlot.guardTargetOf(scenes[slot]).getX())).mul(GameAssets.scale));
                GameScene.guardTargets[1].set((new FixedMath(SceneSlot.guardTargetOf(scenes[slot]).getY())).mul(GameAssets.scale));
                GameScene.playerHeading.set(new FixedMath(SceneSlot.guardTargetOf(scenes[slot]).getHeading()));
            }

            if (SceneSlot.trafficOf(scenes[slot]) != null) {
                // initTraffic runs after trafficTotal is set and before the per-car arrays are
                // filled, so it can size or reset them for this count. A length over 127 would
                // wrap in the byte cast.
                GameScene.trafficTotal = (byte) SceneSlot.trafficOf(scenes[slot]).length;
                GameScene.initTraffic();

                for(i = 0; i < SceneSlot.trafficOf(scenes[slot]).length; ++i) {
                    GameScene.trafficPositions[i][0].set((new FixedMath(SceneSlot.trafficOf(scenes[slot])[i].getX())).mul(GameAssets.scale));
                    GameScene.trafficPositions[i][1].set((new FixedMath(SceneSlot.trafficOf(scenes[slot])[i].getY())).mul(GameAssets.scale));
                    GameScene.trafficFromNode[i] = SceneSlot.trafficOf(scenes[slot])[i].getFromNode();
                    GameScene.trafficToNode[i] = SceneSlot.trafficOf(scenes[slot])[i].getToNode();
                    GameScene.trafficHeadings[i].set(new FixedMath(SceneSlot.trafficOf(scenes[slot])[i].getHeading()));
                }
            }

        }
    }

    public static void drawPendingText() {
        TextRenderer.setText(pendingText, GameAssets.phoneFontSprite, 145, 200, GameAssets.textColor);
    }

    /**
     * Moves the index of the entry being left, clamped at count - 1: with 3 text pages, textIndex
     * goes 0, 1, 2, 2.
     */
    private static void advanceScript() {
        boolean recordCue = false;
        switch (script.currentCommand()) {
        case 100:
            textIndex = textIndex < textPageCount - 1 ? textIndex + 1 : textIndex;
            break;
        case 108:
            linkIndex = linkIndex < linkCount - 1 ? linkIndex + 1 : linkIndex;
            break;
        case 112:
            choiceIndex = choiceIndex < choiceCount - 1 ? choiceIndex + 1 : choiceIndex;
            break;
        case 116:
            optionIndex = optionIndex < optionCount - 1 ? optionIndex + 1 : optionIndex;
            // Cues are recorded only when leaving a 116 entry and no slot is in use.
            recordCue = !GameScene.usingSlot;
        }

        script.advance();
        // After an option entry, remember where the script continues
        if (recordCue && script.currentCommand() != 116) {
            // If the script moves on to a 112 entry with choiceIndex 1, the cue becomes (112, 1).
            // That pair is what state 1 later skips forward to.
            GameScene.setCueIds(script.currentCommand(), (byte) indexFor(script.currentCommand()));
        }

        if (script.isFinished()) {
            scriptEnded = true;
        }

    }

    /**
     * Any command other than 108, 112 or 116 maps to the text index.
     */
    private static int indexFor(byte command) {
        switch (command) {
        case 108:
            return linkIndex;
        case 112:
            return choiceIndex;
        case 116:
            return optionIndex;
        default:
            return textIndex;
        }
    }

    public static byte getEndingType() {
        return endingType;
    }

    /**
     * Scrolls until the text is at its end, then turns the page. When nextPage leaves the page
     * number unchanged, there is no further page, so an advance is requested instead.
     */
    public static void handleReturn() {
        if (TextRenderer.isAtEnd()) {
            int previousPage = TextPage.currentPageOf(textPages[textIndex]);
            textPages[textIndex].nextPage();
            String text = textPages[textIndex].getText();
            Image portrait = GameAssets.loadCharacterImage(textPages[textIndex].getSpeaker());
            Image labelImage = GameAssets.loadLabelImage(textPages[textIndex].getSpeaker());
            if (previousPage == TextPage.currentPageOf(textPages[textIndex])) {
                advanceRequested = true;
                return;
            }

            if (portrait != null) {
                TextRenderer.setText(text, GameAssets.dialogFontSprite, 240 - portrait.getWidth() - 24, 87, GameAssets.textColor);
            } else {
                TextRenderer.setText(text, GameAssets.dialogFontSprite, 216, 87, GameAssets.textColor);
            }

            GameScene.setHeaderImage(portrait);
            GameScene.setFooterImage(labelImage);
        } else {
            TextRenderer.scroll();
        }

    }

    /**
     * Stops the timer and hint, then lets state 2 advance past the task entry.
     */
    public static void finishTask() {
        GameScene.setTimerRunning(false);
        GameScene.setHintShown(false);
        advanceRequested = true;
    }

    /**
     * Same as finishTask, but first sets guard 0's state to 9.
     */
    public static void finishChase() {
        GameScene.guardState[0] = 9;
        GameScene.setTimerRunning(false);
        GameScene.setHintShown(false);
        advanceRequested = true;
    }

    /**
     * On a choice entry, closing advances the script; otherwise it returns to game state 7.
     */
    public static void closeNotebook() {
        if (script.currentCommand() == 112) {
            advanceRequested = true;
        } else {
            GameScreen.gameState = 7;
        }

    }

    /**
     * failOnTime, failOnAlarm and failOnEscape end the script with ending types 1, 2 and 3 and
     * restart at state 0; because the type is non-zero, state 1 then goes to state 3, which plays
     * sound 2.
     */
    public static void failOnTime() {
        scriptEnded = true;
        state = 0;
        endingType = 1;
        GameScene.setTimerRunning(false);
    }

    public static void failOnAlarm() {
        scriptEnded = true;
        state = 0;
        endingType = 2;
        GameScene.setTimerRunning(false);
    }

    public static void failOnEscape() {
        scriptEnded = true;
        state = 0;
        endingType = 3;
        GameScene.setTimerRunning(false);
    }

    /**
     * Resets the ending type to 0 so that a later ended script can reach the last-level overlay in
     * state 4.
     */
    public static void clearEndingType() {
        endingType = 0;
    }

    /**
     * Compares against lastCommand, which only setLastCommand writes.
     */
    public static boolean isOptionCommand() {
        return lastCommand == 116;
    }

    /**
     * The setters below return the value they store, so a caller can assign and test in one
     * expression.
     */
    static byte setLastCommand(byte command) {
        return lastCommand = command;
    }

    static int setTextPageCount(int count) {
        return textPageCount = count;
    }

    static int setChoiceCount(int count) {
        return choiceCount = count;
    }

    static int setOptionCount(int count) {
        return optionCount = count;
    }

    static int setLinkCount(int count) {
        return linkCount = count;
    }

    static int setSlotCount(int count) {
        return slotCount = count;
    }

    static int getTextPageCount() {
        return textPageCount;
    }

    static TextPage[] getTextPages() {
        return textPages;
    }

    static TextPage[] setTextPages(TextPage[] pages) {
        return textPages = pages;
    }

    static int getChoiceCount() {
        return choiceCount;
    }

    static ChoiceItem[] getChoices() {
        return choices;
    }

    static ChoiceItem[] setChoices(ChoiceItem[] items) {
        return choices = items;
    }

    static int getOptionCount() {
        return optionCount;
    }

    static OptionItem[] getOptions() {
        return options;
    }

    static OptionItem[] setOptions(OptionItem[] items) {
        return options = items;
    }

    static int getLinkCount() {
        return linkCount;
    }

    static LinkItem[] getLinks() {
        return links;
    }

    static LinkItem[] setLinks(LinkItem[] items) {
        return links = items;
    }

    static int getSlotCount() {
        return slotCount;
    }

    static SceneSlot[] getScenes() {
        return scenes;
    }

    static SceneSlot[] setScenes(SceneSlot[] slots) {
        return scenes = slots;
    }
}
