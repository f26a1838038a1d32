/*
 * Draws the user's text on the towed banner. The text is black, bold, anti-aliased and centred on
 * a point. Banner calls update with the banner's own position every frame. setBannerText picks a
 * smaller font for longer messages, and setBannerTextColor replaces the colour.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Animation;

import com.elvodex.livewallpaper.tools.Utils;

import java.util.Random;

public class BannerMessage extends Sprite {

   //Must be a float since we scale here to allow different size fonts when
   // typing longer messages to the banner.
   public float fontSize = MAX_FONT_SIZE;
   public static final float MAX_FONT_SIZE = 65.0f;
   /**
    * Stays null until setBannerText is called, so that call must happen before draw.
    */
   public String bannerText = null;
   
   public Paint textPaint = new Paint();
   
   // ================================================
   // Constructor
   // ================================================
   public BannerMessage ( Context context, ResourceManager rm, Random generator ) {
      super(context, rm, generator);
      // Alignment is centred, so left marks the horizontal middle of the text, not its start.
      textPaint.setARGB(255, 0, 0, 0);
      textPaint.setAntiAlias(true);
      textPaint.setFakeBoldText(true);
      textPaint.setTextSize(MAX_FONT_SIZE*ResourceManager.scale);
      textPaint.setTextAlign(Paint.Align.CENTER);
   }
   
   // ================================================
   // ISprite Implementation
   // ================================================
   @Override
   public void draw(Canvas c, float xOffset) {
     // top is used as the text baseline, not as the top of the glyphs.
     c.drawText(bannerText, left, top, textPaint);
   }
   
   public void update(float planeLeft, float planeTop, int planeState) {
      if (planeState == 1) {
         // The text centre moves with the plane's direction so that it stays over the banner
         // cloth. With scale 1 and planeLeft 100, it lands at x = 674 in state 1 and x = 736
         // otherwise.
         left = planeLeft + 574.0f*ResourceManager.scale;
      } else {
         left = planeLeft + 636.0f*ResourceManager.scale;
      }
      // A null msg throws NullPointerException at length(). For example, a 50-character message
      // gives 65 * 0.70 = 45.5, which is then multiplied by the screen scale.
      top = planeTop + 90.0f*ResourceManager.scale;
   }
   
   public void setBannerText(String msg) {
      bannerText = msg;
      int strLength = bannerText.length();
      
      //Full size up to 35 chars, then shrink in steps down to 30.875 above 65 chars.
      if (strLength <= 35) 
      {
         fontSize = MAX_FONT_SIZE;
      }
      else if (strLength > 35 && strLength <=40)
      {
         fontSize = MAX_FONT_SIZE * 0.90f;
      }
      else if (strLength > 40 && strLength <=45)
      {
         fontSize = MAX_FONT_SIZE * 0.80f;
      }
      else if (strLength > 45 && strLength <=50)
      {
         fontSize = MAX_FONT_SIZE * 0.70f;
      }
      else if (strLength > 50 && strLength <=55)
      {
         fontSize = MAX_FONT_SIZE * 0.65f;
      }
      else if (strLength > 55 && strLength <=60)
      {
         fontSize = MAX_FONT_SIZE * 0.575f;
      }
      else if (strLength > 60 && strLength <=65)
      {
         fontSize = MAX_FONT_SIZE * 0.525f;
      }
      else if (strLength > 65)
      {
         fontSize = MAX_FONT_SIZE * 0.475f;
      }
      // The pixel size is the unscaled fontSize multiplied by the screen scale, just as in the
      // constructor.
      textPaint.setTextSize(fontSize*ResourceManager.scale);
   }
   
   //Sets the text paint to the given color.
   public void setBannerTextColor(int color) {
      float[] arrayRGB = Utils.colorToRGB(color);
      for (int i=0; i < 3; i++) {
         // A component of 0.5 becomes 127.5, which the int cast below cuts to 127.
         arrayRGB[i] *= 255;  //Components come as 0 to 1.   We need values from 0 to 255.
      }
      // Alpha is always set to 255, so any alpha in the given colour is dropped.
      textPaint.setARGB(255, (int)arrayRGB[0], (int)arrayRGB[1], (int)arrayRGB[2]);
   }
   
   @Override
   public void resetPosition(float leftWorld, float topWorld) {
      // Not necessary for BannerMessage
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
