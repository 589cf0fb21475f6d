package dravalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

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

   @Test
   public void startShowsSplashThenMainMenu() throws Exception
      {
      assertEquals("PressStart", game.status);
      waitFor("MainMenu");
      assertSame(MIDlet1.menuScreen, Display.getDisplay(MIDlet1.instance).getCurrent());
      }
   }
