/*
 * Sets the drawing contract for every wallpaper sprite and adds animation callbacks through
 * AnimationListener. It also holds shared state and type codes.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.graphics.Canvas;
import android.view.animation.Animation;

public interface ISprite extends Animation.AnimationListener {
	// Statics
	public static final int RISING = 1;
	/**
	 * Several groups of codes reuse the same numbers. For example, GONE, NONE, BOUNCING, SPAWNING,
	 * ITEM_TYPE_CHICK and EGG_TYPE_1 are all 0, so codes should only be compared within their own
	 * group.
	 */
	public static final int BASKET = 2;
	
	public static final int ITEM_TYPE_CHICK        = 0;
	public static final int ITEM_TYPE_BEANS        = 1;
	public static final int ITEM_TYPE_LOLLIPOP     = 2;
	public static final int ITEM_TYPE_WRAPPED_CANDY= 3;
	public static final int ITEM_TYPE_COIN         = 4;

	public static final int EGG_TYPE_1     = 0;
	public static final int EGG_TYPE_2     = 1;
	public static final int EGG_TYPE_3     = 2;
	public static final int EGG_TYPE_4     = 3;
	
	public static final int GONE     = 0;
	public static final int DYING    = 1;
	
	public static final int NONE     = 0;
	public static final int IDLE     = 1;
	/**
	 * BASKET_IN is 3, so no state in this group has the value 2.
	 */
	public static final int BASKET_IN= 3;
	
	public static final int BOUNCING = 0;
	public static final int SPAWNING = 0;
	public static final int CRACKING = 1;
	
	// Methods
	void draw(Canvas c, float xOffset);
	/**
	 * Implementations such as Background call this from draw.
	 */
	void update(float xOffset);
	void resetPosition(float x, float y);
}
