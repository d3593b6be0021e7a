/*
 * Runs the game loop and every menu screen on one full-screen MIDP Canvas. run() is the thread
 * body. On each pass it reads edge-triggered key, soft-key and pointer input through PointerInput,
 * acts on it by the byte gameState, updates the active screen, then calls repaint and
 * serviceRepaints and waits for the next 50 ms slot. paint() draws the screen for gameState into a
 * 240×400 back buffer, adds the soft-key icons and copies the buffer to the display, rotated when
 * the canvas is not 240 wide. setState is the usual way to change screens: it sleeps for the given
 * delay, reloads images, sizes the row list for the new state and clears pointer and icon-tap
 * input. The list screens share static cursor, scroll and layout fields: setState sets the row
 * counts and marks listTop as -1, the next paint places the list, and the touch helpers ignore the
 * pointer until then.
 */
package unnamed;

import com.kitmaker.sherlockholmes.main.SherlockHolmesMidlet;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable, ScreenCallbacks {
   /**
    * Off-screen 240×400 image that every state draws into. paint copies it to the display in one
    * drawRegion call, so the canvas receives only finished frames.
    */
   private static Image backBuffer;
   /**
    * Number of 50 ms slots that limitFrameRate counted for the last frame. As set by that method
    * it runs from 1 to 5. It is public.
    */
   public static int frameSkip;
   /**
    * Time read at the start of limitFrameRate, used there only to count the slots that have
    * passed.
    */
   private static long lastFrameTime;
   /**
    * Start of the current frame slot in milliseconds. limitFrameRate moves it forward only in
    * whole 50 ms steps and never past the current time. After a normal frame it trails the clock
    * by less than one slot, but by more when over five slots were missed.
    */
   public static long nextFrameTime;
   /**
    * Length of one frame slot in milliseconds, which gives about 20 frames per second when the
    * loop keeps up.
    */
   private static int frameDelay = 50;
   /**
    * Shared scratch array holding pointer coordinates as [x, y]. Each helper overwrites it with
    * the position it asks PointerInput for. consumeTap sets both values to -1 after reading them,
    * and states 4 and 5 treat any x other than -1 as a tap.
    */
   public static int[] touchPos = {-1, -1};

   /**
    * One-frame flags set from the drag direction in state 4. Both are cleared at the start of each
    * state 4 frame before the ranges are tested.
    */
   private static boolean dragPrev;
   private static boolean dragNext;
   /**
    * Latches for the four drag-direction ranges of state 4. Each stays true while the drag delta
    * stays in its range, so one drag raises dragNext or dragPrev only once.
    */
   private static boolean upDragHeld;
   private static boolean downDragHeld;
   private static boolean leftDragHeld;
   private static boolean rightDragHeld;

   /**
    * Current screen as a byte code: run() dispatches input and updates on it, and paint draws by
    * it. It normally changes through setState, but states 15 and 16 also assign it directly, which
    * skips the sleep and the list reset.
    */
   public static byte gameState;
   /**
    * Screen that the language menu (10) and the sound menu (11) move to when confirmed. The value
    * 3 also switches the language menu to its scrolling two-row form, the one opened from the
    * options list.
    */
   private static byte pendingState;

   /**
    * Key latches shared by every state. setState leaves them untouched, so a key still held when a
    * new screen opens does nothing there until it is released and pressed again.
    */
   private static boolean upHeld = false;
   private static boolean downHeld = false;
   private static boolean leftHeld = false;
   private static boolean rightHeld = false;
   private static boolean fireHeld = false;
   private static boolean prevLeft = false;
   private static boolean prevRight = false;
   /**
    * Starts true, so an extra key already held when the loop begins must be released before it can
    * raise upEdge.
    */
   private static boolean prevUp = true;
   /**
    * Becomes true once state 0 has measured the soft-key images and set the positions below. After
    * that the positions are never recomputed.
    */
   private static boolean softKeysPlaced = false;

   /**
    * Centre points for the soft-key backing image and icons. Most screens use coverX and rightX at
    * height coverY. The sub-screen (state 8) uses panelX and 240 - panelX at panelY. Play (state
    * 7) draws only the icons, at the panel positions.
    */
   private static int coverY;
   private static int coverX;
   private static int rightX;
   private static int panelY;
   private static int panelX;

   /**
    * Icon ids for the two soft keys, which getIconImage maps to images. The id 0 shows nothing and
    * also stops run() from reading that soft key. run() picks these ids at the end of each frame,
    * and setState resets both to 0.
    */
   public static byte softKeyRight = 0;
   public static byte softKeyLeft = 0;

   /**
    * Package-visible, unlike upEdge. Each of the three is true only on the frame its key goes
    * down.
    */
   static boolean leftEdge;
   static boolean rightEdge;
   private static boolean upEdge;

   public static long[] savedStamps;
   /**
    * Language index shown and changed by the options and language menus. It is written to
    * GameAssets.languageIndex only when the language menu applies it.
    */
   private static byte selectedIndex;
   /**
    * Position in GameAssets.languageIndices that the language menu steps through. selectedIndex is
    * then read from that position.
    */
   private static int selectedSlot;
   /**
    * Scroll request for the text page of state 4. It is reset to 0 on entry and stepped by the up
    * and down keys and by drags. paint passes it to TextRenderer.updateScroll and keeps the value
    * that call returns.
    */
   private static byte dialCounter;
   /**
    * Horizontal offset of the moving skyline on states 15 and 16, from 0 up to one less than the
    * skyline width.
    */
   private static int titleX;
   /**
    * In state 15 this latch makes resetFadeScreen run only once after the four seconds. While it
    * is true, paint also hides the soft keys until the fade-out is reported finished. Every switch
    * to state 15 sets it back to false.
    */
   private static boolean timerDone;

   /**
    * Zero to three dots appended to the loading title, rebuilt on every frame.
    */
   private static String dotsText = "";
   /**
    * Width passed to drawString for the loading title. It stays 0 until first computed and is then
    * kept.
    */
   private static int titleWidth = 0;
   /**
    * Counts setState calls since the last switch, so a delay of 1000 ms or more needs more than
    * one call before the screen changes.
    */
   private static int tickCounter;
   /**
    * Whether rows exist above or below the visible window. These flags reserve room for the arrows
    * in the list layout, control the arrow blinking, and gate the touch zones of
    * updateTouchScroll.
    */
   private static boolean canScrollUp;
   private static boolean canScrollDown;
   /**
    * Row sizes come from the button and arrow images and are measured only on the first setState
    * that switches.
    */
   private static boolean layoutDone = false;

   /**
    * Top y of the current list, or -1 after setState until the next paint places it. The touch
    * helpers ignore the pointer while it is -1.
    */
   private static int listTop;
   /**
    * arrowWidth and arrowHeight hold the size of the vertical scroll arrow sprite. rowHeight is
    * the button height, rowTextOffset is the y of the label inside a row, and rowGap is the space
    * between rows.
    */
   private static int arrowWidth;
   private static int arrowHeight;
   private static int rowHeight;
   private static int rowTextOffset;
   private static int rowGap;
   /**
    * listTotalHeight is the height all rows would need. listHeight is the height actually used,
    * arrows included. listArea is the fixed 224 pixels the list may fill.
    */
   private static int listTotalHeight;
   private static int listHeight;
   private static int listArea;

   /**
    * scrollOffset is the first list row shown and cursorOffset is the cursor position inside the
    * visible window. visibleRows is the number of rows drawn at once and rowCount the number of
    * rows in the list. getSelectedIndex adds the first two.
    */
   private static byte scrollOffset;
   private static byte cursorOffset;
   private static byte visibleRows;
   private static byte rowCount;

   /**
    * Ends the loop in run() so that the teardown after it runs. Only the exit confirmation sets
    * it.
    */
   private static boolean exitRequested = false;
   public static String statusText = "";
   /**
    * Makes state 0 load text file 0 only on its first pass, even though the splash stays in state
    * 0 for two frames.
    */
   private static boolean firstRun = true;
   /**
    * Set when state 15 hands over to play. State 16 then calls SceneDirector.reset once and clears
    * it.
    */
   private static boolean menuPending = false;
   /**
    * Set by hideNotify on the UI thread. run() enters the pause at the start of its next frame, so
    * the switch never lands in the middle of one.
    */
   private static volatile boolean hidePending = false;

   /**
    * Sizes languageIndices as GameAssets.languageCount plus one per optional language plus one,
    * and fills it. Afterwards languageCount always equals the array length, so the menus use it as
    * the count of selectable languages.
    */
   public GameScreen() {
      // Full-screen mode hides the system title and command area, so the 240×400 back buffer can
      // cover the whole canvas.
      this.setFullScreenMode(true);
      backBuffer = Image.createImage(240, 400);
      // Starts from the base count, adds one slot for each optional language that is present, and
      // then one more.
      int languageCount = GameAssets.languageCount;
      if (TextRenderer.hasSecondary) {
         ++languageCount;
      }

      if (TextRenderer.hasTertiary) {
         ++languageCount;
      }

      ++languageCount;
      GameAssets.languageIndices = new int[languageCount];
      GameAssets.languageIndices[0] = 0;
      GameAssets.languageIndices[1] = 1;
      GameAssets.languageIndices[2] = 2;
      ++GameAssets.languageCount;
      if (TextRenderer.hasSecondary) {
         GameAssets.languageIndices[GameAssets.languageCount] = 3;
         ++GameAssets.languageCount;
      }

      if (TextRenderer.hasTertiary) {
         GameAssets.languageIndices[GameAssets.languageCount] = 4;
         ++GameAssets.languageCount;
      }

      // Face, style and size 0 are the MIDP defaults FACE_SYSTEM, STYLE_PLAIN and SIZE_MEDIUM, so
      // this is the plain medium system font.
      TextRenderer.font = Font.getFont(0, 0, 0);
   }

   /**
    * Thread body. It loads records 1 and 2, loops once per frame until exitRequested is set, then
    * tears down and destroys the MIDlet. Each frame runs in a fixed order: the pending hide, the
    * soft-key edges, the per-state input, the choice of soft-key icons, the per-state update, the
    * repaint, the music and the frame pacing.
    */
   public final void run() {
      gameState = 0;
      // Resource records 1 and 2 are read once before the first frame. The teardown after the loop
      // saves both back.
      ResourceLoader.load(1);
      ResourceLoader.load(2);

      while (!exitRequested) {
         try {
            if (hidePending) {
               // The flag is cleared before acting, so a hide that arrives while this frame runs
               // is handled on the next frame.
               hidePending = false;
               // When hidden during play with the dialogue closed, the volume is halved, state 9
               // is entered and text file 0 is loaded. State 14's return to state 2 doubles the
               // volume back.
               if (gameState == 7 && !GameScene.dialogueOpen) {
                  SoundPlayer.setVolume(SoundPlayer.getVolume() >> 1);
                  GameScene.tapped = false;
                  setState((byte)9, 1);
                  GameAssets.loadTextFile(0);
               }
            }

            // All three edges are cleared at the start of every frame, so each can be true for one
            // frame at most.
            upEdge = false;
            rightEdge = false;
            leftEdge = false;
            // Each edge flag turns true only on the first frame its key is held, and the latch
            // resets when the key is released, so a held key triggers once. The left soft key
            // feeds leftEdge and is watched only while a left icon is shown. The right soft key
            // feeds rightEdge in the same way. The menus below treat leftEdge as confirm and
            // rightEdge or upEdge as back.
            if (softKeyLeft != 0) {
               if (!PointerInput.isOnlySoftLeftHeld()) {
                  prevLeft = false;
               } else if (!prevLeft) {
                  prevLeft = true;
                  leftEdge = true;
               }
            }

            if (softKeyRight != 0) {
               if (!PointerInput.isOnlySoftRightHeld()) {
                  prevRight = false;
               } else if (!prevRight) {
                  prevRight = true;
                  rightEdge = true;
               }
            }

            if (!PointerInput.isExtraKeyHeld()) {
               prevUp = false;
            } else if (!prevUp) {
               prevUp = true;
               upEdge = true;
            }

            // Per-state input. The list states share one pattern. Latched up and down keys move
            // the cursor, as do touches on the scroll arrows and presses on the rows. A fresh fire
            // press, a release on the marked row, the confirm soft key or a left icon tap
            // activates the selected row.
            switch (gameState) {
               // Main list. Rows 0 to 4 lead to states 6, 3, 4, 5 and 17. Without a pointer the
               // list has only four rows, and state 17 is reached through the back inputs handled
               // below.
               case 2: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  // Arrow taps are handled first and clear the pointer, so the same tap is not
                  // read again as a row press.
                  updateTouchScroll();
                  // Icon taps are checked before updateTouchCursor, because that method ignores
                  // the pointer while a tap on either icon is pending.
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  // Fire, a release on the marked row, the confirm soft key or a pending tap on
                  // the left icon each activate the row under the cursor.
                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           // Each of these switches sleeps 100 ms inside setState before the new
                           // screen is laid out.
                           setState((byte)6, 100);
                           break;
                        case 1:
                           // Starts the language cycling on the options screen from the language
                           // now in use.
                           selectedIndex = GameAssets.languageIndex;
                           setState((byte)3, 100);
                           break;
                        case 2:
                           setState((byte)4, 100);
                           // Resets the scroll request for the new text page. setState does not
                           // touch this counter, so it has to be cleared here.
                           dialCounter = 0;
                           break;
                        case 3:
                           setState((byte)5, 100);
                           break;
                        case 4:
                           setState((byte)17, 100);
                     }
                  }

                  // A back press on the main list opens the exit confirmation, the same screen as
                  // row 4.
                  if (rightEdge || GameScene.rightIconTapped || upEdge) {
                     setState((byte)17, 100);
                  }
                  break;
               }
               // Options list. Row 0 opens the sound menu and row 1 the language menu, both with
               // pendingState 3 so they return here. Row 2, present only with a pointer, returns
               // to the main list.
               case 3: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  // Left and right act only while row 1 is selected. They change selectedIndex
                  // without applying it to the game.
                  if (!PointerInput.isRightHeld()) {
                     rightHeld = false;
                  } else if (!rightHeld && getSelectedIndex() == 1) {
                     // Row 1 cycles selectedIndex through 0..languageCount-1 in both directions.
                     // Example with languageCount 5: a right step from 4 gives 0, and a left step
                     // from 0 gives -1, which wraps to 4.
                     selectedIndex = (byte)((selectedIndex + 1) % GameAssets.languageCount);
                     rightHeld = true;
                  }

                  if (!PointerInput.isLeftHeld()) {
                     leftHeld = false;
                  } else if (!leftHeld && getSelectedIndex() == 1) {
                     --selectedIndex;
                     if (selectedIndex < 0) {
                        selectedIndex = (byte)(selectedIndex + GameAssets.languageCount);
                     }

                     leftHeld = true;
                  }

                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           pendingState = 3;
                           setState((byte)11, 1);
                           break;
                        case 1:
                           pendingState = 3;
                           setState((byte)10, 1);
                           selectedSlot = selectedIndex = GameAssets.languageIndex;
                           break;
                        case 2:
                           setState((byte)2, 100);
                     }
                  }

                  if (rightEdge || GameScene.rightIconTapped || upEdge) {
                     setState((byte)2, 100);
                  }
                  break;
               }
               // Scrolling text page. The drag delta from PointerInput is compared with half-unit
               // multiples of FixedMath.base. A delta strictly between 0.5 and 3.5 units raises
               // dragNext, and one between 4.5 and 7.5 raises dragPrev. Each fires once per drag
               // thanks to its latch.
               case 4: {
                  FixedMath drag = PointerInput.getDragDelta(0);
                  dragPrev = false;
                  dragNext = false;
                  if (drag.isGreaterThan(FixedMath.base.div(2L)) && drag.isLessThan(FixedMath.base.mul(7L).div(2L))) {
                     if (!downDragHeld) {
                        dragNext = true;
                        downDragHeld = true;
                     }
                  } else {
                     downDragHeld = false;
                  }

                  if (drag.isGreaterThan(FixedMath.base.mul(9L).div(2L)) && drag.isLessThan(FixedMath.base.mul(15L).div(2L))) {
                     if (!upDragHeld) {
                        dragPrev = true;
                        upDragHeld = true;
                     }
                  } else {
                     upDragHeld = false;
                  }

                  if (drag.isGreaterThan(FixedMath.base.mul(5L).div(2L)) && drag.isLessThan(FixedMath.base.mul(11L).div(2L))) {
                     if (!leftDragHeld) {
                        leftDragHeld = true;
                     }
                  } else {
                     leftDragHeld = false;
                  }

                  // This range is the only one made of two pieces: from 0 up to 1.5 units, or
                  // above 6.5 units.
                  if (!drag.isLessThan(FixedMath.ZERO) && drag.isLessThan(FixedMath.base.mul(3L).div(2L))
                     || drag.isGreaterThan(FixedMath.base.mul(13L).div(2L))) {
                     if (!rightDragHeld) {
                        rightDragHeld = true;
                     }
                  } else {
                     rightDragHeld = false;
                  }

                  boolean downPressed = false;
                  boolean upPressed = false;
                  boolean firePressed = false;
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     downPressed = true;
                     downHeld = true;
                  }

                  // Down or a drag in the next range adds one to dialCounter, and up or a drag in
                  // the previous range takes one away. Both in the same frame cancel out.
                  if (downPressed || dragNext) {
                     ++dialCounter;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     upPressed = true;
                     upHeld = true;
                  }

                  if (upPressed || dragPrev) {
                     --dialCounter;
                  }

                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     firePressed = true;
                     fireHeld = true;
                  }

                  // Any tap leaves the page: getTapPosition fills touchPos, and an x other than -1
                  // means a tap was reported.
                  PointerInput.getTapPosition(touchPos);
                  GameScene.checkIconTaps();
                  boolean doSelect = firePressed || touchPos[0] != -1 || rightEdge || GameScene.rightIconTapped || upEdge;
                  if (doSelect) {
                     setState((byte)2, 1);
                  }
                  break;
               }
               // Fixed text page. Fire, any tap, the back soft key, the right icon or the extra
               // key each return to the main list.
               case 5: {
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  PointerInput.getTapPosition(touchPos);
                  GameScene.checkIconTaps();
                  if (selectTapped || touchPos[0] != -1 || rightEdge || GameScene.rightIconTapped || upEdge) {
                     setState((byte)2, 1);
                  }
                  break;
               }
               // This list has four layouts, chosen by GameScene.slotNumber and cue 97. Each
               // layout must match the row count that setState picks for state 6 and the labels
               // that paint draws.
               case 6: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     // With slotNumber above 10, the rows lead to the new-game confirmation (13),
                     // the slot list (12, starting at slot 1) and the main list.
                     if (GameScene.slotNumber > 10) {
                        switch (getSelectedIndex()) {
                           case 0:
                              setState((byte)13, 100);
                              break;
                           case 1:
                              setState((byte)12, 100);
                              GameScene.slotIndex = 1;
                              break;
                           case 2:
                              setState((byte)2, 100);
                        }
                     } else if (GameScene.slotNumber > 1) {
                        switch (getSelectedIndex()) {
                           case 0:
                              setState((byte)15, 100);
                              // Every switch to state 15 from a menu sets the same four things. It
                              // sets the start time that the four-second timer counts from, sets
                              // timerDone to false so the fade is reset once, sets usingSlot, and
                              // pauses the sound.
                              GameScene.pauseStartTime = System.currentTimeMillis();
                              timerDone = false;
                              GameScene.usingSlot = false;
                              SoundPlayer.setPaused(true);
                              break;
                           case 1:
                              setState((byte)13, 100);
                              break;
                           case 2:
                              setState((byte)12, 100);
                              GameScene.slotIndex = 1;
                              break;
                           case 3:
                              setState((byte)2, 100);
                        }
                     } else if (GameScene.getCueId() != 97) {
                        switch (getSelectedIndex()) {
                           case 0:
                              setState((byte)15, 100);
                              GameScene.pauseStartTime = System.currentTimeMillis();
                              timerDone = false;
                              GameScene.usingSlot = false;
                              SoundPlayer.setPaused(true);
                              break;
                           case 1:
                              setState((byte)13, 100);
                              break;
                           case 2:
                              setState((byte)2, 100);
                        }
                     } else {
                        switch (getSelectedIndex()) {
                           case 0:
                              setState((byte)15, 100);
                              GameScene.pauseStartTime = System.currentTimeMillis();
                              timerDone = false;
                              GameScene.usingSlot = false;
                              SoundPlayer.setPaused(true);
                              break;
                           case 1:
                              setState((byte)2, 100);
                        }
                     }
                  }

                  if (rightEdge || GameScene.rightIconTapped || upEdge) {
                     setState((byte)2, 100);
                  }
                  break;
               }
               // During play and its sub-screen, GameScene handles the input.
               case 7:
                  GameScene.updateInput();
                  break;
               case 8:
                  GameScene.pollInput();
                  break;
               // Pause list. Row 0 resumes play. Row 1 opens the sound menu with pendingState 9,
               // so it returns here. Row 2 opens the quit confirmation.
               case 9: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           // Resuming resumes the sound, reloads the images and the text file of
                           // the level slot, and sets both pauseStartTime and levelStartTime to
                           // the current time.
                           setState((byte)7, 1);
                           SoundPlayer.resume();
                           GameAssets.unloadImages();
                           GameAssets.loadImages();
                           GameAssets.loadTextFile(GameScene.getLevelSlot());
                           GameScene.pauseStartTime = GameScene.levelStartTime = System.currentTimeMillis();
                           break;
                        case 1:
                           pendingState = 9;
                           setState((byte)11, 1);
                           break;
                        case 2:
                           setState((byte)14, 1);
                     }
                  }

                  // The up key resumes like row 0, reloading the text file of the level in play:
                  // slotIndex when a slot was chosen from the list, slotNumber otherwise.
                  if (upEdge) {
                     setState((byte)7, 1);
                     SoundPlayer.resume();
                     GameAssets.unloadImages();
                     GameAssets.loadImages();
                     if (GameScene.usingSlot) {
                        GameAssets.loadTextFile(GameScene.slotIndex);
                     } else {
                        GameAssets.loadTextFile(GameScene.slotNumber);
                     }

                     GameScene.pauseStartTime = GameScene.levelStartTime = System.currentTimeMillis();
                  }
                  break;
               }
               // Language menu. When opened from options (pendingState 3) it has a language row
               // and a back row and can scroll. When opened at startup it has only the language
               // row, and each change is applied at once so the labels are redrawn in that
               // language.
               case 10: {
                  if (pendingState == 3) {
                     if (!PointerInput.isDownHeld()) {
                        downHeld = false;
                     } else if (!downHeld) {
                        scrollDown();
                        downHeld = true;
                     }

                     if (!PointerInput.isUpHeld()) {
                        upHeld = false;
                     } else if (!upHeld) {
                        scrollUp();
                        upHeld = true;
                     }
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  // The touch zone is read before consumeTap, which resets touchPos. Zones 0 and 1
                  // are the outer left and right quarters of the button.
                  int touchZone = getTouchZone();
                  boolean tapped = consumeTap(false);
                  boolean rightPressed = false;
                  boolean leftPressed = false;
                  if (!PointerInput.isRightHeld()) {
                     rightHeld = false;
                  } else if (!rightHeld) {
                     rightPressed = true;
                     rightHeld = true;
                  }

                  // A right key press, or a tap on the right quarter of row 0, steps forward
                  // through languageIndices and wraps from the last slot to 0. Clearing the
                  // pointer state and tapped keeps the same tap from also confirming below.
                  if ((rightPressed || touchZone == 1 && tapped) && getSelectedIndex() == 0) {
                     PointerInput.clearPointerState();
                     tapped = false;
                     selectedSlot = (selectedSlot + 1) % GameAssets.languageCount;
                     selectedIndex = (byte)GameAssets.languageIndices[selectedSlot];
                     if (pendingState != 3) {
                        GameAssets.languageIndex = selectedIndex;
                        GameAssets.loadTextFile(0);
                     }
                  }

                  if (!PointerInput.isLeftHeld()) {
                     leftHeld = false;
                  } else if (!leftHeld) {
                     leftPressed = true;
                     leftHeld = true;
                  }

                  if ((leftPressed || touchZone == 0 && tapped) && getSelectedIndex() == 0) {
                     PointerInput.clearPointerState();
                     tapped = false;
                     // Wraps below slot 0 to the last slot, languageCount - 1.
                     --selectedSlot;
                     if (selectedSlot < 0) {
                        selectedSlot = GameAssets.languageCount - 1;
                     }

                     selectedIndex = (byte)GameAssets.languageIndices[selectedSlot];
                     if (pendingState != 3) {
                        GameAssets.languageIndex = selectedIndex;
                        GameAssets.loadTextFile(0);
                     }
                  }

                  boolean firePressed = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     firePressed = true;
                     fireHeld = true;
                  }

                  boolean doAction = firePressed || tapped || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     // From options, confirming row 0 applies the language and reloads text file 0
                     // but stays on this screen. Row 1 goes back to options.
                     if (pendingState == 3) {
                        switch (getSelectedIndex()) {
                           case 0:
                              GameAssets.languageIndex = selectedIndex;
                              GameAssets.loadTextFile(0);
                              PointerInput.clearPointerState();
                              break;
                           case 1:
                              setState(pendingState, 100);
                              if (GameAssets.languageIndex == -1) {
                                 GameAssets.selectSpanish();
                              }
                        }
                     } else {
                        // At startup, confirming moves on to pendingState, the sound menu. It then
                        // sets pendingState to 2, so the sound menu leads to the main list. The
                        // order matters, because setState has already read the old value.
                        setState(pendingState, 100);
                        pendingState = 2;
                        GameAssets.languageIndex = selectedIndex;
                     }
                  }

                  if (rightEdge || GameScene.rightIconTapped || upEdge) {
                     setState(pendingState, 100);
                  }
                  break;
               }
               // Sound menu. Row 0 turns the sound off. Row 1 turns it on and plays cue 3, and
               // also cue 0 unless the menu returns to the pause list. Any confirm then moves to
               // pendingState.
               case 11: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           SoundPlayer.switchSoundOff();
                           break;
                        case 1:
                           SoundPlayer.switchSoundOn();
                           SoundPlayer.playCue((byte)3);
                           if (pendingState != 9) {
                              SoundPlayer.playCue((byte)0);
                           }
                     }

                     setState(pendingState, 1);
                  }
                  break;
               }
               // Slot list. On row 0, left and right choose among slots 1 to slotNumber - 1. Row 1
               // goes back to the state 6 list.
               case 12: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  int touchZone = getTouchZone();
                  boolean tapped = consumeTap(false);
                  boolean rightPressed = false;
                  boolean leftPressed = false;
                  if (!PointerInput.isRightHeld()) {
                     rightHeld = false;
                  } else if (!rightHeld) {
                     rightPressed = true;
                     rightHeld = true;
                  }

                  if ((rightPressed || touchZone == 1 && tapped) && getSelectedIndex() == 0) {
                     PointerInput.clearPointerState();
                     tapped = false;
                     // Wraps past the last slot back to 1. Example with slotNumber 5: slot 4
                     // becomes 5, which equals slotNumber, so it is set to 1.
                     if (++GameScene.slotIndex == GameScene.slotNumber) {
                        GameScene.slotIndex = 1;
                     }
                  }

                  if (!PointerInput.isLeftHeld()) {
                     leftHeld = false;
                  } else if (!leftHeld) {
                     leftPressed = true;
                     leftHeld = true;
                  }

                  if ((leftPressed || touchZone == 0 && tapped) && getSelectedIndex() == 0) {
                     PointerInput.clearPointerState();
                     tapped = false;
                     // Wraps below 1 to the last slot. Example with slotNumber 5: slot 1 becomes
                     // 0, and 0 + 4 gives slot 4.
                     if (--GameScene.slotIndex <= 0) {
                        GameScene.slotIndex += GameScene.slotNumber - 1;
                     }
                  }

                  boolean firePressed = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     firePressed = true;
                     fireHeld = true;
                  }

                  boolean doAction = firePressed || tapped || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           // Loading with usingSlot set to true marks the level as one picked from
                           // this list. The result screen then offers the slot list instead of
                           // advancing the progress.
                           setState((byte)15, 100);
                           GameScene.pauseStartTime = System.currentTimeMillis();
                           timerDone = false;
                           GameScene.usingSlot = true;
                           SoundPlayer.setPaused(true);
                           break;
                        case 1:
                           setState((byte)6, 100);
                     }
                  }

                  if (rightEdge || GameScene.rightIconTapped || upEdge) {
                     setState((byte)6, 100);
                  }
                  break;
               }
               // New-game confirmation. Row 0 returns to the state 6 list. Row 1 starts loading
               // with slotNumber set back to 1 and the cues reset.
               case 13: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           setState((byte)6, 1);
                           break;
                        case 1:
                           setState((byte)15, 100);
                           GameScene.pauseStartTime = System.currentTimeMillis();
                           timerDone = false;
                           GameScene.usingSlot = false;
                           GameScene.slotNumber = 1;
                           GameScene.resetCues();
                           SoundPlayer.setPaused(true);
                     }
                  }
                  break;
               }
               // Quit confirmation reached from the pause list. Row 0 returns to the pause list.
               // Row 1 leaves play for the main list, releasing the scene, resetting SceneDirector
               // and reloading the images.
               case 14: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           setState((byte)9, 1);
                           break;
                        case 1:
                           setState((byte)2, 1);
                           GameScene.releaseResources();
                           SceneDirector.reset();
                           GameAssets.unloadImages();
                           GameAssets.loadImages();
                           SoundPlayer.playCue((byte)0);
                           // Doubles the volume that run() halves when hideNotify interrupts play
                           // into state 9.
                           SoundPlayer.setVolume(SoundPlayer.getVolume() << 1);
                     }
                  }
                  break;
               }
               // Exit confirmation. Row 0 returns to the main list. Row 1 sets exitRequested,
               // which ends the loop once this frame completes.
               case 17: {
                  if (!PointerInput.isDownHeld()) {
                     downHeld = false;
                  } else if (!downHeld) {
                     scrollDown();
                     downHeld = true;
                  }

                  if (!PointerInput.isUpHeld()) {
                     upHeld = false;
                  } else if (!upHeld) {
                     scrollUp();
                     upHeld = true;
                  }

                  updateTouchScroll();
                  GameScene.checkIconTaps();
                  updateTouchCursor();
                  boolean selectTapped = false;
                  if (!PointerInput.isFireHeld()) {
                     fireHeld = false;
                  } else if (!fireHeld) {
                     selectTapped = true;
                     fireHeld = true;
                  }

                  boolean doAction = selectTapped || consumeTap(false) || leftEdge || GameScene.leftIconTapped;
                  if (doAction) {
                     switch (getSelectedIndex()) {
                        case 0:
                           setState((byte)2, 1);
                           break;
                        case 1:
                           exitRequested = true;
                     }
                  }

                  if (upEdge) {
                     setState((byte)2, 1);
                  }
                  break;
               }
               default:
                  break;
            }

            // Soft key icons shown for the current screen
            if (PointerInput.pointerSupported) {
               // With a pointer, icons appear only on the two text pages, during play and its
               // sub-screen, and on the result screen. The menus are driven by touching their rows
               // instead.
               switch (gameState) {
                  case 4:
                  case 5:
                     softKeyRight = 2;
                     softKeyLeft = 0;
                     break;
                  case 7:
                     // During play, the right icon is 5 and the left icon 6 while no dialogue is
                     // open. With a dialogue open, only the right icon 3 shows.
                     if (!GameScene.dialogueOpen) {
                        softKeyRight = 5;
                        softKeyLeft = 6;
                        break;
                     }

                     softKeyRight = 3;
                     softKeyLeft = 0;
                     break;
                  case 8:
                     softKeyRight = 2;
                     softKeyLeft = 0;
                     break;
                  case 16:
                     // On the result screen the right icon is always 4. The left icon 3 is added
                     // when the level was not picked from the slot list and slotNumber is below
                     // 10, or when the ending type is nonzero.
                     if (!GameScene.usingSlot && GameScene.slotNumber < 10 || SceneDirector.getEndingType() != 0) {
                        softKeyRight = 4;
                        softKeyLeft = 3;
                        break;
                     }

                     softKeyRight = 4;
                     softKeyLeft = 0;
                     break;
                  default:
                     softKeyLeft = 0;
                     softKeyRight = 0;
                     break;
               }
            } else {
               // Without a pointer, every list shows icon 1 on the left as confirm. A right icon,
               // 2 or 4, appears on the main list, on options, on the state 6 and slot lists, and
               // on the language menu opened from options.
               switch (gameState) {
                  case 0:
                  case 15:
                     // The splash and the loading screen show no soft keys.
                     softKeyLeft = 0;
                     softKeyRight = 0;
                     break;
                  case 2:
                     softKeyRight = 4;
                     softKeyLeft = 1;
                     break;
                  case 3:
                  case 6:
                  case 12:
                     softKeyRight = 2;
                     softKeyLeft = 1;
                     break;
                  case 4:
                  case 5:
                     softKeyRight = 2;
                     softKeyLeft = 0;
                     break;
                  case 7:
                     if (!GameScene.dialogueOpen) {
                        softKeyRight = 5;
                        softKeyLeft = 6;
                        break;
                     }

                     softKeyRight = 3;
                     softKeyLeft = 0;
                     break;
                  case 8:
                     softKeyRight = 2;
                     softKeyLeft = 0;
                     break;
                  case 9:
                     softKeyRight = 0;
                     softKeyLeft = 1;
                     break;
                  case 10:
                     if (pendingState == 3) {
                        softKeyRight = 2;
                        softKeyLeft = 1;
                        break;
                     }

                     softKeyRight = 0;
                     softKeyLeft = 1;
                     break;
                  case 11:
                  case 13:
                  case 14:
                  case 17:
                     softKeyRight = 0;
                     softKeyLeft = 1;
                     break;
                  case 16:
                     if (!GameScene.usingSlot && GameScene.slotNumber < 10 || SceneDirector.getEndingType() != 0) {
                        softKeyRight = 4;
                        softKeyLeft = 3;
                        break;
                     }

                     softKeyRight = 4;
                     softKeyLeft = 0;
                     break;
                  // Other states keep the ids they already had. setState resets both ids to 0 on
                  // every switch.
                  default:
                     break;
               }
            }

            // Per-state updates, run after the input for this frame has been handled.
            switch (gameState) {
               // Splash screen. If no language is set, it picks the device language, then finds
               // that language's position in languageIndices and asks for the language menu or the
               // sound menu. With the 1000 ms delay, the first call only counts inside setState;
               // the switch happens on the next frame, after a one-second sleep.
               case 0:
                  if (GameAssets.languageIndex == -1) {
                     GameAssets.readLocale();
                     GameAssets.matchLanguage();
                  }

                  // If languageIndex matches no entry, selectedSlot keeps its earlier value, which
                  // is 0 on a first start.
                  for (int i = 0; i < GameAssets.languageCount; i++) {
                     if (GameAssets.languageIndices[i] == GameAssets.languageIndex) {
                        selectedSlot = i;
                        break;
                     }
                  }

                  // With no language found, the language menu opens first and then leads to the
                  // sound menu. Otherwise the sound menu opens directly and then leads to the main
                  // list.
                  if (GameAssets.languageIndex == -1) {
                     pendingState = 11;
                     setState((byte)10, 1000);
                  } else {
                     pendingState = 2;
                     setState((byte)11, 1000);
                  }

                  if (firstRun) {
                     GameAssets.loadTextFile(0);
                     firstRun = false;
                  }

                  // Soft-key positions are computed once, as soon as images are loaded. Left
                  // icons use coverX and right icons use rightX, its mirror about x 120. panelY
                  // sits two thirds of the icon height above the bottom, so a 30-pixel icon gives
                  // 400 - 240/12 = 380. panelX is three quarters of the icon width, 30 for a
                  // 40-pixel icon.
                  if (!softKeysPlaced && GameAssets.assetsLoaded) {
                     int iconWidth = (int)FixedMath.maxOf(
                        FixedMath.divide(GameAssets.softMessageImage.getWidth(), GameAssets.softPauseImage.getWidth()),
                        GameAssets.softNextImage.getWidth()
                     );
                     int iconHeight = (int)FixedMath.maxOf(
                        FixedMath.divide(GameAssets.softMessageImage.getHeight(), GameAssets.softPauseImage.getHeight()),
                        GameAssets.softNextImage.getHeight()
                     );
                     coverY = 371;
                     coverX = (GameAssets.softBackImage.getWidth() >> 1) + 29;
                     rightX = 240 - coverX;
                     panelY = 400 - (iconHeight << 3) / 12;
                     panelX = iconWidth * 9 / 12;
                     softKeysPlaced = true;
                  }
                  break;
               // Play is advanced by GameScene on each frame; its input was read in the first
               // switch.
               case 7:
                  GameScene.updateFrame();
                  break;
               case 8:
                  GameScene.updateSubScreen();
                  break;
               case 9:
                  GameScene.updatePaused();
                  break;
               // Loading screen. For four seconds it moves the skyline and the title dots. It then
               // resets the fade once, advances the fade on each frame, and enters play directly
               // when the fade-in finishes.
               case 15: {
                  SceneDirector.createFadeScreen();
                  if (titleWidth == 0) {
                     // The three extra characters of width leave room for up to three trailing
                     // dots. Example: a 10-character line with a sprite width of 8 gives (10 + 3)
                     // × 8 = 104.
                     titleWidth = (GameAssets.textLines[25].length() + 3) * GameAssets.menuFontSprite.getWidth();
                  }

                  long currentTime = System.currentTimeMillis();
                  if (GameAssets.skylineImage != null) {
                     // The skyline offset is the elapsed time divided by 40 through FixedMath,
                     // taken modulo the skyline width, so the strip repeats seamlessly.
                     titleX = new FixedMath(currentTime - GameScene.pauseStartTime)
                        .div(40L)
                        .toInt() % GameAssets.skylineImage.getWidth();
                  } else {
                     titleX = 0;
                  }

                  // The dots change every 500 ms and cycle every two seconds. From 0 to 499 ms
                  // there are none, from 1500 to 1999 ms there are three, and then the cycle
                  // starts over.
                  int dots = (int)((currentTime - GameScene.pauseStartTime) / 500L % 4L);
                  dotsText = "";

                  for (int i = 0; i < dots; ++i) {
                     dotsText = dotsText + ".";
                  }

                  // The title is only set up here. paint's drawImageText for state 15 draws it at
                  // x 120 - titleWidth / 2.
                  TextRenderer.drawString(
                     GameAssets.textLines[25] + dotsText,
                     GameAssets.menuFontSprite,
                     titleWidth,
                     GameAssets.menuFontSprite.getHeight(),
                     GameAssets.languageIndex
                  );
                  if (currentTime - GameScene.pauseStartTime > 4000L) {
                     if (!timerDone) {
                        SceneDirector.resetFadeScreen();
                        timerDone = true;
                     }

                     SceneDirector.updateFadeScreen();
                     // Play begins once the fade-in finishes. gameState is assigned directly,
                     // skipping setState's sleep and list reset; the images are unloaded, the
                     // level's text file is loaded and SceneDirector loads the midlet's ms_vMain.
                     if (SceneDirector.isFadeInFinished()) {
                        gameState = 7;
                        GameAssets.unloadImages();
                        GameAssets.loadTextFile(GameScene.getLevelSlot());
                        SceneDirector.loadState(SherlockHolmesMidlet.ms_vMain);
                        menuPending = true;
                     }
                  }
                  break;
               }
               // Result screen. Input is acted on only after four seconds. With an ending type of
               // 0, most ways of leaving also stop the fade from advancing on that frame.
               case 16: {
                  if (menuPending) {
                     SceneDirector.reset();
                     menuPending = false;
                  }

                  // Icon taps are checked from the first frame, but they are read only once the
                  // four seconds have passed.
                  GameScene.checkIconTaps();
                  boolean updateFade = true;
                  long currentTime = System.currentTimeMillis();
                  if (GameAssets.skylineImage != null) {
                     titleX = new FixedMath(currentTime - GameScene.pauseStartTime)
                        .div(40L)
                        .toInt() % GameAssets.skylineImage.getWidth();
                  } else {
                     titleX = 0;
                  }

                  if (currentTime - GameScene.pauseStartTime > 4000L) {
                     // Ending type 0 on slot 10, played from the progress and not the list,
                     // moves on to slot 11 and back to state 2. A slotNumber above 10 switches
                     // state 6 to its three-row menu.
                     if (SceneDirector.getEndingType() == 0 && GameScene.slotNumber == 10 && !GameScene.usingSlot) {
                        ++GameScene.slotNumber;
                        GameScene.pauseStartTime = currentTime;
                        timerDone = false;
                        updateFade = false;
                        GameScene.resetCues();
                        ResourceLoader.save(2);
                        setState((byte)2, 1);
                        SoundPlayer.playCue((byte)0);
                     } else if (GameScene.usingSlot) {
                        if (!GameScene.leftIconTapped && !leftEdge) {
                           if (GameScene.rightIconTapped || rightEdge) {
                              setState((byte)12, 1);
                              SoundPlayer.playCue((byte)0);
                              GameScene.pauseStartTime = currentTime;
                              if (SceneDirector.getEndingType() == 0) {
                                 updateFade = false;
                                 ResourceLoader.save(2);
                              }
                           }
                        } else {
                           gameState = 15;
                           GameScene.pauseStartTime = currentTime;
                           timerDone = false;
                           if (SceneDirector.getEndingType() == 0) {
                              updateFade = false;
                              ResourceLoader.save(2);
                           }
                        }
                     } else if (!GameScene.leftIconTapped && !leftEdge) {
                        if (GameScene.rightIconTapped || rightEdge) {
                           GameScene.pauseStartTime = currentTime;
                           if (SceneDirector.getEndingType() == 0) {
                              updateFade = false;
                              GameScene.resetCues();
                              ++GameScene.slotNumber;
                           }

                           ResourceLoader.save(2);
                           setState((byte)6, 1);
                           SoundPlayer.playCue((byte)0);
                        }
                     } else {
                        GameScene.pauseStartTime = currentTime;
                        gameState = 15;
                        timerDone = false;
                        if (SceneDirector.getEndingType() == 0) {
                           updateFade = false;
                           GameScene.resetCues();
                           ++GameScene.slotNumber;
                        }

                        ResourceLoader.save(2);
                     }
                  }

                  if (updateFade) {
                     SceneDirector.updateFadeScreen();
                  }
                  break;
               }
               default:
                  break;
            }

            // serviceRepaints blocks until paint has run, so each frame is drawn from the state
            // just computed before the next input pass starts.
            repaint();
            serviceRepaints();
            // The music is advanced once per frame, and only when the midlet's playMusicMyself
            // flag is set.
            if (SherlockHolmesMidlet.playMusicMyself) {
               SoundPlayer.updateMusic();
            }

            PointerInput.onStop();
            limitFrameRate();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Teardown after exit: the records are saved in the reverse of the order run() loaded them.
      SoundPlayer.release();
      GameAssets.unloadImages();
      GameAssets.clearTextData();
      GameScene.releaseResources();
      SceneDirector.releaseFadeScreen();
      ResourceLoader.save(2);
      ResourceLoader.save(1);
      PointerInput.onStart();
      System.gc();
      // notifyDestroyed reports to the platform that the MIDlet has finished; everything above has
      // already been released and saved.
      SherlockHolmesMidlet.ms_vMIDlet.notifyDestroyed();
   }

   /**
    * Puts the list back on its first row with the window at the top. setState calls it after
    * laying out a new list.
    */
   public static void resetCursor() {
      cursorOffset = 0;
      scrollOffset = 0;
   }

   /**
    * Absolute row index: the first visible row plus the cursor position in the window. Example:
    * scrollOffset 2 and cursorOffset 1 select row 3.
    */
   private static byte getSelectedIndex() {
      return (byte)(scrollOffset + cursorOffset);
   }

   /**
    * Moves the cursor up one row, scrolling the window when the cursor is already on its top row.
    * It stops at row 0 and does not wrap. Example with 2 of 5 rows visible, the window at 2 and
    * the cursor at 0: the window moves to 1, the cursor stays at 0, and row 1 is selected.
    */
   private static void scrollUp() {
      if (cursorOffset == 0 && scrollOffset > 0) {
         --scrollOffset;
      }

      canScrollUp = scrollOffset > 0;
      canScrollDown = scrollOffset + visibleRows < rowCount;
      if (cursorOffset > 0) {
         --cursorOffset;
      }
   }

   /**
    * Mirror of scrollUp. It moves the cursor down, scrolling when the cursor sits on the last
    * visible row and rows remain below, and stops at the last row. Example with 2 of 5 rows
    * visible: from window 0 and cursor 1, the window moves to 1 and row 2 is selected. From window
    * 3 and cursor 1 (row 4), nothing changes.
    */
   private static void scrollDown() {
      if (cursorOffset == visibleRows - 1 && scrollOffset + visibleRows < rowCount) {
         ++scrollOffset;
      }

      canScrollUp = scrollOffset > 0;
      canScrollDown = scrollOffset + visibleRows < rowCount;
      if (cursorOffset < visibleRows - 1) {
         ++cursorOffset;
      }
   }

   /**
    * Turns a tap near the scroll arrows into a one-row scroll. The hit band is 120 ± arrowWidth,
    * twice the drawn width of the arrow. The up zone reaches from half an arrow above listTop to
    * one arrow plus a gap below it, and the down zone mirrors it at the bottom. The cursor is
    * forced to the window edge first so that scrollUp or scrollDown moves the window and not just
    * the cursor. Clearing the pointer stops the tap from also selecting a row.
    */
   private static void updateTouchScroll() {
      PointerInput.getTapPosition(touchPos);
      if (listTop != -1 && (touchPos[0] > 120 - arrowWidth && touchPos[0] < 120 + arrowWidth)) {
         if (canScrollUp
            && touchPos[1] > listTop - (arrowHeight >> 1)
            && touchPos[1] < listTop + arrowHeight + rowGap) {
            cursorOffset = 0;
            scrollUp();
            PointerInput.clearPointerState();
         }

         if (canScrollDown
            && touchPos[1] > listTop + listHeight - arrowHeight - rowGap
            && touchPos[1] < listTop + listHeight + (arrowHeight >> 1)) {
            cursorOffset = (byte)(visibleRows - 1);
            scrollDown();
            PointerInput.clearPointerState();
         }
      }
   }

   /**
    * Reports which outer quarter of the button column the last release fell in, by x only: 0 for
    * the left quarter, 1 for the right, and -1 elsewhere. Example with a 160-pixel button: 40 < x
    * < 80 gives 0, 160 < x < 200 gives 1, and x 100 gives -1.
    */
   private static int getTouchZone() {
      PointerInput.getReleasePosition(touchPos);
      if (touchPos[0] < 120 - (GameAssets.buttonNormalImage.getWidth() >> 2)
         && touchPos[0] > 120 - (GameAssets.buttonNormalImage.getWidth() >> 1)) {
         return 0;
      } else {
         return touchPos[0] > 120 + (GameAssets.buttonNormalImage.getWidth() >> 2)
            && touchPos[0] < 120 + (GameAssets.buttonNormalImage.getWidth() >> 1)
            ? 1
            : -1;
      }
   }

   /**
    * Moves the cursor to the row under the pointer, using the drag position first and the press
    * position otherwise. Only the button column at y 350 or above counts; the soft-key icons sit
    * lower, at y 371. The result is clamped to 0..visibleRows-1, and nothing happens while an icon
    * tap is pending.
    */
   private static void updateTouchCursor() {
      if (!GameScene.leftIconTapped && !GameScene.rightIconTapped) {
         PointerInput.getDragPosition(touchPos);
         if (listTop != -1 && touchPos[1] <= 350
            && touchPos[0] > 120 - (GameAssets.buttonNormalImage.getWidth() >> 1)
            && touchPos[0] < 120 + (GameAssets.buttonNormalImage.getWidth() >> 1)) {
            int contentTop = listTop + (canScrollDown || canScrollUp ? arrowHeight + rowGap : 0);
            // Each row and the gap after it share one band. Example with 40-pixel rows, 20-pixel
            // gaps and no arrows: a y 75 pixels below listTop gives 75 / 60 = 1, which is row 1.
            int selected = (touchPos[1] - contentTop) / (rowHeight + rowGap);
            if (selected < 0) {
               selected = 0;
            }

            if (selected >= visibleRows) {
               selected = visibleRows - 1;
            }

            cursorOffset = (byte)selected;
         } else {
            // When the drag position is not inside the column, the press position is tested in the
            // same way.
            PointerInput.getPressPosition(touchPos);
            if (listTop != -1 && touchPos[1] <= 350
               && touchPos[0] > 120 - (GameAssets.buttonNormalImage.getWidth() >> 1)
               && touchPos[0] < 120 + (GameAssets.buttonNormalImage.getWidth() >> 1)) {
               int contentTop = listTop + (canScrollDown || canScrollUp ? arrowHeight + rowGap : 0);
               int selected = (touchPos[1] - contentTop) / (rowHeight + rowGap);
               if (selected < 0) {
                  selected = 0;
               }

               if (selected >= visibleRows) {
                  selected = visibleRows - 1;
               }

               cursorOffset = (byte)selected;
            }
         }
      }
   }

   /**
    * Reports whether a release inside the button column, at y 350 or above, lands on the row the
    * cursor already marks. updateTouchCursor moves the cursor on press and drag, so a release on
    * that same row activates it. Returns false while an icon tap is pending or before the list
    * is laid out.
    */
   private static boolean consumeTap(boolean ignored) {
      if (GameScene.leftIconTapped || GameScene.rightIconTapped) {
         return false;
      } else {
         PointerInput.getReleasePosition(touchPos);
         long halfButton = GameAssets.buttonNormalImage.getWidth() >> 1;
         if (listTop != -1 && touchPos[1] <= 350
            && FixedMath.abs(touchPos[0] - 120) < halfButton
            && !GameScene.leftIconTapped
            && !GameScene.rightIconTapped) {
            int contentTop = listTop + (canScrollDown || canScrollUp ? arrowHeight + rowGap : 0);
            int selected = (touchPos[1] - contentTop) / (rowHeight + rowGap);
            // Integer division rounds toward zero, so this step makes a y just above the rows give
            // -1 rather than row 0. Example: 10 pixels above contentTop gives 0 - 1 = -1, which
            // never matches the cursor. A release below the last visible row gives an index at or
            // past visibleRows, which cannot match either.
            selected -= touchPos[1] - contentTop < 0 ? 1 : 0;
            // touchPos is reset so that later code in the same frame finds no tap in it.
            touchPos[1] = -1;
            touchPos[0] = -1;
            return selected == cursorOffset;
         } else {
            return false;
         }
      }
   }

   /**
    * Draws the up and down arrows while they apply, each visible for 250 ms of every 500. For
    * lists placed at 238 - listHeight / 2, the value 126 + (224 - listHeight) / 2 equals listTop
    * to within a pixel. The up arrow therefore sits at the top of the list and the down arrow ends
    * at its bottom.
    */
   private static void drawScrollArrows(Graphics g) {
      if (canScrollUp && System.currentTimeMillis() % 500L < 250L) {
         GameAssets.arrowVerSprite.setFrame(0);
         GameAssets.arrowVerSprite.setPosition(120 - (arrowWidth >> 1), 126 + (listArea - listHeight >> 1));
         GameAssets.arrowVerSprite.paint(g);
      }

      if (canScrollDown && System.currentTimeMillis() % 500L < 250L) {
         GameAssets.arrowVerSprite.setFrame(1);
         GameAssets.arrowVerSprite.setPosition(
            120 - (arrowWidth >> 1), 126 + (listArea - listHeight >> 1) + listHeight - arrowHeight
         );
         GameAssets.arrowVerSprite.paint(g);
      }
   }

   /**
    * Draws the frame for gameState into the back buffer, then the soft keys, then copies the
    * buffer to the canvas. run() triggers it through repaint and serviceRepaints. The first paint
    * of a list after setState fixes listTop.
    */
   public final void paint(Graphics g) {
      Graphics ga = backBuffer.getGraphics();
      ga.setClip(0, 0, 240, 400);
      switch (gameState) {
         case 0:
            // The splash fills the screen white and draws the logo centred. Anchor 3 is HCENTER |
            // VCENTER.
            GameAssets.loadImages();
            ga.setColor(255, 255, 255);
            ga.fillRect(0, 0, 240, 400);
            ga.drawImage(GameAssets.logoImage, 120, 200, 3);
            break;
         case 2: {
            drawBackdrop(ga, true);
            // listTop is fixed here, on the first paint after setState, so that the list is
            // centred on y 238.
            if (listTop == -1) {
               listTop = 238 - (listHeight >> 1);
            }

            // When the list scrolls, the rows move down by one arrow and one gap to leave room for
            // the up arrow.
            int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

            for (int i = 0; i < visibleRows; i++) {
               // The cursor row blinks between the normal and the selected button, each shown for
               // 325 ms of a 650 ms cycle.
               if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
                  ga.drawImage(
                     GameAssets.buttonNormalImage,
                     120,
                     listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
                     3
                  );
               } else {
                  ga.drawImage(
                     GameAssets.buttonSelectedImage,
                     120,
                     listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
                     3
                  );
               }

               // Each label goes to drawString, which takes no Graphics, and is then painted by
               // drawImageText, which takes no text, at the row's text offset.
               switch (scrollOffset + i) {
                  case 0:
                     TextRenderer.drawString(
                        GameAssets.textLines[0], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
                     break;
                  case 1:
                     TextRenderer.drawString(
                        GameAssets.textLines[1], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
                     break;
                  case 2:
                     TextRenderer.drawString(
                        GameAssets.textLines[2], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
                     break;
                  case 3:
                     TextRenderer.drawString(
                        GameAssets.textLines[3], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
                     break;
                  case 4:
                     TextRenderer.drawString(
                        GameAssets.textLines[4], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
               }

               TextRenderer.drawImageText(
                  ga,
                  GameAssets.menuFontSprite,
                  120,
                  listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
                  (byte)1,
                  GameAssets.languageIndex
               );
            }

            drawScrollArrows(ga);
            break;
         }
         case 3: {
            drawBackdrop(ga, false);
            if (listTop == -1) {
               listTop = 238 - (listHeight >> 1);
            }

            int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

            for (int i = 0; i < visibleRows; i++) {
               if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
                  ga.drawImage(
                     GameAssets.buttonNormalImage,
                     120,
                     listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
                     3
                  );
               } else {
                  ga.drawImage(
                     GameAssets.buttonSelectedImage,
                     120,
                     listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
                     3
                  );
               }

               switch (scrollOffset + i) {
                  case 0:
                     TextRenderer.drawString(
                        GameAssets.textLines[9], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
                     break;
                  case 1:
                     TextRenderer.drawString(
                        GameAssets.textLines[10], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
                     break;
                  case 2:
                     TextRenderer.drawString(
                        GameAssets.textLines[8], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                     );
               }

               TextRenderer.drawImageText(
                  ga,
                  GameAssets.menuFontSprite,
                  120,
                  listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
                  (byte)1,
                  GameAssets.languageIndex
               );
            }

            drawScrollArrows(ga);
            TextRenderer.drawString(
               GameAssets.textLines[1], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
            );
            drawTitleBanner(ga, GameAssets.textLines[1], GameAssets.menuFontSprite.getWidth());
            TextRenderer.drawImageText(
               ga, GameAssets.menuFontSprite, 120, 96, (byte)1, GameAssets.languageIndex
            );
            break;
         }
         case 4: {
            drawBackdrop(ga, false);
            int HEADER_Y = 18 + GameAssets.horBarImage.getHeight() + GameAssets.menuFontSprite.getHeight();
            int FOOTER_Y = 376 - GameAssets.softBaseImage.getHeight() - GameAssets.horBarImage.getHeight();
            int TEXT_AREA_CENTER_Y = HEADER_Y + ((FOOTER_Y - HEADER_Y) >> 1);
            drawFrame(ga, 15, 6 + GameAssets.horBarImage.getHeight(), 210, 382 - GameAssets.softBaseImage.getHeight() - (GameAssets.horBarImage.getHeight() << 1));
            TextRenderer.drawString(
               GameAssets.textLines[2], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
            );
            TextRenderer.drawImageText(
               ga,
               GameAssets.menuFontSprite,
               120,
               6 + GameAssets.horBarImage.getHeight() + (GameAssets.menuFontSprite.getHeight() >> 1),
               (byte)1,
               GameAssets.languageIndex
            );
            TextRenderer.drawString(
               GameAssets.textLines[PointerInput.pointerSupported ? 34 : 12],
               GameAssets.dialogFontSprite,
               195,
               FOOTER_Y - HEADER_Y,
               GameAssets.languageIndex
            );
            // The scroll request gathered by run() is handed to TextRenderer, and the value it
            // returns is stored back.
            dialCounter = TextRenderer.updateScroll(dialCounter);
            TextRenderer.drawImageText(
               ga,
               GameAssets.dialogFontSprite,
               120,
               TEXT_AREA_CENTER_Y - (TextRenderer.itemHeight >> 1),
               (byte)1,
               GameAssets.languageIndex
            );
            // Triangles 12 pixels wide and centred on x 120 mark that more text lies above or
            // below. They sit 6 pixels beyond the text block and blink like the list arrows.
            int scrollArrowCenterY = TEXT_AREA_CENTER_Y - (TextRenderer.itemHeight >> 1);
            int ARROW_OFFSET = 6;
            if (!TextRenderer.isAtTop() && System.currentTimeMillis() % 500L < 250L) {
               ga.setColor(207, 224, 224);
               ga.fillTriangle(
                  114, scrollArrowCenterY - ARROW_OFFSET, 126, scrollArrowCenterY - ARROW_OFFSET, 120, scrollArrowCenterY - ARROW_OFFSET - (int)FixedMath.divide(12L, 3L)
               );
            }

            if (!TextRenderer.isAtBottom() && System.currentTimeMillis() % 500L < 250L) {
               ga.setColor(207, 224, 224);
               ga.fillTriangle(
                  114,
                  scrollArrowCenterY + TextRenderer.itemHeight + ARROW_OFFSET,
                  126,
                  scrollArrowCenterY + TextRenderer.itemHeight + ARROW_OFFSET,
                  120,
                  scrollArrowCenterY + TextRenderer.itemHeight + ARROW_OFFSET + (int)FixedMath.divide(12L, 3L)
               );
            }
            break;
         }
         case 5: {
            drawBackdrop(ga, false);
            int HEADER_Y = 18 + GameAssets.horBarImage.getHeight() + GameAssets.menuFontSprite.getHeight();
            int FOOTER_Y = 376 - GameAssets.softBaseImage.getHeight() - GameAssets.horBarImage.getHeight();
            int TEXT_AREA_CENTER_Y = HEADER_Y + ((FOOTER_Y - HEADER_Y) >> 1);
            int LINE_SPACING = GameAssets.dialogFontSprite.getHeight() << 1;
            drawFrame(ga, 15, 6 + GameAssets.horBarImage.getHeight(), 210, 382 - GameAssets.softBaseImage.getHeight() - (GameAssets.horBarImage.getHeight() << 1));
            TextRenderer.drawString(
               GameAssets.textLines[3], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
            );
            TextRenderer.drawImageText(
               ga,
               GameAssets.menuFontSprite,
               120,
               6 + GameAssets.horBarImage.getHeight() + (GameAssets.menuFontSprite.getHeight() >> 1),
               (byte)1,
               GameAssets.languageIndex
            );
            TextRenderer.drawString(
               GameAssets.textLines[13], GameAssets.dialogFontSprite, 240, GameAssets.dialogFontSprite.getHeight(), GameAssets.languageIndex
            );
            TextRenderer.drawImageText(
               ga,
               GameAssets.dialogFontSprite,
               120,
               TEXT_AREA_CENTER_Y - LINE_SPACING - (LINE_SPACING >> 1) - (GameAssets.dialogFontSprite.getHeight() >> 1),
               (byte)1,
               GameAssets.languageIndex
            );
            TextRenderer.drawString(
               GameAssets.textLines[14] + LanguageSettings.version,
               GameAssets.dialogFontSprite,
               240,
               GameAssets.dialogFontSprite.getHeight(),
               GameAssets.languageIndex
            );
            TextRenderer.drawImageText(
               ga,
               GameAssets.dialogFontSprite,
               120,
               TEXT_AREA_CENTER_Y - (LINE_SPACING >> 1) - (GameAssets.dialogFontSprite.getHeight() >> 1),
               (byte)1,
               GameAssets.languageIndex
            );
            TextRenderer.drawString(
               GameAssets.textLines[15], GameAssets.dialogFontSprite, 240, GameAssets.dialogFontSprite.getHeight(), GameAssets.languageIndex
            );
            TextRenderer.drawImageText(
               ga,
               GameAssets.dialogFontSprite,
               120,
               TEXT_AREA_CENTER_Y + (LINE_SPACING >> 1) - (GameAssets.dialogFontSprite.getHeight() >> 1),
               (byte)1,
               GameAssets.languageIndex
            );
            TextRenderer.drawString(
               GameAssets.textLines[16], GameAssets.dialogFontSprite, 240, GameAssets.dialogFontSprite.getHeight() * 3, GameAssets.languageIndex
            );
            TextRenderer.drawImageText(
               ga,
               GameAssets.dialogFontSprite,
               120,
               TEXT_AREA_CENTER_Y + LINE_SPACING + (LINE_SPACING >> 1) - (GameAssets.dialogFontSprite.getHeight() >> 1),
               (byte)1,
               GameAssets.languageIndex
            );
            break;
         }
         // The labels follow the same four layouts as the state 6 input in run(), chosen by
         // slotNumber and cue 97.
         case 6: {
            drawBackdrop(ga, true);
            if (listTop == -1) {
               listTop = 238 - (listHeight >> 1);
            }

            int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

            for (int i = 0; i < visibleRows; i++) {
               if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
                  ga.drawImage(
                     GameAssets.buttonNormalImage,
                     120,
                     listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
                     3
                  );
               } else {
                  ga.drawImage(
                     GameAssets.buttonSelectedImage,
                     120,
                     listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
                     3
                  );
               }

               int sel = scrollOffset + i;
               if (GameScene.slotNumber > 10) {
                  switch (sel) {
                     case 0:
                        TextRenderer.drawString(
                           GameAssets.textLines[6], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 1:
                        TextRenderer.drawString(
                           GameAssets.textLines[7], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 2:
                        TextRenderer.drawString(
                           GameAssets.textLines[8], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                  }
               } else if (GameScene.slotNumber > 1) {
                  switch (sel) {
                     case 0:
                        TextRenderer.drawString(
                           GameAssets.textLines[5], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 1:
                        TextRenderer.drawString(
                           GameAssets.textLines[6], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 2:
                        TextRenderer.drawString(
                           GameAssets.textLines[7], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 3:
                        TextRenderer.drawString(
                           GameAssets.textLines[8], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                  }
               } else if (GameScene.getCueId() != 97) {
                  switch (sel) {
                     case 0:
                        TextRenderer.drawString(
                           GameAssets.textLines[5], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 1:
                        TextRenderer.drawString(
                           GameAssets.textLines[6], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 2:
                        TextRenderer.drawString(
                           GameAssets.textLines[8], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                  }
               } else {
                  switch (sel) {
                     case 0:
                        TextRenderer.drawString(
                           GameAssets.textLines[6], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                        break;
                     case 1:
                        TextRenderer.drawString(
                           GameAssets.textLines[8], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
                        );
                  }
               }

               TextRenderer.drawImageText(
                  ga,
                  GameAssets.menuFontSprite,
                  120,
                  listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
                  (byte)1,
                  GameAssets.languageIndex
               );
            }

            drawScrollArrows(ga);
            break;
         }
         // GameScene draws both play and its sub-screen.
         case 7:
         case 8:
            GameScene.render(ga);
            break;
         case 9:
            drawPauseMenu(ga);
            break;
         case 10:
            drawLanguageMenu(ga);
            break;
         case 11:
            drawSoundMenu(ga);
            break;
         case 12:
            drawMissionMenu(ga);
            break;
         case 13:
            drawNewGameMenu(ga);
            break;
         case 14:
            drawQuitMenu(ga);
            break;
         // Loading screen. It fills the screen black and draws the skyline twice, at titleX and at
         // titleX minus its width, so the strip tiles as it moves. It then draws the title set up
         // in run(), and the fade overlay last.
         case 15:
            ga.setClip(0, 0, 240, 400);
            ga.setColor(0, 0, 0);
            ga.fillRect(0, 0, 240, 400);
            if (GameAssets.skylineImage != null) {
               ga.drawImage(GameAssets.skylineImage, titleX, 400 - GameAssets.skylineImage.getHeight(), 0);
               ga.drawImage(GameAssets.skylineImage, titleX - GameAssets.skylineImage.getWidth(), 400 - GameAssets.skylineImage.getHeight(), 0);
            }

            TextRenderer.drawImageText(
               ga,
               GameAssets.menuFontSprite,
               120 - (titleWidth >> 1),
               200 - (GameAssets.menuFontSprite.getHeight() >> 1),
               (byte)0,
               GameAssets.languageIndex
            );
            SceneDirector.drawFadeScreen(ga);
            break;
         case 16:
            ga.setClip(0, 0, 240, 400);
            ga.setColor(0, 0, 0);
            ga.fillRect(0, 0, 240, 400);
            if (GameAssets.skylineImage != null) {
               ga.drawImage(GameAssets.skylineImage, titleX, 400 - GameAssets.skylineImage.getHeight(), 0);
               ga.drawImage(GameAssets.skylineImage, titleX - GameAssets.skylineImage.getWidth(), 400 - GameAssets.skylineImage.getHeight(), 0);
            }

            TextRenderer.drawString(
               GameAssets.textLines[19] + " " + GameScene.getLevelSlot(),
               GameAssets.menuFontSprite,
               240,
               GameAssets.menuFontSprite.getHeight(),
               GameAssets.languageIndex
            );
            TextRenderer.drawImageText(
               ga, GameAssets.menuFontSprite, 120, 66, (byte)1, GameAssets.languageIndex
            );
            if (SceneDirector.getEndingType() == 0) {
               TextRenderer.drawString(
                  GameAssets.textLines[26], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
               );
            } else {
               TextRenderer.drawString(
                  GameAssets.textLines[27], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
               );
            }

            TextRenderer.drawImageText(
               ga, GameAssets.menuFontSprite, 120, 133, (byte)1, GameAssets.languageIndex
            );
            switch (SceneDirector.getEndingType()) {
               case 0:
                  TextRenderer.drawString(
                     GameAssets.textLines[31],
                     GameAssets.dialogFontSprite,
                     210,
                     GameAssets.menuFontSprite.getHeight() << 3,
                     GameAssets.languageIndex
                  );
                  break;
               case 1:
                  TextRenderer.drawString(
                     GameAssets.textLines[28],
                     GameAssets.dialogFontSprite,
                     210,
                     GameAssets.menuFontSprite.getHeight() << 3,
                     GameAssets.languageIndex
                  );
                  break;
               case 2:
                  TextRenderer.drawString(
                     GameAssets.textLines[29],
                     GameAssets.dialogFontSprite,
                     210,
                     GameAssets.menuFontSprite.getHeight() << 3,
                     GameAssets.languageIndex
                  );
                  break;
               case 3:
                  TextRenderer.drawString(
                     GameAssets.textLines[30],
                     GameAssets.dialogFontSprite,
                     210,
                     GameAssets.menuFontSprite.getHeight() << 3,
                     GameAssets.languageIndex
                  );
            }

            if (SceneDirector.getEndingType() == 0) {
               TextRenderer.drawImageText(
                  ga, GameAssets.dialogFontSprite, 15, 266, (byte)0, GameAssets.languageIndex
               );
               TextRenderer.drawString(
                  "" + GameScene.score,
                  GameAssets.dialogFontSprite,
                  210,
                  GameAssets.menuFontSprite.getHeight() << 2,
                  GameAssets.languageIndex
               );
               TextRenderer.drawImageText(
                  ga, GameAssets.dialogFontSprite, 225, 266, (byte)2, GameAssets.languageIndex
               );
            } else {
               TextRenderer.drawImageText(
                  ga, GameAssets.dialogFontSprite, 120, 266, (byte)1, GameAssets.languageIndex
               );
            }

            SceneDirector.drawFadeScreen(ga);
            break;
         case 17:
            drawExitMenu(ga);
            break;
         default:
            break;
      }

      // Soft keys are drawn unless the loading fade is running, that is while timerDone is set and
      // the fade-out is not finished. On the result screen they appear only after its four
      // seconds.
      if ((!timerDone || SceneDirector.isFadeOutFinished())
         && (gameState != 16 || gameState == 16 && System.currentTimeMillis() - GameScene.pauseStartTime > 4000L)) {
         if (softKeyLeft != 0) {
            Image softIcon = getIconImage(softKeyLeft);
            int shakeX = 0;
            int shakeY = 0;
            if (softIcon != null
               && gameState == 7
               && !GameScene.dialogueOpen
               && GameScene.taskActive
               && System.currentTimeMillis() % 2000L > 1000L) {
               // During play with the dialogue closed, the icon jitters in the second half of each
               // two-second cycle. Random.nextInt() % n can be negative, so each offset ranges
               // over ±(n-1), where n is a quarter of the icon size.
               shakeY = GameScene.random.nextInt() % (softIcon.getHeight() >> 2);
               shakeX = GameScene.random.nextInt() % (softIcon.getWidth() >> 2);
            }

            // Play (7) draws the icons without the backing image. The sub-screen (8) uses the
            // panel positions, one pixel higher for the backing image.
            if (gameState != 7 && GameAssets.softBaseImage != null) {
               if (gameState != 8) {
                  ga.drawImage(GameAssets.softBaseImage, coverX + shakeY, coverY + shakeX, 3);
               } else {
                  ga.drawImage(GameAssets.softBaseImage, panelX + shakeY, panelY - 1 + shakeX, 3);
               }
            }

            if (softIcon != null) {
               if (gameState != 7 && gameState != 8) {
                  ga.drawImage(softIcon, coverX - (softIcon.getWidth() >> 1) + shakeY, coverY - (softIcon.getHeight() >> 1) + shakeX + 1, 0);
               } else {
                  ga.drawImage(softIcon, panelX - (softIcon.getWidth() >> 1) + shakeY, panelY - (softIcon.getHeight() >> 1) + shakeX, 0);
               }
            }
         }

         if (softKeyRight != 0) {
            Image softIcon = getIconImage(softKeyRight);
            if (gameState != 7 && GameAssets.softBaseImage != null) {
               if (gameState != 8) {
                  ga.drawImage(GameAssets.softBaseImage, rightX, coverY, 3);
               } else {
                  ga.drawImage(GameAssets.softBaseImage, 240 - panelX, panelY - 1, 3);
               }
            }

            if (softIcon != null) {
               if (gameState != 7 && gameState != 8) {
                  ga.drawImage(softIcon, rightX - (softIcon.getWidth() >> 1), coverY - (softIcon.getHeight() >> 1) + 1, 0);
               } else {
                  ga.drawImage(softIcon, 240 - panelX - (softIcon.getWidth() >> 1), panelY - (softIcon.getHeight() >> 1), 0);
               }
            }
         }
      }

      // On a canvas that is not 240 wide, the buffer is drawn with transform 6, the MIDP
      // TRANS_ROT270, so it comes out 400 wide and 240 tall.
      if (getWidth() != 240) {
         g.drawRegion(backBuffer, 0, 0, 240, 400, 6, 0, 0, 0);
      } else {
         g.drawRegion(backBuffer, 0, 0, 240, 400, 0, 0, 0, 0);
      }
   }

   /**
    * Tiles patternImage over the screen, from 0 up to 240 and 400 inclusive so the right and
    * bottom edges are covered. It then adds the left, bottom and right frame pieces anchored to
    * the bottom edge (36 is BOTTOM | LEFT, 40 is BOTTOM | RIGHT). When showTitle is set it also
    * draws the title image top-centred at (120, 6).
    */
   private static void drawBackdrop(Graphics g, boolean showTitle) {
      Image pattern = GameAssets.patternImage;
      g.setClip(0, 0, 240, 400);

      for (int x = 0; x <= 240; x += pattern.getWidth()) {
         for (int y = 0; y <= 400; y += pattern.getHeight()) {
            g.drawImage(pattern, x, y, 0);
         }
      }

      g.setClip(0, 0, 240, 400);
      g.setClip(0, g.getClipY(), 240, g.getClipHeight());
      g.drawImage(GameAssets.frameBottomImage, GameAssets.frameLeftImage.getWidth(), 400, 36);
      g.drawImage(GameAssets.frameLeftImage, 0, 400, 36);
      g.drawImage(GameAssets.frameRightImage, 240, 400, 40);
      if (showTitle) {
         g.setClip(0, 0, 240, 400);
         g.drawImage(GameAssets.titleImage, 120, 6, 17);
      }
   }

   /**
    * Frames a title centred on x 120 and y 96, two glyphs tall. The width is the character count
    * times charWidth plus 24, capped at 216 so that 12 pixels stay free on each side. Example: 10
    * characters of width 12 give 144, so the frame starts at x 48.
    */
   private static void drawTitleBanner(Graphics g, String title, int charWidth) {
      int width = title.length() * charWidth + 24;
      if (width > 216) {
         width = 216;
      }

      drawFrame(
         g,
         120 - (width >> 1),
         96 - (GameAssets.menuFontSprite.getHeight() >> 1),
         width,
         GameAssets.menuFontSprite.getHeight() << 1
      );
   }

   private static void drawPauseMenu(Graphics g) {
      drawBackdrop(g, true);
      if (listTop == -1) {
         listTop = 238 - (listHeight >> 1);
      }

      int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

      for (int i = 0; i < visibleRows; i++) {
         if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
            g.drawImage(
               GameAssets.buttonNormalImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         } else {
            g.drawImage(
               GameAssets.buttonSelectedImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         }

         switch (scrollOffset + i) {
            case 0:
               TextRenderer.drawString(
                  GameAssets.textLines[5], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
               );
               break;
            case 1:
               TextRenderer.drawString(
                  GameAssets.textLines[9], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
               );
               break;
            case 2:
               TextRenderer.drawString(
                  GameAssets.textLines[17], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
               );
         }

         TextRenderer.drawImageText(
            g,
            GameAssets.menuFontSprite,
            120,
            listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
            (byte)1,
            GameAssets.languageIndex
         );
      }

      drawScrollArrows(g);
   }

   private static void drawLabel(int index) {
      switch (index) {
         case 0:
            TextRenderer.drawString(
               GameAssets.textLines[20], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
            );
            return;
         case 1:
            TextRenderer.drawString(
               GameAssets.textLines[21], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
            );
         default:
      }
   }

   private static void drawSoundMenu(Graphics g) {
      drawBackdrop(g, false);
      if (listTop == -1) {
         listTop = 238 - (listHeight >> 1);
      }

      int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

      for (int i = 0; i < visibleRows; i++) {
         if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
            g.drawImage(
               GameAssets.buttonNormalImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         } else {
            g.drawImage(
               GameAssets.buttonSelectedImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         }

         drawLabel(scrollOffset + i);
         TextRenderer.drawImageText(
            g,
            GameAssets.menuFontSprite,
            120,
            listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
            (byte)1,
            GameAssets.languageIndex
         );
      }

      drawScrollArrows(g);
      TextRenderer.drawString(
         GameAssets.textLines[23], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
      );
      drawTitleBanner(g, GameAssets.textLines[23], GameAssets.menuFontSprite.getWidth());
      TextRenderer.drawImageText(
         g, GameAssets.menuFontSprite, 120, 96, (byte)1, GameAssets.languageIndex
      );
   }

   private static void drawExitMenu(Graphics g) {
      drawBackdrop(g, false);
      if (listTop == -1) {
         listTop = 250 - (listHeight >> 1);
      }

      int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

      for (int i = 0; i < visibleRows; i++) {
         if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
            g.drawImage(
               GameAssets.buttonNormalImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         } else {
            g.drawImage(
               GameAssets.buttonSelectedImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         }

         drawLabel(scrollOffset + i);
         TextRenderer.drawImageText(
            g,
            GameAssets.menuFontSprite,
            120,
            listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
            (byte)1,
            GameAssets.languageIndex
         );
      }

      drawScrollArrows(g);
      TextRenderer.drawString(
         GameAssets.textLines[33], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
      );
      drawTitleBanner(g, GameAssets.textLines[33], GameAssets.menuFontSprite.getWidth());
      TextRenderer.drawImageText(
         g, GameAssets.menuFontSprite, 120, 96, (byte)1, GameAssets.languageIndex
      );
   }

   private static void drawNewGameMenu(Graphics g) {
      drawBackdrop(g, false);
      TextRenderer.drawString(
         GameAssets.textLines[18], GameAssets.dialogFontSprite, 195, 400, GameAssets.languageIndex
      );
      drawFrame(g, 15, 96, 210, 30 + TextRenderer.itemHeight + 6);
      TextRenderer.drawString(
         GameAssets.textLines[32], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
      );
      TextRenderer.drawImageText(
         g, GameAssets.menuFontSprite, 120, 96, (byte)1, GameAssets.languageIndex
      );
      TextRenderer.drawString(
         GameAssets.textLines[18], GameAssets.dialogFontSprite, 195, 400, GameAssets.languageIndex
      );
      TextRenderer.drawImageText(
         g, GameAssets.dialogFontSprite, 120, 126, (byte)1, GameAssets.languageIndex
      );
      if (listTop == -1) {
         // Centres the list in the area below the prompt. Example with itemHeight 40 and
         // listHeight 100: 126 + 40 + 25 + (274 - 40 - 50) / 2 - 50 = 233.
         listTop = 126
            + TextRenderer.itemHeight
            + 25
            + (274 - TextRenderer.itemHeight - 50 >> 1)
            - (listHeight >> 1);
      }

      int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

      for (int i = 0; i < visibleRows; i++) {
         if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
            g.drawImage(
               GameAssets.buttonNormalImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         } else {
            g.drawImage(
               GameAssets.buttonSelectedImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         }

         drawLabel(scrollOffset + i);
         TextRenderer.drawImageText(
            g,
            GameAssets.menuFontSprite,
            120,
            listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
            (byte)1,
            GameAssets.languageIndex
         );
      }

      drawScrollArrows(g);
   }

   private static void drawQuitMenu(Graphics g) {
      drawBackdrop(g, false);
      TextRenderer.drawString(
         GameAssets.textLines[22], GameAssets.dialogFontSprite, 195, 400, GameAssets.languageIndex
      );
      drawFrame(g, 15, 96, 210, 30 + TextRenderer.itemHeight + 6);
      TextRenderer.drawString(
         GameAssets.textLines[32], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
      );
      TextRenderer.drawImageText(
         g, GameAssets.menuFontSprite, 120, 96, (byte)1, GameAssets.languageIndex
      );
      TextRenderer.drawString(
         GameAssets.textLines[22], GameAssets.dialogFontSprite, 195, 400, GameAssets.languageIndex
      );
      TextRenderer.drawImageText(
         g, GameAssets.dialogFontSprite, 120, 126, (byte)1, GameAssets.languageIndex
      );
      if (listTop == -1) {
         listTop = 126
            + TextRenderer.itemHeight
            + 25
            + (274 - TextRenderer.itemHeight - 50 >> 1)
            - (listHeight >> 1);
      }

      int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

      for (int i = 0; i < visibleRows; i++) {
         if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
            g.drawImage(
               GameAssets.buttonNormalImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         } else {
            g.drawImage(
               GameAssets.buttonSelectedImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         }

         drawLabel(scrollOffset + i);
         TextRenderer.drawImageText(
            g,
            GameAssets.menuFontSprite,
            120,
            listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
            (byte)1,
            GameAssets.languageIndex
         );
      }

      drawScrollArrows(g);
   }

   private static void drawLanguageMenu(Graphics g) {
      drawBackdrop(g, false);
      if (listTop == -1) {
         listTop = 238 - (listHeight >> 1);
      }

      int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

      for (int i = 0; i < visibleRows; i++) {
         if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
            g.drawImage(
               GameAssets.buttonNormalImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         } else {
            g.drawImage(
               GameAssets.buttonSelectedImage,
               120,
               listTop + scrollOff + (rowHeight + rowGap) * i + (rowHeight >> 1),
               3
            );
         }

         switch (scrollOffset + i) {
            case 0: {
               // The optional languages, indices 3 and 4, render their own name with their own
               // language index. The other languages are written in the language now in use.
               byte langForLabel = selectedIndex != 4 && selectedIndex != 3 ? GameAssets.languageIndex : selectedIndex;
               TextRenderer.drawString(
                  GameAssets.textLines[35 + selectedIndex], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), langForLabel
               );
               break;
            }
            case 1:
               TextRenderer.drawString(
                  GameAssets.textLines[8], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
               );
         }

         byte langForValue = selectedIndex != 4 && selectedIndex != 3 ? GameAssets.languageIndex : selectedIndex;
         TextRenderer.drawImageText(
            g,
            GameAssets.menuFontSprite,
            120,
            listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
            (byte)1,
            langForValue
         );
      }

      drawScrollArrows(g);
      // Frames 2 and 3 draw the arrows highlighted while row 0 is selected, and frames 0 and 1
      // otherwise. Each arrow sits one sixteenth of the button width inside its edge. Example with
      // a 160-pixel button: the left arrow starts at x 50 and the right arrow ends at x 190.
      GameAssets.arrowHorSprite.setFrame(getSelectedIndex() == 0 ? 2 : 0);
      GameAssets.arrowHorSprite.setPosition(
         120 - (GameAssets.buttonSelectedImage.getWidth() >> 1) + (GameAssets.buttonSelectedImage.getWidth() >> 4),
         listTop + scrollOff + (rowHeight >> 1) - (GameAssets.arrowHorSprite.getHeight() >> 1)
      );
      GameAssets.arrowHorSprite.paint(g);
      GameAssets.arrowHorSprite.setFrame(getSelectedIndex() == 0 ? 3 : 1);
      // The right arrow reuses the y just set for the left one, so these calls must stay in this
      // order.
      GameAssets.arrowHorSprite.setPosition(
         120
            + (GameAssets.buttonSelectedImage.getWidth() >> 1)
            - (GameAssets.buttonSelectedImage.getWidth() >> 4)
            - GameAssets.arrowHorSprite.getWidth(),
         GameAssets.arrowHorSprite.getY()
      );
      GameAssets.arrowHorSprite.paint(g);
      TextRenderer.drawString(
         GameAssets.textLines[24], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
      );
      drawTitleBanner(g, GameAssets.textLines[24], GameAssets.menuFontSprite.getWidth());
      TextRenderer.drawImageText(
         g, GameAssets.menuFontSprite, 120, 96, (byte)1, GameAssets.languageIndex
      );
   }

   private static void drawMissionMenu(Graphics g) {
      drawBackdrop(g, true);
      if (listTop == -1) {
         listTop = 238 - (listHeight >> 1);
      }

      int scrollOff = canScrollDown || canScrollUp ? arrowHeight + rowGap : 0;

      for (int i = 0; i < visibleRows; i++) {
         if (i != cursorOffset || System.currentTimeMillis() % 650L <= 325L) {
            g.drawImage(
               GameAssets.buttonNormalImage,
               120 - (GameAssets.buttonNormalImage.getWidth() >> 1),
               listTop + scrollOff + (rowHeight + rowGap) * i,
               0
            );
         } else {
            g.drawImage(
               GameAssets.buttonSelectedImage,
               120 - (GameAssets.buttonSelectedImage.getWidth() >> 1),
               listTop + scrollOff + (rowHeight + rowGap) * i,
               0
            );
         }

         switch (scrollOffset + i) {
            case 0:
               TextRenderer.drawString(
                  GameAssets.textLines[19] + " " + GameScene.slotIndex,
                  GameAssets.menuFontSprite,
                  240,
                  GameAssets.menuFontSprite.getHeight(),
                  GameAssets.languageIndex
               );
               break;
            case 1:
               TextRenderer.drawString(
                  GameAssets.textLines[8], GameAssets.menuFontSprite, 240, GameAssets.menuFontSprite.getHeight(), GameAssets.languageIndex
               );
         }

         TextRenderer.drawImageText(
            g,
            GameAssets.menuFontSprite,
            120,
            listTop + scrollOff + (rowGap + rowHeight) * i + rowTextOffset,
            (byte)1,
            GameAssets.languageIndex
         );
      }

      drawScrollArrows(g);
      if (GameScene.slotNumber > 2) {
         GameAssets.arrowHorSprite.setFrame(getSelectedIndex() == 0 ? 2 : 0);
         GameAssets.arrowHorSprite.setPosition(
            120 - (GameAssets.buttonSelectedImage.getWidth() >> 1) + (GameAssets.buttonSelectedImage.getWidth() >> 4),
            listTop + scrollOff + (rowHeight >> 1) - (GameAssets.arrowHorSprite.getHeight() >> 1)
         );
         GameAssets.arrowHorSprite.paint(g);
         GameAssets.arrowHorSprite.setFrame(getSelectedIndex() == 0 ? 3 : 1);
         GameAssets.arrowHorSprite.setPosition(
            120
               + (GameAssets.buttonSelectedImage.getWidth() >> 1)
               - (GameAssets.buttonSelectedImage.getWidth() >> 4)
               - GameAssets.arrowHorSprite.getWidth(),
            GameAssets.arrowHorSprite.getY()
         );
         GameAssets.arrowHorSprite.paint(g);
      }
   }

   /**
    * Maps soft-key ids 1 to 6 to their images. The id 0, and any other id, gives null, and paint
    * skips a null icon.
    */
   private static Image getIconImage(byte id) {
      switch (id) {
         case 1:
            return GameAssets.softOkImage;
         case 2:
            return GameAssets.softBackImage;
         case 3:
            return GameAssets.softNextImage;
         case 4:
            return GameAssets.softExitImage;
         case 5:
            return GameAssets.softPauseImage;
         case 6:
            return GameAssets.softMessageImage;
         default:
            return null;
      }
   }

   /**
    * Switches to newState after sleeping delay ms on the calling thread, then reloads images and
    * lays out the new list. Calls are counted in tickCounter, and the switch happens only once the
    * count passes delay / 1000. Delays under 1000 switch on the first call, and delays from 1000
    * to 1999 on the second. Example: state 0 calls this with 1000 on every frame, so the first
    * frame only counts and the second sleeps one second and switches.
    */
   public static void setState(byte newState, int delay) {
      if (++tickCounter > delay / 1000) {
         try {
            Thread.sleep(delay);
         } catch (Exception e) {
         }

         gameState = newState;
         GameAssets.unloadImages();
         GameAssets.loadImages();
         byte listSize;
         switch (gameState) {
            case 2:
               // Lists whose last row returns to another screen drop that row without a pointer,
               // leaving the return to the back soft key.
               listSize = (byte)(5 - (PointerInput.pointerSupported ? 0 : 1));
               break;
            case 3:
               listSize = (byte)(3 - (PointerInput.pointerSupported ? 0 : 1));
               break;
            case 6:
               listSize = GameScene.slotNumber <= 10 && (GameScene.getCueId() == 97 || GameScene.slotNumber >= 2)
                  ? GameScene.slotNumber > 1
                     ? (byte)(4 - (PointerInput.pointerSupported ? 0 : 1))
                     : (byte)(2 - (PointerInput.pointerSupported ? 0 : 1))
                  : (byte)(3 - (PointerInput.pointerSupported ? 0 : 1));
               break;
            case 9:
               listSize = 3;
               break;
            case 10:
               // When opened at startup, the language menu has only its language row.
               listSize = pendingState == 3 ? (byte)(2 - (PointerInput.pointerSupported ? 0 : 1)) : (byte)1;
               break;
            case 11:
               listSize = 2;
               break;
            case 12:
               listSize = (byte)(2 - (PointerInput.pointerSupported ? 0 : 1));
               break;
            case 13:
               listSize = 2;
               break;
            case 14:
               listSize = 2;
               break;
            case 17:
               listSize = 2;
               break;
            default:
               listSize = 0;
               break;
         }

         if (!layoutDone) {
            rowHeight = GameAssets.buttonSelectedImage.getHeight();
            // Example with 40-pixel buttons and a 12-pixel font: the label sits (40 - 12) / 2 = 14
            // pixels below the top of the row, and rowGap is 20 with a pointer and 5 without.
            rowTextOffset = rowHeight - GameAssets.menuFontSprite.getHeight() >> 1;
            rowGap = GameAssets.buttonSelectedImage.getHeight() >> (PointerInput.pointerSupported ? 1 : 3);
            arrowHeight = GameAssets.arrowVerSprite.getHeight();
            arrowWidth = GameAssets.arrowVerSprite.getWidth();
            listArea = 224;
            layoutDone = true;
         }

         // A listTop of -1 makes the next paint place the list.
         listTop = -1;
         cursorOffset = 0;
         scrollOffset = 0;
         rowCount = listSize;
         // Example with 5 rows of 40, gaps of 20 and 16-pixel arrows: the rows need 280 of the 224
         // pixels, so visibleRows = (224 - 40 - 72) / 60 + 1 = 2 and listHeight = 80 + 32 + 60 =
         // 172. With 4 rows and gaps of 5 they need 175, so all rows show and listHeight is 175.
         // An empty list gets visibleRows 0.
         listTotalHeight = listSize * rowHeight + (rowCount - 1) * rowGap;
         if (listArea < listTotalHeight) {
            visibleRows = (byte)((listArea - rowHeight - (rowGap + arrowHeight << 1)) / (rowHeight + rowGap) + 1);
         } else {
            visibleRows = rowCount;
         }

         if (visibleRows == rowCount) {
            listHeight = listTotalHeight;
         } else {
            listHeight = visibleRows * rowHeight + (arrowHeight << 1) + rowGap * (visibleRows + 1);
         }

         canScrollUp = false;
         canScrollDown = visibleRows != rowCount;
         resetCursor();
         // This drops the pointer state and both icon taps, so the input that caused the
         // switch is not read again by the new screen.
         PointerInput.clearPointerState();
         GameScene.rightIconTapped = false;
         GameScene.leftIconTapped = false;
         softKeyLeft = 0;
         softKeyRight = 0;
         // The counter restarts, so the next delayed call again needs its extra calls before it
         // switches.
         tickCounter = 0;
      }
   }

   /**
    * Fills the rectangle with shadeImage tiles, borders it with bars just outside each side, and
    * adds a corner sprite at each corner. Clipping keeps the tiles inside the rectangle and each
    * bar to the length of its side. Resetting the clip to the full screen first makes getClipY and
    * getClipHeight, or getClipX and getClipWidth, cover the whole screen, so each bar is cut along
    * one axis only.
    */
   private static void drawFrame(Graphics g, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);

      for (int tileX = x; tileX <= x + width; tileX += GameAssets.shadeImage.getWidth()) {
         for (int tileY = y; tileY <= y + height; tileY += GameAssets.shadeImage.getHeight()) {
            g.drawImage(GameAssets.shadeImage, tileX, tileY, 0);
         }
      }

      g.setClip(0, 0, 240, 400);
      g.setClip(x, g.getClipY(), width, g.getClipHeight());

      for (int barX = x; barX <= x + width; barX += GameAssets.horBarImage.getWidth()) {
         g.drawImage(GameAssets.horBarImage, barX, y - GameAssets.horBarImage.getHeight(), 0);
         g.drawImage(GameAssets.horBarImage, barX, y + height, 0);
      }

      g.setClip(0, 0, 240, 400);
      g.setClip(g.getClipX(), y, g.getClipWidth(), height);

      for (int barY = y; barY <= y + height; barY += GameAssets.verBarImage.getHeight()) {
         g.drawImage(GameAssets.verBarImage, x - GameAssets.verBarImage.getWidth(), barY, 0);
         g.drawImage(GameAssets.verBarImage, x + width, barY, 0);
      }

      g.setClip(0, 0, 240, 400);
      // The corners stand out by one and a half bar heights, which is 6 pixels for 4-pixel bars.
      // Frames 3, 2, 1 and 0 go at the top-left, top-right, bottom-left and bottom-right corners.
      int cornerOffset = GameAssets.horBarImage.getHeight() * 3 >> 1;
      GameAssets.cornerSprite.setFrame(3);
      GameAssets.cornerSprite.setPosition(x - cornerOffset, y - cornerOffset);
      GameAssets.cornerSprite.paint(g);
      GameAssets.cornerSprite.setFrame(2);
      GameAssets.cornerSprite.setPosition(x + width - GameAssets.cornerSprite.getWidth() + cornerOffset, y - cornerOffset);
      GameAssets.cornerSprite.paint(g);
      GameAssets.cornerSprite.setFrame(1);
      GameAssets.cornerSprite.setPosition(x - cornerOffset, y + height - GameAssets.cornerSprite.getWidth() + cornerOffset);
      GameAssets.cornerSprite.paint(g);
      GameAssets.cornerSprite.setFrame(0);
      GameAssets.cornerSprite.setPosition(
         x + width - GameAssets.cornerSprite.getWidth() + cornerOffset, y + height - GameAssets.cornerSprite.getWidth() + cornerOffset
      );
      GameAssets.cornerSprite.paint(g);
   }

   // Waits for the next frame slot and counts how many frames passed, at most five.
   private static void limitFrameRate() {
      lastFrameTime = System.currentTimeMillis();
      // Example: 130 ms after nextFrameTime gives 2, so nextFrameTime advances by 100 without
      // waiting. Being 400 ms late gives 8, which is capped at 5.
      frameSkip = (int)((lastFrameTime - nextFrameTime) / frameDelay);
      if (frameSkip > 5) {
         frameSkip = 5;
      }

      // When less than one slot has passed, it yields until a full 50 ms have passed since
      // nextFrameTime, then moves nextFrameTime on by one slot. Example: with nextFrameTime at
      // 1000 and the time at 1020, it waits until 1050 and nextFrameTime becomes 1050.
      if (frameSkip == 0) {
         frameSkip = 1;

         while (System.currentTimeMillis() - nextFrameTime < frameDelay) {
            Thread.yield();
         }
      }

      nextFrameTime += frameSkip * frameDelay;
   }

   /**
    * Key and pointer events from the UI thread are handed to PointerInput, which run() queries on
    * each frame.
    */
   protected final void keyPressed(int keyCode) {
      PointerInput.keyPressed(keyCode);
   }

   protected final void keyReleased(int keyCode) {
      PointerInput.keyReleased(keyCode);
   }

   /**
    * Repeats are ignored, because run() latches held keys itself.
    */
   protected final void keyRepeated(int keyCode) {
   }

   protected final void pointerDragged(int x, int y) {
      PointerInput.pointerDragged(x, y);
   }

   protected final void pointerPressed(int x, int y) {
      PointerInput.pointerPressed(x, y);
   }

   protected final void pointerReleased(int x, int y) {
      PointerInput.pointerReleased(x, y);
   }

   /**
    * The sound resumes as soon as the canvas is shown again.
    */
   @Override
   public final void showNotify() {
      SoundPlayer.resume();
   }

   @Override
   public final void hideNotify() {
      SoundPlayer.setPaused(false);
      hidePending = true;
   }

   /**
    * Opens the level file for the current level slot as a class resource named "/" + language
    * prefix + "mission" + slot + ".mis". A slot of 3 gives a name ending in mission3.mis. The
    * caller receives the new stream and is responsible for closing it.
    */
   @Override
   public final DataInputStream openMissionStream() {
      return new DataInputStream(
         SherlockHolmesMidlet.ms_vMIDlet
            .getClass()
            .getResourceAsStream(
               "/" + GameAssets.getLanguagePrefix() + "mission" + GameScene.getLevelSlot() + ".mis"
            )
      );
   }
}
