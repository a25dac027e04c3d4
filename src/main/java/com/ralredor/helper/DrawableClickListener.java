/*
 * Callback told which of four sides, top, bottom, left or right, was clicked.
 */
package com.ralredor.helper;

public interface DrawableClickListener 
{
	enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }
    
  public void onClick(DrawablePosition target);
}
