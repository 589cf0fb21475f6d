package dravalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

/** Jobs played as a player plays them, with MIDlet1 started in MicroEmulator's headless runner. */
public class GameTest
   {
   Displayable1 game;

   @Before
   public void start() throws Exception
      {
      Headless.main(new String[] {"--usesystemclassloader", "dravalia.MIDlet1"});
      game = MIDlet1.instance.displayable;
      }

   @After
   public void quit()
      {
      MIDlet1.quitApp();
      }

   void waitFor(String status) throws InterruptedException
      {
      long end = System.currentTimeMillis() + 10000;
      while (!status.equals(game.status) && System.currentTimeMillis() < end)
         Thread.sleep(5);
      assertEquals(status, game.status);
      }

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

   Displayable current()
      {
      return Display.getDisplay(MIDlet1.instance).getCurrent();
      }

   @Test
   public void startShowsSplashThenMainMenu() throws Exception
      {
      assertEquals("PressStart", game.status);
      waitFor("MainMenu");
      assertSame(MIDlet1.menuScreen, current());
      }
   
   @Test
   public void wonMatchSavesLevelForSavedGame() throws Exception
      {
      newGame();
      game.score = game.scoreToBeat[game.oppTeam] + 1;
      game.levelTimeLeft = 1;
      waitFor("Time up");
      waitFor("drawScore");
      assertEquals(2, new SC().values[0]);
      choose(MIDlet1.menuScreen, "Saved Game");
      assertEquals(2, game.currLevel);
      assertSame(game, current());
      }
   
   @Test
   public void sendKeyLeavesPlayForMainMenu() throws Exception
      {
      newGame();
      game.keyPressed(-10);
      assertEquals("MainMenu", game.status);
      assertSame(MIDlet1.menuScreen, current());
      }
   }
