package dravalia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
   {
   private Vector2D pos;
   private Vector2D vel;
   private Vector2D acc;
   private Vector2D size;
   private Vector2D imageOffset;
   public boolean isMoving = true; // whether the sprite is moving and animating
	private int	   numFrames;
	public int	   currPic = 0;
   private long   timeSinceLastFrame = 0;
   private long   timeOfLastFrame = 0;
   public Image [] pic; 

   /**
    * Constructor: It copies the given position and velocity and loads the
    * animation frames of the Sprite from the given image names.
    */
   public Sprite(Vector2D initPos, Vector2D initVel, String[] imageName, 
      int nFrames)
          throws Exception
      {			
      // Copies the vectors so moving the sprite leaves the caller's objects unchanged.
      pos = new Vector2D(initPos.x, initPos.y);
      vel = new Vector2D(initVel.x, initVel.y);
      acc = new Vector2D(0, 0);
      imageOffset = new Vector2D(0,0);
      numFrames = nFrames;
      pic = new Image[numFrames];
      
      for(int i=0; i < numFrames; i++)  {
      		pic[i] = Image.createImage(imageName[i]);
      		}
      // Size comes from frame 0, so nFrames must be at least 1 and imageName must hold that many
      // names.
      size = new Vector2D(pic[0].getHeight(),pic[0].getHeight());
      
  }
       
   /* returns the position of the sprite */
   public Vector2D getPos()
      {
      return pos;
      }
    
   /* returns the speed of the sprite */
   public Vector2D getVel()
      {
      return vel;
      }
       
   public Vector2D getAcc()
   	{
   		return acc;
   	}
       
   public Vector2D getSize()
      {
      return size;
      }
     
   /* applies the acceleration to the velocity and the scaled velocity to
    * the sprite position.
    */
   public void Animate(long dt) 
      {
      // Acceleration is added once per call, and velocity is divided by 50 before it moves the
      // position.
      int scale = 50;
      if(isMoving)
         {
            vel.x += acc.x ;
            vel.y += acc.y ;
            pos.x += vel.x / scale;
            pos.y += vel.y / scale;
         // For |vel.y| from 17 to 49 the divided step is under one pixel, so even velocities get a
         // one-pixel nudge in the direction of travel.
         if(Math.abs(vel.y) > scale /3 && Math.abs(vel.y) < scale &&  vel.y % 2 == 0)
         	if(vel.y > 0)
         		pos.y++;
         		else
         	pos.y--;
         }				
      }
      
   //sets velocity
   public void setVel(int x, int y) 
      {
      vel.x = x;
      vel.y = y;
      // Only turns movement on, and only when both parts are nonzero; zero values never clear
      // isMoving.
      if (x != 0 && y != 0) 
         {
         isMoving = true;
         }
      } 
   //sets acceleration
   public void setAcc(int x, int y) 
      {
      acc.x = x;
      acc.y = y;
      if (x != 0 && y != 0) 
         {
         isMoving = true;
         }
      } 
         
   //sets position
   public void setPos(int x, int y) 
      {
      pos.x = x;
      pos.y = y;
      }    
        
   
   //draws the sprite image on the screen at x , y position.
   public void draw(Graphics g) 
      {
		// Wraps back to the first frame after the last one.
		if(currPic >= numFrames) currPic = 0;
		
    	// Centres frames of other sizes on frame 0. A 20-wide frame over a 16-wide frame 0 is
    	// drawn 2 pixels further left.
    	imageOffset.x = (pic[currPic].getWidth() - pic[0].getWidth()) / 2;
       	imageOffset.y = (pic[currPic].getHeight() - pic[0].getHeight()) / 2;
       	g.drawImage(pic[currPic], pos.getX() - imageOffset.x, pos.getY() - imageOffset.y, Graphics.TOP | Graphics.LEFT);
       	
       	timeSinceLastFrame = System.currentTimeMillis() - timeOfLastFrame;
       	
       	// At most one frame step per draw, at least 200 ms apart; a stopped sprite keeps its
       	// current frame.
       	if(timeSinceLastFrame > 200 && isMoving){
			currPic++;
			timeOfLastFrame = System.currentTimeMillis();
			}
      }
}
