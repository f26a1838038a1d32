package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;

import java.util.Random;

//an abstract sprite object
public abstract class Sprite implements ISprite
{
	//sprite rendering
	static final int ANIMATION_FPS = 50;
	protected long savedTime = 0;
	/**
	 * Multiplies the horizontal scroll offset for parallax; 1.0 moves with the scroll
	 */
	protected float distanceFactor = 1.0f;
	protected long drawDelta;
	
	//offset if any
	protected float offset = 0.0f;
	
	//properties
	protected float left;
	protected float top;
	protected int width;
	protected int height;
	protected int speed;
	protected int type;
	protected int index;
	protected int numFrames;
	protected boolean visible;
	
	//sprite types
	static final int FLYING_LEFT = 0;
	static final int FLYING_RIGHT = 1;
	
	//scene type
	static final int LOCATION_SKY = 0;
	static final int LOCATION_EVENING_SKY = 1;
	static final int LOCATION_OCEAN = 2;
	static final int LOCATION_SPACE = 3;
	
	//frame-time scaling for movement
	protected float drawDelay = 1.0f;
	protected long lastDrawnTime;
	
	//context, resource manager and generator
	protected Context context;
	protected ResourceManager rm;
	protected Random gen;
	
	//protected constructor
	protected Sprite(Context context, ResourceManager rm, Random gen)
	{
		index = 0;
	
		//store parameters
		this.context = context;
		this.rm = rm;
		this.gen = gen;
		
		//all sprites will be visible by default
		visible = true;
	}
	
	//protected constructor
	protected Sprite(Context context, ResourceManager rm, Random gen, float distanceFactor)
	{
		index = 0;
	
		//store parameters
		this.context = context;
		this.rm = rm;
		this.gen = gen;
		
		//all sprites will be visible by default
		visible = true;
		
		//background sprites
		this.distanceFactor = distanceFactor;
	}
	
	//updates the sprite
	public void update(float xOffset)
	{
		//apply the parallax offset
		offset = distanceFactor * xOffset;
		
		//increment frames
		long timeNow = System.currentTimeMillis();
		// At most one frame advances per update, even if several intervals have passed
		if (timeNow - savedTime >= ANIMATION_FPS)
		{
			index++;
			savedTime = timeNow;
		}
		// numFrames of 0 or 1 keeps index at 0
		if (index >= numFrames)
			index = 0;
		
        //update the draw delay
        setDrawDelay();
	}
	
	private void setDrawDelay() {
		//calculate how long it took to draw since the last frame
		if (CanvasThread.RUN_SLOW) {
			drawDelay = 1.0f;
		} else {
			drawDelta = CanvasThread.currentFrameStartTime - lastDrawnTime;
			// Normalised to a 30 fps frame: a 50 ms gap gives 50 / 33.33 = 1.5
			drawDelay = drawDelta / CanvasThread.DRAW_DELAY_SCALE_FACTOR; //default for 30 fps
			// The first frame, or a gap over 500 ms such as after a pause, yields 0 so the sprite
			// does not jump
			if (lastDrawnTime == 0 || drawDelta > CanvasThread.MAX_TIME_TO_DRAW) {
				drawDelay = 0.0f;
			}
		}
        // Stored every update, including in slow mode, so switching modes measures from the last
        // frame
        lastDrawnTime = CanvasThread.currentFrameStartTime;
	}

	//returns the center X coordinate of this object
	public float getCenterX()
	{
		// Includes the parallax offset horizontally; integer division drops half a pixel for odd
		// widths
		return (left + offset + width / 2);
	}
	
	//returns the center Y coordinate of this object
	public float getCenterY()
	{
		return (top + height / 2);
	}
	
	//getters for ISprite methods
	public int getType()
	{
		return type;
	}
	
	public float getLeft()
	{
		return left;
	}
	
	public float getTop()
	{
		return top;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	//setters
	public void setType(int type)
	{
		this.type = type;
	}
	
	/**
	 * Takes int, so fractional positions cannot be set through this setter
	 */
	public void setLeft(int left)
	{
		this.left = left;
	}
	
	public void setTop(int top)
	{
		this.top = top;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
};
