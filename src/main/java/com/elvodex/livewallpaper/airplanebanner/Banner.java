/*
 * Draws the animated banner that is towed behind the plane, together with the BannerMessage text
 * on it. Before each draw, the plane calls update(planeLeft, planeTop, planeState), which advances
 * the frame, places the banner relative to the plane and moves the message along with it. draw
 * then uses the translation matrix built there and mirrors it when planeState is 1.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.Animation;

import java.util.Random;

public class Banner extends Sprite {

   /**
    * Created and owned by this banner, and drawn right after it so that the text sits on top.
    */
   BannerMessage bannerMessage;
   /**
    * Minimum time in milliseconds between frame steps, about 15 frames per second.
    */
   static final int ANIMATION_FPS_SLOW = 66;
   

   /**
    * Set to a plain translation in update. draw then adds a horizontal flip for state 1.
    */
   Matrix matrix = new Matrix();
   float rotation = 0;
   float speedX = 0;
   float speedY = 0;
   int savedState = 0;
   int state = 0;
   
   // ================================================
   // Constructor
   // ================================================
   public Banner(Context context, ResourceManager rm, Random generator) {
      super(context, rm, generator);
      bannerMessage = new BannerMessage(context, rm, generator);
      numFrames = rm.bannerBitmaps.length;
      width  = rm.bannerBitmaps[0].getWidth();
      height = rm.bannerBitmaps[0].getHeight();
   }
   
   // ================================================
   // ISprite Implementation
   // ================================================
   @Override
   public void draw(Canvas c, float xOffset) {
      if (state == 1) {
        // Mirrors the bitmap in place around its own centre, so the banner faces the other way
        // without moving.
        matrix.postScale(-1, 1, getCenterX(), getCenterY());
      } 
      c.drawBitmap(rm.bannerBitmaps[index], matrix, null);
      bannerMessage.draw(c, xOffset);
   }
   
   @Override
   public void update(float xOffset) {
      // Super.update() handles offset (scrolling)
      super.update(xOffset);
   }
   
   public void update(float planeLeft, float planeTop, int planeState) {
      long now = System.currentTimeMillis();
      // A frame advances only when at least 66 ms have passed since the last step, whatever the
      // draw rate.
      if(now - savedTime >= ANIMATION_FPS_SLOW) {		
			index++;
			savedTime = now;
      }
      if (index >= numFrames) {
         index = 0;
   	}
   	//Offset the banner based upon where the backdrop image is set to spawn from...
   	if (Prefs.getLocation(this.context) == 2) {
   	   if (planeState == 1) {
   	      left = planeLeft - width + 31.3f*ResourceManager.scale;
   	   } else {
   	      left = rm.vehicleBitmaps[0].getWidth() + planeLeft - 53.3f*ResourceManager.scale;
   	   }
   	   top = planeTop - 6.66f*ResourceManager.scale ;
   	} else {
   	   if (planeState == 1) {
   	      // In state 1 the banner trails on the plane's left side, so its right edge is lined up
   	      // with planeLeft.
   	      left = planeLeft - width + 31.3f*ResourceManager.scale;
   	   } else {
   	      left = rm.vehicleBitmaps[0].getWidth() + planeLeft - 31.3f*ResourceManager.scale;
   	   }
   	   top = planeTop - 22.0f*ResourceManager.scale;
   	}

   	state = planeState;
   	matrix.setTranslate(left, top);
   	// The message is placed from the banner's position, not the plane's, so it stays on the cloth.
   	bannerMessage.update(left, top, state);
   }
   
   @Override
   public void resetPosition(float leftWorld, float topWorld) {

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
