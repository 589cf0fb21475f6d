/*
 * Presents the main menu as an implicit list and acts on the text of the selected entry to start,
 * restore or resume the game, open the instructions or sound screens, or quit.
 */
package dravalia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class MU extends List implements CommandListener
{
	
   private final MIDlet1 gameMidlet;
   private final Displayable1 disp;

   MU(MIDlet1 _gameMidlet, Displayable1 _disp)
      {
      super("Main Menu", List.IMPLICIT);
      gameMidlet = _gameMidlet;
      disp = _disp;
      append("New Game", null);
      append("Saved Game", null);
      append("Instructions", null);
      append("Sound Options", null);
      append("Exit", null);
      setCommandListener(this);
      }


      
   public void commandAction(Command command, Displayable displayable)
      {
       // The entry text, not its index, decides the action, and only List.SELECT_COMMAND, which an
       // implicit list sends when an entry is chosen, is acted on.
       String str = getString(getSelectedIndex());
      if (command == List.SELECT_COMMAND)
	  {
	
	
	  if (str.equals("New Game"))
   	 	{

		gameMidlet.displayable.resetGame();
		gameMidlet.changeScreen(gameMidlet.displayable);
   	 	}

	  if (str.equals("Saved Game"))
   	 	{

		gameMidlet.displayable.resetGame();
	        // Restoring resets the game first, then takes the level from the first stored value.
	        gameMidlet.displayable.currLevel = Displayable1.scores.values[0];
	        gameMidlet.displayable.setCurrentLevel(gameMidlet.displayable.currLevel);
		gameMidlet.changeScreen(gameMidlet.displayable);
   	 	}

	else if (str.equals("Continue Game"))
   	 	{
		gameMidlet.displayable.status = "drawScore";
		gameMidlet.changeScreen(gameMidlet.displayable);
   	 	}

	else if (str.equals("Instructions")) 
		{
	        gameMidlet.changeScreen(MIDlet1.instructionsScreen);
		}
        else if (str.equals("Sound Options")) 
		{
	        gameMidlet.changeScreen(MIDlet1.optionsScreen);
		}

	
   	else if (str.equals("Exit")) 
		{
	
		MIDlet1.quitApp();
		}

	}
      }
   /**
    * Renames entry 0 in place, so that slot now runs the Continue Game branch, which resumes the
    * game with status drawScore instead of resetting it.
    */
   protected void pauseOptionOn()
	{
		set(0,"Continue Game",null);
	}
}
