/*
 * Animates one airplane that crosses a playfield two screens wide and can fly a full loop. draw
 * calls update, which either moves left by speedX times drawDelay or advances rotation during a
 * loop, then rebuilds matrix as translate, scale by distanceFactor and rotate. Loops start from a
 * delayed Runnable on handler, scheduled by postNextLoop, or from a tap in onTap, and each
 * finished loop schedules the next. Leaving the playfield calls reset, which picks a new
 * direction, start edge, type and speed.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.Animation;

import java.util.Random;

public class Vehicle extends Sprite {
	static final int VEHICLE_1 = 0;
	static final int VEHICLE_2 = 1;

	static final int FLYING_LEFT = 0;
	static final int FLYING_RIGHT = 1;

	Handler handler = new Handler();

	Matrix matrix = new Matrix();

	float rotation = 0.0f;
	float rotationFactor = 0.0f;

	float speedX = 0.0f;
	float speedY = 0.0f;

	boolean looping = false;
	boolean hasSecondVehicle = false;

	int vehicleType = VEHICLE_1;
	int state = FLYING_LEFT;

	/**
	 * Base delay in milliseconds for automatic loops; 0 turns automatic loops off.
	 */
	int loopFrequency = 15000;

	public Vehicle(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		this.numFrames = rm.vehicleBitmaps.length;

		this.width = rm.vehicleBitmaps[0].getWidth();
		this.height = rm.vehicleBitmaps[0].getHeight();
	}

	public Vehicle(Context context, ResourceManager rm, Random gen,
			float distanceFactor) {
		super(context, rm, gen, distanceFactor);

		// Only locations 0 and 1 offer the second vehicle type
		if (Prefs.getLocation(context) == 0
				|| Prefs.getLocation(context) == 1) {
			this.numFrames = rm.vehicleBitmaps.length;
			this.hasSecondVehicle = true;
			// Picks VEHICLE_1 or VEHICLE_2 at random.
			this.vehicleType = gen.nextInt(2);
		} else {
			this.numFrames = rm.vehicleBitmaps.length - 1;
			this.hasSecondVehicle = false;
			this.vehicleType = VEHICLE_1;
		}

		this.width = rm.vehicleBitmaps[0].getWidth();
		this.height = rm.vehicleBitmaps[0].getHeight();

		if (hasSecondVehicle) {
			vehicleType = gen.nextInt(2);
		}

		setLoopFrequency();
	}

	public void draw(Canvas c, float xOffset) {
		update(xOffset);

		// The mirror is added after update has rebuilt the matrix with setTranslate, so it is
		// applied about the current center and never piles up across frames.
		if (state == FLYING_RIGHT) {
			matrix.postScale(-1, 1, getCenterX(), getCenterY());
		}

		if (vehicleType == VEHICLE_1) {
			if (rm.vehicleBitmaps[index] != null)
				c.drawBitmap(rm.vehicleBitmaps[index], matrix, null);
		} else {
			if (rm.secondaryVehicleBitmaps[index] != null)
				c.drawBitmap(rm.secondaryVehicleBitmaps[index], matrix, null);
		}
	}

	public void update(float xOffset) {
		super.update(xOffset);

		switch (state) {
		case FLYING_LEFT:
			// Horizontal movement stops during a loop, so the plane rotates in place until the
			// loop completes.
			if (!looping) {
				rotation = 0.0f;

				left -= speedX * drawDelay;

				if (left + width < 0) {
					reset();
				}

			} else {

				// With rotationFactor 1.0 each unit of drawDelay adds 1.6 degrees, so a full
				// 360-degree loop spans 225 units.
				rotation += rotationFactor * 1.6f * drawDelay;

				if (rotation >= 360) {
					rotation = 0.0f;
					looping = false;

					postNextLoop();
				}
			}

			break;
		case FLYING_RIGHT:
			if (!looping) {
				rotation = 0.0f;

				left += speedX * drawDelay;

				// The far edge is two screen widths, the same edge reset uses as the start for
				// leftward flight.
				if (left > ResourceManager.screenWidth * 2) {
					reset();
				}
			} else {

				rotation += rotationFactor * 1.6f * drawDelay;

				if (rotation >= 360) {
					rotation = 0.0f;
					looping = false;

					postNextLoop();
				}
			}

			break;
		}

		matrix.setTranslate(left + offset, top);
		matrix.postScale(distanceFactor, distanceFactor, getCenterX(),
				getCenterY());
		// The pivot sits 170 scaled pixels above the center, so the plane circles around a point
		// above itself rather than spinning on its own center.
		matrix.postRotate(rotation, getCenterX(), getCenterY() - 170
				* ResourceManager.scale * distanceFactor);
	}

	public void resetPosition(float left, float top) {
		this.state = gen.nextInt(2);

		// Places the plane anywhere across the two-screen width and the screen height; the left
		// and top arguments are not read.
		this.left = (gen.nextFloat() * ((ResourceManager.screenWidth * 2) -

		width));

		this.top = gen.nextFloat() * (ResourceManager.screenHeight - height);

		setSpeed();
		this.speedY = 0.0f;
	}

	public void reset() {

		if (hasSecondVehicle) {
			vehicleType = gen.nextInt(2);
		} else {
			this.vehicleType = VEHICLE_1;
		}

		this.state = gen.nextInt(2);

		if (state == FLYING_LEFT) {
			// Each direction starts just outside the edge it flies away from.
			left = (ResourceManager.screenWidth * 2);
		} else {
			this.left = -width;
		}

		setSpeed();
		this.speedY = 0.0f;
	}

	public boolean onTap(MotionEvent e) {
		float left = getCenterX() - (width / 2) * distanceFactor;
		float top = getCenterY() - (height / 2) * distanceFactor;
		float scaledWidth = width * distanceFactor;
		float scaledHeight = height * distanceFactor;

		if (e.getX() > left && e.getX() < left + scaledWidth && e.getY() > top
				&& e.getY() < top + scaledHeight
				&& MotionEvent.ACTION_DOWN == e.getAction() && !looping) {

			// Cancels the pending automatic loop so it cannot fire during this one; postNextLoop
			// reschedules when this loop ends.
			handler.removeCallbacks(runnableStartLooping);

			startLooping();
			return true;
		}

		return false;
	}

	public void setNumFrames() {
		if (Prefs.getLocation(context) == 0
				|| Prefs.getLocation(context) == 1) {
			this.numFrames = rm.vehicleBitmaps.length;

			this.hasSecondVehicle = true;
			this.vehicleType = gen.nextInt(2);
		} else {
			// Other locations count one bitmap fewer and always use the first vehicle type.
			this.numFrames = rm.vehicleBitmaps.length - 1;

			this.hasSecondVehicle = false;
			this.vehicleType = VEHICLE_1;
		}

		// Restarts frame animation so index fits the new count.
		index = 0;
	}

	public void setSpeed() {
		int vehicleSpeed = Prefs.getVehicleSpeed(context);

		this.speedX = vehicleSpeed * distanceFactor;

		// Only speeds 2, 4 and 8 set rotationFactor; any other value keeps the previous factor,
		// which starts at 0.
		if (vehicleSpeed == 2) {
			rotationFactor = 0.85f;
		} else if (vehicleSpeed == 4) {
			rotationFactor = 1.0f;
		} else if (vehicleSpeed == 8) {
			rotationFactor = 1.5f;
		}
	}

	public void setLoopFrequency() {
		loopFrequency = Prefs.getLoopFrequency(context);

		postNextLoop();
	}

	public float getCenterX() {
		return left + offset + width / 2;
	}

	public float getCenterY() {
		return top + height / 2;
	}

	private void postNextLoop() {

		// A loop frequency of 0 disables automatic looping
		if (loopFrequency != 0) {
			// Removing first keeps at most one loop pending. For 15000 the delay falls between
			// 7500 and 22499 ms.
			handler.removeCallbacks(runnableStartLooping);

			handler.postDelayed(runnableStartLooping, (loopFrequency / 2)
					+ gen.nextInt(loopFrequency));

		} else {
			handler.removeCallbacks(runnableStartLooping);
		}

	}

	private Runnable runnableStartLooping = new Runnable() {
		@Override
		public void run() {
			startLooping();
		}
	};

	private void startLooping() {
		looping = true;
		rotation = 0.0f;
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

}
