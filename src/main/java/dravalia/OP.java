/*
 * Lists two sound choices; choosing either one returns to the menu screen, as both branches make
 * the same screen change.
 */
package dravalia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class OP extends List implements CommandListener
{
	
   private final MIDlet1 gameApp;
   private final Displayable1 disp;

   OP(MIDlet1 _gameApp, Displayable1 _disp)
      {
      super("Sound Options", List.IMPLICIT);
      gameApp = _gameApp;
      disp = _disp;
      append("Sounds On", null);
      append("Sounds Off", null);
      setCommandListener(this);
      }

   
      
   public void commandAction(Command command, Displayable displayable)
	{
      	// The entry text is read first, but only List.SELECT_COMMAND, sent when an implicit list
      	// entry is chosen, leads to a screen change.
      	String str = getString(getSelectedIndex());

	    if (command == List.SELECT_COMMAND)
		{
      	         if (str.equals("Sounds On")) 
		   {
	    	    gameApp.changeScreen(MIDlet1.menuScreen);
		   }
		else if (str.equals("Sounds Off")) 
		   {
		    gameApp.changeScreen(MIDlet1.menuScreen);
		   }
		 
		}
	
	}  
}
