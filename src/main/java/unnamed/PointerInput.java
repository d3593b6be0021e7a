/*
 * Tracks touch and key input in static fields that game code polls. Key events set and clear bits
 * in one mask. The is...Held queries each test two bits, so an arrow-style code and a digit key
 * count as the same input. Pointer events are first mapped into a 240-wide frame, then drive a
 * press, drag and release cycle whose flags decide what each get... query returns; a query writes
 * -1 into both slots when its flag is off. No pointer event is recorded until updatePointerSupport
 * finds both pointer and pointer-motion events.
 */
package unnamed;

import com.kitmaker.sherlockholmes.main.SherlockHolmesMidlet;

public final class PointerInput {
  public static boolean pointerSupported = false;

  private static int pressX;

  private static int pressY;

  private static int releaseX = -1;

  private static int releaseY = -1;

  private static int dragX;

  private static int dragY;

  private static boolean pressed = false;

  /**
   * True while no press is in progress. A press is accepted only while this is set, and a release
   * sets it back; after clearPointerState no new press registers until a release arrives.
   */
  private static boolean tapReady = true;

  private static boolean dragging = false;

  private static boolean wasTap = false;

  private static long pressTimeMillis;

  private static boolean pointerInitialized;

  private static byte stateNone = 0;

  private static byte stateStart = 1;

  private static byte stateMove = 2;

  private static byte stateEnd = 3;

  private static byte stateCancel = 4;

  private static long repeatIntervalMs = 100L;

  /**
   * Codes -1 to -5 map to bits 1, 2, 4, 8 and 16; -6, -7 and -8 to 32, 64 and 128; keys '2', '8',
   * '4', '6' and '5' to 256 through 4096; -8 also sets 8192.
   */
  private static int keyMask = 0x0;

  /**
   * Must run before pointer input counts, since every pointer handler first checks
   * pointerSupported.
   */
  public static void updatePointerSupport() {
    pointerInitialized = false;
    pointerSupported = SherlockHolmesMidlet.ms_vMain.hasPointerEvents()
        && SherlockHolmesMidlet.ms_vMain.hasPointerMotionEvents();
  }

  public static void onStart() {
  }

  public static void onStop() {
  }

  /**
   * Only sets bits, so several keys can be held at once, and a repeated press of one key leaves
   * the mask as it was.
   */
  public static void keyPressed(int keyCode) {
    switch (keyCode) {
      case -5:
        keyMask |= 0x10;
        break;
      case -4:
        keyMask |= 8;
        break;
      case -3:
        keyMask |= 4;
        break;
      case -2:
        keyMask |= 2;
        break;
      case -1:
        keyMask |= 1;
    }
    if (keyCode == '2') {
      keyMask |= 256;
    }
    if (keyCode == '8') {
      keyMask |= 512;
    }
    if (keyCode == '4') {
      keyMask |= 1024;
    }
    if (keyCode == '6') {
      keyMask |= 2048;
    }
    if (keyCode == '5') {
      keyMask |= 4096;
    }
    if (keyCode == -6) {
      keyMask |= 32;
    }
    if (keyCode == -7) {
      keyMask |= 64;
    }
    if (keyCode == -8) {
      keyMask |= 128;
    }
    if (keyCode == -8) {
      keyMask |= 8192;
    }
  }

  /**
   * Clears exactly the bits keyPressed sets for the same code, so releasing -8 clears both 128 and
   * 8192.
   */
  public static void keyReleased(int keyCode) {
    switch (keyCode) {
      case -5:
        keyMask &= 0xFFFFFFEF;
        break;
      case -4:
        keyMask &= 0xFFFFFFF7;
        break;
      case -3:
        keyMask &= 0xFFFFFFFB;
        break;
      case -2:
        keyMask &= 0xFFFFFFFD;
        break;
      case -1:
        keyMask &= 0xFFFFFFFE;
    }
    if (keyCode == '2') {
      keyMask &= 0xFFFFFEFF;
    }
    if (keyCode == '8') {
      keyMask &= 0xFFFFFDFF;
    }
    if (keyCode == '4') {
      keyMask &= 0xFFFFFBFF;
    }
    if (keyCode == '6') {
      keyMask &= 0xFFFFF7FF;
    }
    if (keyCode == '5') {
      keyMask &= 0xFFFFEFFF;
    }
    if (keyCode == -6) {
      keyMask &= 0xFFFFFFDF;
    }
    if (keyCode == -7) {
      keyMask &= 0xFFFFFFBF;
    }
    if (keyCode == -8) {
      keyMask &= 0xFFFFFF7F;
    }
    if (keyCode == -8) {
      keyMask &= 0xFFFFDFFF;
    }
  }

  /**
   * Each direction matches either of its two sources: 0x101 is code -1 or key '2'.
   */
  public static boolean isUpHeld() {
    return ((keyMask & 0x101) != 0);
  }

  public static boolean isDownHeld() {
    return ((keyMask & 0x202) != 0);
  }

  public static boolean isLeftHeld() {
    return ((keyMask & 0x404) != 0);
  }

  public static boolean isRightHeld() {
    return ((keyMask & 0x808) != 0);
  }

  public static boolean isFireHeld() {
    return ((keyMask & 0x1010) != 0);
  }

  /**
   * True when bit 32 (code -6) is set and none of bits 1, 2, 4 or 8 are; fire and digit bits are
   * not checked. Mask 0x30 masks to 0x20 and returns true, while 0x21 masks to 0x21 and returns
   * false.
   */
  public static boolean isOnlySoftLeftHeld() {
    if ((keyMask & 0x20 | keyMask & 0x1 | keyMask & 0x2 | keyMask & 0x4 | keyMask & 0x8) == 32)
      return true;
    return false;
  }

  public static boolean isOnlySoftRightHeld() {
    if ((keyMask & 0x40 | keyMask & 0x1 | keyMask & 0x2 | keyMask & 0x4 | keyMask & 0x8) == 64)
      return true;
    return false;
  }

  public static boolean isExtraKeyHeld() {
    return ((keyMask & 0x2000) != 0);
  }

  /**
   * When the screen width is not 240, the point is rotated into the 240-wide frame: (10, 30)
   * becomes (210, 10).
   */
  public static void pointerDragged(int x, int y) {
    if (SherlockHolmesMidlet.ms_vMain.getWidth() != 240) {
      handlePointerDrag(240 - y, x);
    } else {
      handlePointerDrag(x, y);
    }
  }

  private static void handlePointerDrag(int x, int y) {
    // A drag starts only once the point is more than 7 pixels from the press on either axis. From
    // a press at (100,100), a point at (107,100) is ignored and (108,100) counts.
    if (pointerSupported && (x - pressX > 7 || x - pressX < -7 || y - pressY > 7 || y - pressY < -7)) {
      tapReady = false;
      dragging = true;
      dragX = x;
      dragY = y;
    }
  }

  public static void pointerPressed(int x, int y) {
    if (SherlockHolmesMidlet.ms_vMain.getWidth() != 240) {
      startPress(240 - y, x);
    } else {
      startPress(x, y);
    }
  }

  private static void startPress(int x, int y) {
    if (pointerSupported && tapReady) {
      wasTap = false;
      dragging = false;
      tapReady = false;
      // Clears the release and drag points, so stale positions from the last gesture read as -1.
      releaseX = releaseY = dragX = dragY = -1;
      pressed = true;
      pressX = x;
      pressY = y;
      pressTimeMillis = System.currentTimeMillis();
    }
  }

  public static void pointerReleased(int x, int y) {
    if (SherlockHolmesMidlet.ms_vMain.getWidth() != 240) {
      endPress(240 - y, x);
    } else {
      endPress(x, y);
    }
  }

  private static void endPress(int x, int y) {
    if (pointerSupported) {
      dragging = pressed = false;
      tapReady = true;
      releaseX = x;
      releaseY = y;
      // A release counts as a tap only when it comes less than 250 ms after the press.
      wasTap = System.currentTimeMillis() - pressTimeMillis < 250L;
    }
  }

  public static void clearPointerState() {
    wasTap = false;
    dragging = false;
    pressed = false;
    tapReady = false;
  }

  public static void getTapPosition(int[] p) {
    if (wasTap) {
      p[0] = releaseX;
      p[1] = releaseY;
    } else {
      p[0] = p[1] = -1;
    }
  }

  public static void getPressPosition(int[] p) {
    if (pressed) {
      p[0] = pressX;
      p[1] = pressY;
    } else {
      p[0] = p[1] = -1;
    }
  }

  /**
   * Reports the release point only between gestures; before the first release after a press, the
   * point is still -1.
   */
  public static void getReleasePosition(int[] p) {
    if (tapReady) {
      p[0] = releaseX;
      p[1] = releaseY;
    } else {
      p[0] = p[1] = -1;
    }
  }

  public static void getDragPosition(int[] p) {
    if (dragging) {
      p[0] = dragX;
      p[1] = dragY;
    } else {
      p[0] = p[1] = -1;
    }
  }

  /**
   * Returns FixedMath.angleOf with the y difference first, but only while a drag exceeds threshold
   * on some axis; otherwise it returns a FixedMath built from -1L.
   */
  public static FixedMath getDragDelta(int threshold) {
    if (dragging && (dragX - pressX > threshold || dragX - pressX < -threshold || dragY - pressY > threshold
        || dragY - pressY < -threshold))
      return FixedMath.angleOf(dragY - pressY, dragX - pressX);
    return new FixedMath(-1L);
  }

  public static void getPressAndCurrent(int[] src, int[] cur) {
    if (pressed) {
      src[0] = pressX;
      src[1] = pressY;
      // The current point falls back to the press point until the movement passes the 7-pixel drag
      // threshold.
      cur[0] = dragging ? dragX : pressX;
      cur[1] = dragging ? dragY : pressY;
    } else {
      cur[0] = cur[1] = -1;
      src[0] = src[1] = -1;
    }
  }
}
