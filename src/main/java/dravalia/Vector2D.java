/*
 * A mutable pair of ints whose public fields are read by the getters and may also be written
 * directly.
 */
package dravalia;

public class Vector2D
   {
   public int x;
   public int y;

   public Vector2D(int _x, int _y)
      {
      x = _x;
      y = _y;
      }

   public int getX()
      {
      return x;
      }

   public int getY()
      {
      return y;
      }
   }
