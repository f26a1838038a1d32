/*
 * Loads, holds and frees the wallpaper's bitmaps, and records the screen size, density and
 * orientation. Those screen values are static, so other code can read them through isPortrait,
 * isTablet and isXoom. setDimensions must run before loading, because the isXoom check picks the
 * decode path and the scaling in loadResources. loadResources fills the banner frames first, then
 * sets the shared decode options to ARGB_8888, then calls reloadVehicle and reloadBackground,
 * which pick images by the scene from Prefs.getLocation. unloadResources and the two reload
 * methods recycle bitmaps before dropping them, so pixel memory is freed early.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Each instance owns its bitmap arrays, but the screen fields, the Resources reference and the
 * decode options are static and shared by every instance.
 */
public class ResourceManager
{
	//context associated with allocating and deallocating resources
	private Context context;
		
	//resources associated with the context
	private static Resources resources;
	
	//will be true if bitmaps from this resource manager have been loaded in memory, false if otherwise
	public boolean bitmapsLoaded;
	
	//displays used across entire application
	public static int screenWidth = 0;
	/**
	 * Every setDimensions call overwrites these static values, so the most recent call wins.
	 */
	public static int screenHeight = 0;
	/**
	 * The display density, for example 1.0 or 1.5; setDimensions may override it.
	 */
	public static float scale = 0;
	/**
	 * Holds a Configuration.ORIENTATION_* value and stays 0 (undefined) until setDimensions runs.
	 */
	public static int orientation = 0;
	
	//predefined configurations for bitmaps
	public static final Config BITMAP_CONFIG_LOW = Config.ARGB_4444;
	/**
	 * ARGB_4444 and RGB_565 use 2 bytes per pixel, and ARGB_8888 uses 4. RGB_565 has no alpha
	 * channel.
	 */
	public static final Config BITMAP_CONFIG_DEFAULT = Config.ARGB_8888;	
	public static final Config FAST_BITMAP_CONFIG = Config.RGB_565;
	
	//store configuration for scaling
	static BitmapFactory.Options options = new BitmapFactory.Options();

	//bitmaps pertaining to this game
	public Bitmap backgroundBitmap;
	/**
	 * Slots are animation frames; reloadVehicle fills four or three of them, depending on the
	 * scene.
	 */
	public Bitmap[] vehicleBitmaps = new Bitmap[4];
	public Bitmap[] secondaryVehicleBitmaps = new Bitmap[4];
	public Bitmap[] bannerBitmaps = new Bitmap[12];
	public Bitmap[] cloudBitmaps = new Bitmap[2];
		
	//default constructor
	public ResourceManager(Context context)
	{
		//store parameters
		this.context = context;
		
		// The static loadBitmap overloads read this field, so they use the Resources of the last
		// manager that was constructed.
		this.resources = context.getResources();
		
		//we haven't loaded bitmaps yet
		bitmapsLoaded = false;
		
		//set the display dimensions in order to adjust scaling
		setDimensions();
	}
	

	//sets the display parameters
	public void setDimensions()
	{
		// The metrics follow the current orientation, so width and height swap on rotation and
		// this method must run again afterwards.
		screenWidth = resources.getDisplayMetrics().widthPixels;
		screenHeight = resources.getDisplayMetrics().heightPixels;
		scale = resources.getDisplayMetrics().density;
		orientation = resources.getConfiguration().orientation;
		
		if (isTablet()) {
		}

		//force a density of 1.5 on Xoom-sized screens
		if (isXoom()) {
			// Example: a 800x1280 screen reporting density 1.0 passes isXoom, so scale becomes
			// 1.5, and isTablet then also returns true.
			scale = 1.5f;
		}
	}
	
	
	public static boolean isPortrait() {
		// Anything that is not landscape or square counts as portrait, including the initial value
		// 0.
		return (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_SQUARE);
	}
	
	
	public static boolean isTablet() {
		// All three must hold: 600x1024 at density 1.5 gives true, while the same size at density
		// 1.0 gives false.
		return (screenWidth >= 600 && screenHeight >= 600 && scale == 1.5f);
	}


	public static boolean isXoom() {
		// Both sides must be at least 800: 800x1280 gives true, and 480x854 gives false.
		return (screenWidth >= 800 && screenHeight >= 800);
	}
	
	
	//loads all the resources required
	public void loadResources() 
	{	
		// On isXoom screens, images decode at their file size without density scaling; elsewhere
		// the decoder scales them by density.
		if (isXoom()) {
			options.inScaled = false;
		} else {
			options.inScaled = true;
		}
		options.inPreferredConfig = BITMAP_CONFIG_LOW;

		// On isXoom screens the banners decode with the shared options at ARGB_4444; elsewhere
		// they are drawn from the Drawable at its intrinsic size.
		bannerBitmaps[0] = loadBitmap(R.drawable.banner_01);
		bannerBitmaps[1] = loadBitmap(R.drawable.banner_02);
		bannerBitmaps[2] = loadBitmap(R.drawable.banner_03);
		bannerBitmaps[3] = loadBitmap(R.drawable.banner_04);
		bannerBitmaps[4] = loadBitmap(R.drawable.banner_05);
		bannerBitmaps[5] = loadBitmap(R.drawable.banner_06);
		bannerBitmaps[6] = loadBitmap(R.drawable.banner_07);
		bannerBitmaps[7] = loadBitmap(R.drawable.banner_08);
		bannerBitmaps[8] = loadBitmap(R.drawable.banner_09);
		bannerBitmaps[9] = loadBitmap(R.drawable.banner_10);
		bannerBitmaps[10] = loadBitmap(R.drawable.banner_11);
		bannerBitmaps[11] = loadBitmap(R.drawable.banner_12);
		
		// reloadVehicle decodes with these shared options, so the config is set to ARGB_8888
		// first; it stays so until another call changes it.
		options.inPreferredConfig = BITMAP_CONFIG_DEFAULT;
		
		reloadVehicle();
		
		reloadBackground();
		
		// Set only after every load has returned.
		bitmapsLoaded = true;
	}

	//loads a resource into a bitmap of the given config
	public static Bitmap loadBitmap(int resourceId, Bitmap.Config bitmapConfig) {
		Bitmap newBitmap;
		if (isXoom()) {
			options.inPreferredConfig = bitmapConfig;
			newBitmap = BitmapFactory.decodeResource(resources, resourceId, options);
		} else {
			// The Drawable is already density-scaled, so its intrinsic size is the scaled size and
			// the new bitmap is created at that size.
			Drawable drawable = resources.getDrawable(resourceId);
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight(); 
			newBitmap = Bitmap.createBitmap(width, height, bitmapConfig); 
			Canvas canvas = new Canvas(newBitmap); 
			drawable.setBounds(0, 0, width, height); 
			drawable.draw(canvas); 
		}
		return newBitmap;
	}

	
	//convenience method for load bitmap using LOW
	public static Bitmap loadBitmap(int resourceId) {
		return loadBitmap(resourceId, BITMAP_CONFIG_LOW);
	}
	
	
	/**
	 * Recycles the current vehicle frames and then decodes the set for the saved scene, using the
	 * shared options.
	 */
	public void reloadVehicle() 
	{
		//recycle old bitmaps
		for (int i=0;i<vehicleBitmaps.length;i++)
		{
			// Recycling frees the pixel memory at once, and nulling the slot keeps a recycled
			// bitmap from being drawn.
			if (vehicleBitmaps[i] != null)
			{
				vehicleBitmaps[i].recycle();
				vehicleBitmaps[i] = null;
			}
			if (secondaryVehicleBitmaps[i] != null)
			{
				secondaryVehicleBitmaps[i].recycle();
				secondaryVehicleBitmaps[i] = null;
			}
		}
		System.gc();
		
		// Cases 0 to 3 match Sprite's LOCATION_* values. Both sky scenes use the same planes, and
		// any other value leaves every slot null.
		switch (Prefs.getLocation(context)) {
		case 0:
		case 1:
			vehicleBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.blueplane_01, options);
			vehicleBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.blueplane_02, options);
			vehicleBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.blueplane_03, options);
			vehicleBitmaps[3] = BitmapFactory.decodeResource(resources, R.drawable.blueplane_04, options);
			
			secondaryVehicleBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.biplane_01, options);
			secondaryVehicleBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.biplane_02, options);
			secondaryVehicleBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.biplane_03, options);
			secondaryVehicleBitmaps[3] = BitmapFactory.decodeResource(resources, R.drawable.biplane_04, options);
			break;
		case 2:
			vehicleBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.submarine_01, options);
			vehicleBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.submarine_02, options);
			vehicleBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.submarine_03, options);
			// Vehicles with three frames leave slot 3 and the whole secondary array null, so
			// readers must check for null.
			vehicleBitmaps[3] = null;
			
			secondaryVehicleBitmaps[0] = null;
			secondaryVehicleBitmaps[1] = null;
			secondaryVehicleBitmaps[2] = null;
			secondaryVehicleBitmaps[3] = null;
			break;
		case 3:
			vehicleBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.spaceshuttle_01, options);
			vehicleBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.spaceshuttle_02, options);
			vehicleBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.spaceshuttle_03, options);
			vehicleBitmaps[3] = null;
			
			secondaryVehicleBitmaps[0] = null;
			secondaryVehicleBitmaps[1] = null;
			secondaryVehicleBitmaps[2] = null;
			secondaryVehicleBitmaps[3] = null;
			break;
		}
	}

	
	public void reloadBackground() 
	{
		//recycle old bitmaps
		if (backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
			System.gc();
		}

		// These are separate options, so the shared ones stay as they are. inScaled keeps its
		// default of true, so backgrounds are density-scaled even on isXoom screens.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = FAST_BITMAP_CONFIG;
		
		// For a location outside the four cases, backgroundBitmap stays null.
		switch (Prefs.getLocation(context)) {
		case Sprite.LOCATION_SKY:
			backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.sky_bg, opts);
			break;
		case Sprite.LOCATION_EVENING_SKY:
			backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.eveningsky_bg, opts);
			break;
		case Sprite.LOCATION_OCEAN:
			backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.ocean_bg, opts);
			break;
		case Sprite.LOCATION_SPACE:
			backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.space_bg, opts);
			break;
		}
	}
	

	
	//draws the drawable into a new bitmap of the given config
	public static Bitmap loadBitmap(Drawable drawable, Bitmap.Config bitmapConfig) {
		// If the Drawable has no intrinsic size, these return -1 and createBitmap rejects the
		// size, so the Drawable must have a fixed size.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight(); 
		Bitmap newBitmap = Bitmap.createBitmap(width, height, bitmapConfig); 
		Canvas canvas = new Canvas(newBitmap); 
		drawable.setBounds(0, 0, width, height); 
		drawable.draw(canvas);
		return newBitmap;
	}

	//convenience method for load bitmap using ARGB_8888
	public static Bitmap loadBitmap(Drawable drawable) {
		return loadBitmap(drawable, BITMAP_CONFIG_DEFAULT);
	}
	
	
	//unloads all the resources
	public void unloadResources() 
	{
		// Cleared first, so the flag is already false while the bitmaps are being freed.
		bitmapsLoaded = false;
		
		//set reference to bitmaps to null
		if (backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		for (int i=0;i<vehicleBitmaps.length;i++)
		{
			if (vehicleBitmaps[i] != null)
			{
				vehicleBitmaps[i].recycle();
				vehicleBitmaps[i] = null;
			}
			if (secondaryVehicleBitmaps[i] != null)
			{
				secondaryVehicleBitmaps[i].recycle();
				secondaryVehicleBitmaps[i] = null;
			}
		}
		
		for (int i=0;i<bannerBitmaps.length;i++)
		{
			if (bannerBitmaps[i] != null)
			{
				bannerBitmaps[i].recycle();
				bannerBitmaps[i] = null;
			}
		}

		// The cloud slots are freed here if they were set, though loadResources does not fill
		// them.
		for (int i=0;i<cloudBitmaps.length;i++)
		{
			if (cloudBitmaps[i] != null)
			{
				cloudBitmaps[i].recycle();
				cloudBitmaps[i] = null;
			}
		}

		System.gc();
	}
	

};
