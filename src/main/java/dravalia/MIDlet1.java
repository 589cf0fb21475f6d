/*
 * Builds the game canvas and its three menu screens once, in the constructor, and keeps them in
 * static fields so other code can switch the Display to them or end the MIDlet through quitApp.
 */
package dravalia;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MIDlet1 extends MIDlet
   {
   static MIDlet1 instance;
   public Displayable1 displayable;
   static MU menuScreen;
   static IS instructionsScreen;
   static OP optionsScreen;

   public MIDlet1()
      {
      instance = this;
      displayable = new Displayable1(this);
      menuScreen = new MU(this, displayable);
      instructionsScreen = new IS(this);
      optionsScreen = new OP(this, displayable);
      }

   protected void startApp()
      {
      changeScreen(displayable); // the splash, "PressStart"; Displayable1 then shows the main menu
      }

   protected void pauseApp()
      {
      }

   protected void destroyApp(boolean unconditional)
      {
      }

   public void changeScreen(Displayable screen)
      {
      Display.getDisplay(this).setCurrent(screen);
      }

   /**
    * Goes through instance, so it needs the constructor to have run; destroyApp does nothing, then
    * notifyDestroyed ends the MIDlet.
    */
   public static void quitApp()
      {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      }
   }
