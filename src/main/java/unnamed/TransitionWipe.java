/*
 * Animates a black wipe of one-pixel rows with randomly staggered left edges sliding right. State
 * is static, shared by all instances; the constructor builds offsets once and parks the wipe at
 * 240, where nothing is drawn, start moves it to -960 and update advances it by elapsed time.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

final class TransitionWipe {
   private static int wipeOffset;
   private static long startTime;
   private static int[] stripeOffsets;

   /**
    * Constructor - initialise/generate new wipe effect
    */
   TransitionWipe() {
      if (stripeOffsets == null) {
         if (GameScene.random == null) {
            GameScene.random = new Random(System.currentTimeMillis());
         }

         stripeOffsets = new int[400];

         int offset;
         for (int row = 0; row < 400; ++row) {
            offset = GameScene.random.nextInt() % (row + 1);
            offset = offset < 0 ? offset + row + 1 : offset;
            // Row r gets a random offset in 0..r scaled by 240/400, so row 399 shifts at most 239
            // px.
            stripeOffsets[row] = offset * 240 / 400;
         }

         wipeOffset = 240;
      }

   }

   private static boolean isRunning() {
      return wipeOffset > -480;
   }

   private static boolean isAtStart() {
      return wipeOffset >= 240;
   }

   /**
    * Reset wipe
    */
   static void reset(TransitionWipe wipe) {
      stripeOffsets = null;
      wipeOffset = 0;
      startTime = 0L;
   }

   static void draw(TransitionWipe wipe, Graphics graphics) {
      if (!isAtStart()) {
         graphics.setColor(0, 0, 0);

         for (int row = 0; row < stripeOffsets.length; ++row) {
            graphics.fillRect(wipeOffset + stripeOffsets[row], row, 720, 1);
         }

      }
   }

   static boolean isActive(TransitionWipe wipe) {
      return isRunning();
   }

   static boolean isCovered(TransitionWipe wipe) {
      return isAtStart();
   }

   /**
    * Update wipe
    */
   static void update(TransitionWipe wipe) {
      if (wipeOffset < 240) {
         // At 0.6 px per ms, 1000 ms gives -360; isActive turns true past 800 ms and isCovered at
         // 2000 ms, where updating stops.
         wipeOffset = -960 + (int) (((System.currentTimeMillis() - startTime) * 1200L) / 2000L);
      }

      if (isRunning() && SceneDirector.script != null) {
         SceneDirector.setLastCommand(SceneDirector.script.currentCommand());
      }

   }

   static void start(TransitionWipe wipe) {
      wipeOffset = -960;
      startTime = System.currentTimeMillis();
   }
}
