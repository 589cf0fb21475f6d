/*
 * Shows the fixed instructions text with a Back command and acts as its own listener, returning to
 * the menu screen held by MIDlet1.
 */
package dravalia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class IS extends Form implements CommandListener
{
   private final MIDlet1 gameApp;		



   public IS(MIDlet1 _gameApp)
      {
      super("Instructions");
      gameApp = _gameApp;
      append("You have to beat your opponents score in the given amount of time.\n Hold down 2 or the joystick to set the kick force, release to drop ball.\nAs the ball is falling set kick direction with joystick or 1 & 3");
      addCommand(new Command("Back", Command.BACK, 1));
      setCommandListener(this);
      }

   
      
   public void commandAction(Command command, Displayable displayable)
      {
	// The command is not checked, so any command delivered here goes back to the menu.
	gameApp.changeScreen(MIDlet1.menuScreen);
      }
}
