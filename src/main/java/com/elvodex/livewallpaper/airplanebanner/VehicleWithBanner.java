/*
 * Animates an airplane towing a banner across a playfield two screens wide, without loops. draw
 * calls update, which moves left by speedX times drawDelay, rebuilds matrix, then passes the
 * plane's shifted position and direction to banner.update. draw mirrors the plane for rightward
 * flight, draws it, then draws banner over it. Speeds get a random bonus below 4 on top of the
 * preference before scaling by distanceFactor.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.animation.Animation;

import java.util.Random;

public class VehicleWithBanner extends Sprite {

	Handler handler = new Handler();
	Matrix matrix = new Matrix();

	Banner banner;

	float rotation = 0.0f;

	float speedX = 0.0f;
	float speedY = 0.0f;

	int savedState = 0;
	int state = 0;

	protected VehicleWithBanner(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		banner = new Banner(context, rm, gen);

		// Locations 0 and 1 count every vehicle bitmap, others one fewer; only vehicleBitmaps is
		// drawn, so there is no second type here.
		if (Prefs.getLocation(context) != 0 &&
				Prefs.getLocation(context) != 1) {
			this.numFrames = rm.vehicleBitmaps.length - 1;
		} else
			this.numFrames = rm.vehicleBitmaps.length;

		this.width = rm.vehicleBitmaps[0].getWidth();
		this.height = rm.vehicleBitmaps[0].getHeight();
	}

	protected VehicleWithBanner(Context context, ResourceManager rm,
			Random gen, float distanceFactor) {
		super(context, rm, gen, distanceFactor);

		banner = new Banner(context, rm, gen);

		if (Prefs.getLocation(context) != 0 &&
				Prefs.getLocation(context) != 1) {
			this.numFrames = rm.vehicleBitmaps.length - 1;
		} else
			this.numFrames = rm.vehicleBitmaps.length;

		this.width = rm.vehicleBitmaps[0].getWidth();
		this.height = rm.vehicleBitmaps[0].getHeight();
	}

	public void draw(Canvas c, float xOffset) {
		update(xOffset);

		if (state == Vehicle.FLYING_RIGHT) {
			matrix.postScale(-1, 1, getCenterX(), getCenterY());
		}

		if (rm.vehicleBitmaps[index] != null)
			c.drawBitmap(rm.vehicleBitmaps[index], matrix, null);

		banner.draw(c, xOffset);
	}

	public void update(float xOffset) {
		super.update(xOffset);

		switch (state) {
		case Vehicle.FLYING_LEFT:

			// Rotation is held at 0, so the postRotate below leaves the plane level.
			rotation = 0.0f;

			left -= speedX * drawDelay;
			
			// Adding the banner width delays the reset until the trailing banner has also left the
			// playfield.
			if (left + width + rm.bannerBitmaps[0].getWidth() < 0) {
				reset();
			}

			break;
		case Vehicle.FLYING_RIGHT:
			rotation = 0.0f;

			left += speedX * drawDelay;
			
			// Flying right, the banner trails on the left, so its width is subtracted before
			// comparing with the far edge.
			if (left - rm.bannerBitmaps[0].getWidth() > ResourceManager.screenWidth * 2)
				reset();

			break;
		}

		matrix.setTranslate(left + offset, top);
		matrix.postScale(distanceFactor, distanceFactor, getCenterX(),
				getCenterY());
		matrix.postRotate(rotation, getCenterX(), getCenterY() - 250
				* distanceFactor);

		// Runs after the plane's position is updated so the banner follows the same frame's
		// position.
		banner.update(left + offset, top, state);
	}

	public void resetPosition(float left, float top) {

		this.state = gen.nextInt(2);

		// The left and top arguments are not read; the position is drawn at random.
		this.left = (gen.nextFloat() * ((ResourceManager.screenWidth * 2) -

		width));

		this.top = gen.nextFloat() * (ResourceManager.screenHeight - height);

		int vehicleSpeed = Prefs.getVehicleSpeed(context);

		// With speed 4 and distanceFactor 0.5, speedX lies from 2.0 up to but not including 4.0.
		this.speedX = (vehicleSpeed + (gen.nextFloat() * 4.0f))
				* distanceFactor;

		this.speedY = 0.0f;
	}

	public void reset() {

		this.state = gen.nextInt(2);

		if (state == Vehicle.FLYING_LEFT) {
			left = (ResourceManager.screenWidth * 2);
		} else {
			this.left = -width;
		}

		int vehicleSpeed = Prefs.getVehicleSpeed(context);

		this.speedX = (vehicleSpeed + (gen.nextFloat() * 4.0f))
				* distanceFactor;

		this.speedY = 0.0f;
	}

	public void setNumFrames() {
		if (Prefs.getLocation(context) != 0 &&
				Prefs.getLocation(context) != 1) {

			this.numFrames = rm.vehicleBitmaps.length - 1;
		} else {
			this.numFrames = rm.vehicleBitmaps.length;

		}

		// Restarts frame animation so index fits the new count.
		index = 0;
	}

	public void setSpeed() {
		int vehicleSpeed = Prefs.getVehicleSpeed(context);

		this.speedX = (vehicleSpeed + (gen.nextFloat() * 4.0f))
				* distanceFactor;
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
