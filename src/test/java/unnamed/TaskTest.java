/*
 * Tests the tasks that a mission's script sets up: walking to a target in time, driving through
 * road nodes, chases, running out of time, and the alarm that traffic crashes fill. atTask plays a
 * mission and turns all its opening text until the first task is active. waitResult waits for the
 * result screen and checks its ending type. Some tests call the GameScene methods nextNode and
 * moveTraffic directly while the game is paused, then set fields and read the outcome.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tasks in play, each set up by a mission's script, and the rules they rest on.
 */
public class TaskTest {
    /**
     * Plays mission until its first task, turning the text pages before it.
     */
    static Game atTask(int mission) throws Exception {
        Game game = PlayTest.play(mission);
        PlayTest.waitText(game);
        // Fire is sent while the dialogue is open, so each opening page is turned before the task
        // can start.
        while (game.getInt("GameScene", "dialogueOpen") == 1) {
            game.key(Game.FIRE);
        }
        PlayTest.waitTask(game);
        return game;
    }

    static void waitResult(Game game, int ending) throws InterruptedException {
        game.waitState(16);
        // Ending types seen here are 1 when time runs out, 2 when the alarm fills and 3 when the
        // suspect gets away.
        assertEquals((byte) ending, game.call("SceneDirector", "getEndingType"));
    }

    @Test
    public void aTaskOnFootReachedInTime() throws Exception {
        Game game = atTask(1);
        int x = game.pixels("GameScene", "playerX");
        game.hold(Game.RIGHT, 2000);
        PlayTest.waitText(game);
        // Two seconds of walking right moves the player at least 112 px, and reaching the target
        // in time gives a score above 100.
        assertTrue(game.pixels("GameScene", "playerX") >= x + 112);
        assertTrue(game.getInt("GameScene", "score") > 100);
        game.stop();
    }

    @Test
    public void aTaskByCarDrivenThroughTwoTurns() throws Exception {
        Game game = atTask(3);
        // Mission 3 drives, so gameMode is 1, and targetNode starts as the first node recorded.
        assertEquals(1, game.getInt("GameScene", "gameMode"));
        List<Integer> nodes = new ArrayList<Integer>();
        nodes.add(game.getInt("GameScene", "targetNode"));
        // Up starts the car, and right is given before the first node so the car turns right
        // there.
        game.hold(Game.UP, 300);
        game.key(Game.RIGHT);
        // The loop polls every 20 ms and has no timeout. Each new targetNode is recorded, and when
        // node 4 becomes the target, left is sent for the next turn.
        while (game.getInt("GameScene", "dialogueOpen") == 0) {
            int node = game.getInt("GameScene", "targetNode");
            if (node != nodes.get(nodes.size() - 1)) {
                nodes.add(node);
                if (node == 4) {
                    game.key(Game.LEFT);
                }
            }
            Thread.sleep(20);
        }
        // Only the first three nodes are checked, 1, 4 and 5. The car must stop within 16 px of 18
        // * 32 = 576 px across, at 10 * 32 = 320 px down.
        assertEquals("right at the T, then left", List.of(1, 4, 5), nodes.subList(0, 3));
        assertTrue("at the target", Math.abs(game.pixels("GameScene", "playerX") - 18 * 32) < 16);
        assertEquals(10 * 32, game.pixels("GameScene", "playerY"));
        game.stop();
    }

    @Test
    public void aChaseWon() throws Exception {
        Game game = atTask(4);
        // Right is held down rather than timed, until guardState[0] reaches 9, which shows in
        // guardFrame[0] as 24.
        game.press(Game.RIGHT);
        game.waitUntil("the catch", () -> ((int[]) game.get("GameScene", "guardState"))[0] == 9);
        game.release(Game.RIGHT);
        assertEquals("the caught pose", 24, ((int[]) game.get("GameScene", "guardFrame"))[0]);
        PlayTest.waitText(game);
        game.stop();
    }

    @Test
    public void aChaseLostWhenTheSuspectGetsAway() throws Exception {
        Game game = atTask(4);
        // With no input, the suspect gets away and the result is ending type 3.
        waitResult(game, 3);
        game.stop();
    }

    @Test
    public void theTimeRunsOut() throws Exception {
        Game game = atTask(9);
        waitResult(game, 1);
        game.stop();
    }

    @Test
    public void theAlarmFillsAfterCrashesIntoTraffic() throws Exception {
        Game game = atTask(7);
        // The car hits traffic going down and stops, so its velocity is 0. Crashes then fill the
        // alarm until ending type 2.
        game.hold(Game.DOWN, 300);
        assertEquals(0, game.pixels("GameScene", "playerVelocity"));
        waitResult(game, 2);
        game.stop();
    }

    @Test
    public void carsFollowTheRoadsAndRaiseTheAlarmByTouch() throws Exception {
        Game game = atTask(7);
        game.key(Game.SOFT_RIGHT);
        // The pause stops play, so the direct calls below are not overtaken by frames.
        game.waitState(9);
        // A fixed-point value of 0 is the heading east; 270 is used below for the heading back.
        Object east = game.fixed(0L);
        // Node 1 is a T on the top road, reached heading east before any node is passed: no road
        // to the left, and none back.
        int[] turns = new int[3];
        for (int turn = -1; turn <= 1; ++turn) {
            // Turns -1, 0 and 1 map to indexes 0, 1 and 2. At node 1, left and straight both give
            // node 2, and right gives node 4.
            turns[turn + 1] = (Integer) game.call("GameScene", "nextNode", 1, -1, east, turn);
        }
        assertArrayEquals(new int[] {2, 2, 4}, turns);
        assertEquals("a corner", 5, game.call("GameScene", "nextNode", 2, 1, east, -1));
        // Coming from node 5 to node 2 heading 270 with turn 0, the only way on is back to node 1.
        assertEquals("a way back only at a dead end", 1, game.call("GameScene", "nextNode", 2, 5, game.fixed(270L), 0));

        // A single traffic car is put on the player's position, so moveTraffic counts a crash and
        // raises the alarm from 1000 to 1200.
        game.set("GameScene", "trafficCount", 1);
        Object car = Array.get(game.get("GameScene", "trafficPositions"), 0);
        Object player = new Object[] {game.get("GameScene", "playerX"), game.get("GameScene", "playerY")};
        setFixed(car, 0, Array.get(player, 0));
        setFixed(car, 1, Array.get(player, 1));
        game.set("GameScene", "alarmMeter", 1000);
        game.call("GameScene", "moveTraffic");
        assertEquals(1200, game.getInt("GameScene", "alarmMeter"));
        // With the car moved to 0,0, away from the player, the next moveTraffic lowers the alarm
        // by 10, to 1190.
        setFixed(car, 0, game.fixed(0L));
        setFixed(car, 1, game.fixed(0L));
        game.call("GameScene", "moveTraffic");
        assertEquals(1190, game.getInt("GameScene", "alarmMeter"));
        game.stop();
    }

    private static void setFixed(Object pair, int index, Object value) throws Exception {
        Object target = Array.get(pair, index);
        // Each coordinate is an object with a set method taking its own class, so the value is
        // copied into it through reflection without replacing the array element.
        target.getClass().getMethod("set", target.getClass()).invoke(target, value);
    }

    @Test
    public void theNotebookOpensDuringATaskAndHoldsTheTimer() throws Exception {
        Game game = atTask(1);
        // Soft left opens the notebook, state 8, during the task, and the timer holds still for
        // the 600 ms it stays open.
        game.key(Game.SOFT_LEFT);
        game.waitState(8);
        long left = ((Number) game.get("GameScene", "timeLeft")).longValue();
        Thread.sleep(600);
        assertEquals(left, ((Number) game.get("GameScene", "timeLeft")).longValue());
        assertTrue(((String) game.get("SceneDirector", "pendingText")).contains("fountain"));
        game.key(Game.FIRE);
        game.waitState(7);
        Thread.sleep(600);
        // Back in play, the timer runs again, falling by more than 400 ms in 600 ms.
        assertTrue(((Number) game.get("GameScene", "timeLeft")).longValue() < left - 400);
        game.stop();
    }
}
