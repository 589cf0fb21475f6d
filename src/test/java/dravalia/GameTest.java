/*
 * Each test starts MIDlet1 in MicroEmulator's headless runner, then plays or probes the one
 * Displayable1 it built, and quits it afterwards if it is still running. The game moves on by
 * itself from one status string to the next, so the helpers poll its status or fields for up to
 * ten seconds before asserting. Menus are driven by selecting a List item and calling the list's
 * own commandAction, and keys by calling keyPressed and keyReleased on the canvas. Several tests
 * set public fields such as score or levelTimeLeft so the game's running loop reaches the next
 * state, and private fields and methods are reached by reflection.
 */
package dravalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The game played as a player plays it, with MIDlet1 started in MicroEmulator's headless runner, then the rules it rests on. */
public class GameTest
   {
   Displayable1 game;

   @Before
   public void start() throws Exception
      {
      // The system class loader option lets the test see the same MIDlet1 class the emulator runs,
      // and the next line reads instance straight away, so the constructor must have run by the
      // time main returns.
      Headless.main(new String[] {"--usesystemclassloader", "dravalia.MIDlet1"});
      game = MIDlet1.instance.displayable;
      }

   @After
   public void quit()
      {
      // exitDestroysMIDlet has already ended the MIDlet, which leaves it with no context.
      if (MIDletBridge.getMIDletContext(MIDlet1.instance) != null)
         MIDlet1.quitApp();
      }

   /**
    * Polls every 5 ms and returns quietly on timeout, so callers assert afterwards to fail with
    * the value actually reached.
    */
   void waitUntil(BooleanSupplier condition) throws InterruptedException
      {
      long end = System.currentTimeMillis() + 10000;
      while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
         Thread.sleep(5);
      }

   void waitFor(String status) throws InterruptedException
      {
      waitUntil(() -> status.equals(game.status));
      assertEquals(status, game.status);
      }

   /**
    * If no item matches, the selection is left as it was and the command still fires; the cast
    * needs the list to be its own CommandListener.
    */
   void choose(List list, String item)
      {
      for (int i = 0; i < list.size(); i++)
         if (list.getString(i).equals(item))
            list.setSelectedIndex(i, true);
      ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
      }

   void newGame() throws InterruptedException
      {
      waitFor("MainMenu");
      choose(MIDlet1.menuScreen, "New Game");
      waitFor("Go");
      }

   /**
    * The score is set before the clock so that when one last tick ends the match, the result is
    * judged on it.
    */
   void endMatch(int score) throws InterruptedException
      {
      game.score = score;
      game.levelTimeLeft = 1;
      waitFor("Time up");
      }

   void waitForMatch(int opponent) throws InterruptedException
      {
      // the status changes first, then the match is set up: wait for its clock
      waitUntil(() -> "drawScore".equals(game.status) && game.levelTimeLeft == game.timeOnLevel[opponent]);
      assertEquals("drawScore", game.status);
      assertEquals(opponent, game.oppTeam);
      assertEquals(game.timeOnLevel[opponent], game.levelTimeLeft);
      }

   void kickFullForce() throws InterruptedException
      {
      // With windBar at 0 the kick is not pushed aside; the bar peaks at 501 (see
      // kickBarTurnsAtZeroAndAtItsMaximum), so waiting for 490 releases it near full.
      game.windBar = 0;
      game.keyPressed(Canvas.KEY_NUM2);
      waitUntil(() -> get("kickBarF") >= 490);
      game.keyReleased(Canvas.KEY_NUM2); // full force, straight up between the posts
      }

   Displayable current()
      {
      return Display.getDisplay(MIDlet1.instance).getCurrent();
      }

   void assertShows(Displayable screen) throws InterruptedException
      {
      waitUntil(() -> current() == screen); // the Display changes screens on its own thread
      assertSame(screen, current());
      }

   /**
    * Any reflection failure becomes an AssertionError, so the test fails instead of erroring.
    */
   int get(String field)
      {
      try
         {
         Field f = Displayable1.class.getDeclaredField(field);
         f.setAccessible(true);
         return f.getInt(game);
         }
      catch (ReflectiveOperationException e)
         {
         throw new AssertionError(e);
         }
      }

   void call(String method) throws Exception
      {
      Method m = Displayable1.class.getDeclaredMethod(method);
      m.setAccessible(true);
      m.invoke(game);
      }

   @Test
   public void startShowsSplashThenMainMenu() throws Exception
      {
      // Checked before any wait, so the splash must still be up when Headless.main returns.
      assertEquals("PressStart", game.status);
      waitFor("MainMenu");
      assertShows(MIDlet1.menuScreen);
      }

   @Test
   public void newGameShowsScoreThenPlay() throws Exception
      {
      waitFor("MainMenu");
      choose(MIDlet1.menuScreen, "New Game");
      assertShows(game);
      waitForMatch(1);
      assertEquals(1, game.currLevel);
      waitFor("Go");

      // fire released on the score screen starts play at once, and the first goal still counts
      game.keyPressed(-10);
      choose(MIDlet1.menuScreen, "New Game");
      // Waits until the wait for the new status has started counting down, so the release below
      // lands during the score screen.
      waitUntil(() -> game.timeLeftAtStatus < game.timeToWait);
      game.initPosIdx = 1; // the ball in front of the posts
      game.keyReleased(-5);
      assertEquals("Go", game.status);
      kickFullForce();
      waitFor("Goal");
      waitFor("Go");
      assertEquals(1, game.score);
      }

   @Test
   public void kickDropsBallAndScoresGoal() throws Exception
      {
      newGame();
      assertEquals(game.initBallPos[0].x, game.ball.getPos().x);
      game.keyPressed(Canvas.KEY_NUM2);
      game.keyReleased(Canvas.KEY_NUM2); // no force: kicked along the ground
      waitUntil(() -> game.kicksTaken == 1);
      waitFor("Miss");
      waitFor("Go");
      assertEquals(0, game.score);
      // After each kick, missed or scored, the ball moves on to the next start position:
      // initBallPos[0], then [1], then [2].
      assertEquals(game.initBallPos[1].x, game.ball.getPos().x);

      kickFullForce();
      waitFor("Goal");
      waitFor("Go");
      assertEquals(1, game.score);
      assertEquals(2, game.kicksTaken);
      assertEquals(game.initBallPos[2].x, game.ball.getPos().x);
      }

   @Test
   public void clockEndsMatchInTieWinCompleteOrLoss() throws Exception
      {
      newGame();
      // A score equal to scoreToBeat is a tie: the match is replayed against opponent 1 and the
      // level stays 1.
      endMatch(game.scoreToBeat[1]);
      waitForMatch(1);
      assertEquals(1, game.currLevel);

      waitFor("Go");
      // One above scoreToBeat wins: both the level and the opponent become 2.
      endMatch(game.scoreToBeat[1] + 1);
      waitForMatch(2);
      assertEquals(2, game.currLevel);

      waitFor("Go");
      // Facing the last team, a win completes the game instead of moving on to another match.
      game.oppTeam = game.numTeams - 1;
      endMatch(game.scoreToBeat[game.oppTeam] + 1);
      waitFor("GameComplete");

      choose(MIDlet1.menuScreen, "New Game");
      waitFor("Go");
      // One below scoreToBeat loses: GameOver, then back to the main menu.
      endMatch(game.scoreToBeat[1] - 1);
      waitFor("GameOver");
      waitFor("MainMenu");
      assertShows(MIDlet1.menuScreen);
      }

   @Test
   public void wonMatchSavesLevelForSavedGame() throws Exception
      {
      newGame();
      endMatch(game.scoreToBeat[game.oppTeam] + 1);
      waitForMatch(2);
      // A fresh SC reads the record store again, so this proves the level reached was written out
      // when the match was won.
      assertEquals(2, new SC().values[0]);
      choose(MIDlet1.menuScreen, "Saved Game");
      assertEquals(2, game.currLevel);
      assertShows(game);
      }

   @Test
   public void sendKeyLeavesPlayForMainMenuAndContinueGameGoesBack() throws Exception
      {
      newGame();
      // A nonzero score lets Continue Game be told apart from a new game, which would start at 0.
      game.score = 1;
      game.keyPressed(-10);
      assertEquals("MainMenu", game.status);
      assertShows(MIDlet1.menuScreen);

      // Continue Game is chosen only after pauseOptionOn, since choose leaves the selection
      // unchanged when the item is absent.
      MIDlet1.menuScreen.pauseOptionOn();
      choose(MIDlet1.menuScreen, "Continue Game");
      assertShows(game);
      waitFor("Go");
      assertEquals(1, game.score);
      }

   @Test
   public void instructionsGoBackToMainMenu() throws Exception
      {
      waitFor("MainMenu");
      choose(MIDlet1.menuScreen, "Instructions");
      assertShows(MIDlet1.instructionsScreen);
      // The command is passed straight to the screen's listener, with no key press involved.
      MIDlet1.instructionsScreen.commandAction(new Command("Back", Command.BACK, 1), MIDlet1.instructionsScreen);
      assertShows(MIDlet1.menuScreen);
      }

   @Test
   public void eachSoundOptionGoesBackToMainMenu() throws Exception
      {
      waitFor("MainMenu");
      // Both sound options are tried, and each time the test goes from the menu to the options and
      // back.
      for (String item : new String[] {"Sounds On", "Sounds Off"})
         {
         choose(MIDlet1.menuScreen, "Sound Options");
         assertShows(MIDlet1.optionsScreen);
         choose(MIDlet1.optionsScreen, item);
         assertShows(MIDlet1.menuScreen);
         }
      }

   @Test
   public void exitDestroysMIDlet() throws Exception
      {
      waitFor("MainMenu");
      choose(MIDlet1.menuScreen, "Exit");
      // Asserted at once, so choosing Exit must end the MIDlet within the call to commandAction.
      assertNull(MIDletBridge.getMIDletContext(MIDlet1.instance));
      }

   @Test
   public void pointInBoxExcludesEdgesAndBoxColDetIncludesThem()
      {
      Vector2D corner = new Vector2D(0, 0);
      Vector2D size = new Vector2D(10, 10);
      // Corner (0,0) with size 10 gives a box in which x=0 and y=10 lie on its edges, so
      // pointInBox rejects them, while boxColDet counts a box at (10,10) touching that corner as a
      // hit, but not one at (11,0) or (0,-11).
      assertTrue(game.pointInBox(new Vector2D(1, 9), corner, size));
      assertFalse(game.pointInBox(new Vector2D(0, 5), corner, size));
      assertFalse(game.pointInBox(new Vector2D(5, 10), corner, size));
      assertTrue(game.boxColDet(new Vector2D(10, 10), size, corner, size));
      assertFalse(game.boxColDet(new Vector2D(11, 0), size, corner, size));
      assertFalse(game.boxColDet(new Vector2D(0, -11), size, corner, size));
      }

   @Test
   public void postTellsPostFromGoalAndBouncesAway() throws Exception
      {
      waitFor("MainMenu");
      game.ball.setVel(100, -200);
      assertFalse(game.post(61, 73, 60, 116)); // centre 7 from the left post: goal
      assertTrue(game.post(60, 72, 60, 116)); // centre 6 from it: post
      // Against the left post the velocity (100, -200) becomes (80, 160): x keeps its sign and y
      // flips, each scaled to four fifths.
      assertEquals(80, game.ball.getVel().x);
      assertEquals(160, game.ball.getVel().y);

      // Resets the ball so the right-post check does not start from the state left by the first
      // bounce.
      game.resetBall();
      game.ball.setVel(100, -200);
      assertTrue(game.post(104, 116, 60, 116)); // centre 6 left of the right post: post
      // Against the right post x flips as well, giving -80.
      assertEquals(-80, game.ball.getVel().x);
      assertEquals(160, game.ball.getVel().y);
      }

   @Test
   public void kickBarTurnsAtZeroAndAtItsMaximum() throws Exception
      {
      waitFor("MainMenu");
      game.setCurrentLevel(1);
      int max = 0;
      int min = 0;
      for (int i = 0; i < 400; i++)
         {
         call("animateKickBar");
         int kickBarF = get("kickBarF");
         max = Math.max(max, kickBarF);
         min = Math.min(min, kickBarF);
         }
      assertEquals(501, max);
      // min starts at 0, so this only proves the bar never goes below zero, while max proves it
      // turns at 501.
      assertEquals(0, min);
      assertEquals(198, get("kickBarF"));
      }

   @Test
   public void windAndFootStayWithinTheirBounds() throws Exception
      {
      waitFor("MainMenu");
      Field windDir = Displayable1.class.getDeclaredField("windDir");
      windDir.setAccessible(true);
      // Each side starts at the limit, heading outward (windDir true for +10), so the bar must
      // turn back rather than pass ±10.
      for (int side : new int[] {10, -10})
         {
         game.windBar = side;
         windDir.setBoolean(game, side > 0);
         for (int i = 0; i < 200; i++)
            {
            call("animateWind");
            assertTrue(Math.abs(game.windBar) <= 10);
            }
         }

      game.moveRight = true;
      // 300 steps are more than enough to reach the right stop of 20, and 500 steps from there
      // reach the left stop of -20.
      for (int i = 0; i < 300; i++)
         call("animateFoot");
      assertEquals(20, get("footDelta"));
      game.moveRight = false;
      game.moveLeft = true;
      for (int i = 0; i < 500; i++)
         call("animateFoot");
      assertEquals(-20, get("footDelta"));
      }

   @Test
   public void scoresTableWritesDefaultsAndReadsBackWhatIsSaved() throws Exception
      {
      // Opened with create false, so the MIDlet's start-up must already have made the store with
      // its three records.
      RecordStore rs = RecordStore.openRecordStore("scorestable", false);
      assertEquals(3, rs.getNumRecords());
      rs.closeRecordStore();
      SC sc = new SC();
      // A new SC reads the defaults: 1 for each of the three values.
      assertArrayEquals(new int[] {1, 1, 1}, sc.values);
      sc.values = new int[] {4, 5, 6};
      sc.save();
      assertArrayEquals(new int[] {4, 5, 6}, new SC().values);
      }
   }
