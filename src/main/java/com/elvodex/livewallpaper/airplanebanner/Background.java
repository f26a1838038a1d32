/*
 * Draws the full-screen background bitmap as a sprite that scrolls sideways with the wallpaper
 * offset and is centred vertically.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;

import java.util.Random;

public class Background extends Sprite {
   
	// ================================================
   // Constructor
   // ================================================
	public Background(Context context, ResourceManager rm, Random gen, float speedFactor) {
		super(context, rm, gen, speedFactor);
		// The sprite size comes straight from the background bitmap, so any bounds checks in
		// Sprite follow the image size.
		width  = rm.backgroundBitmap.getWidth();
		height = rm.backgroundBitmap.getHeight();
	}
	
	public Background(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);
		width  = rm.backgroundBitmap.getWidth();
		height = rm.backgroundBitmap.getHeight();
	}
	
	// ================================================
   // ISprite Implementation
   // ================================================
	@Override
	public void draw(Canvas c, float xOffset) {
		update(xOffset);
		// The offset set by Sprite.update is added to left to give the sideways scroll. The
		// vertical position stays fixed.
		c.drawBitmap(rm.backgroundBitmap, left+offset, top, null);
	}
	
	@Override
	public void update(float xOffset) {
		// Super.update() handles offset (scrolling)
		super.update(xOffset);
	}
	
	@Override
	public void resetPosition(float leftWorld, float topWorld) {
		left = 0;
		// Centres the bitmap vertically and ignores both arguments. For a 1200 px tall bitmap on
		// an 800 px screen, top = (-1200 + 800) / 2 = -200, so 200 px are cut off at the top and
		// at the bottom.
		top = (-rm.backgroundBitmap.getHeight()+ResourceManager.screenHeight)/2;
	}
	
	@Override
   public void onAnimationEnd(Animation animation) {
      
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
      
   }

   @Override
   public void onAnimationStart(Animation animation) {
      
   }
}
