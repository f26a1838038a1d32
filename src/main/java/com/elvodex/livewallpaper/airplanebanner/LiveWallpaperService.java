/*
 * Runs a live wallpaper: the service builds one shared scene of a background, a pool of fifteen
 * planes moving at different speed ratios and one banner-towing plane, and each engine paints that
 * scene onto its surface. The engine copies preference values into the service's fields. When a
 * preference changes, it marks the scene for reload on the next time the wallpaper becomes
 * visible. An optional Handler timer writes the next background index and reloads resources. Only
 * planes from mVehicleStart to the end of the pool are drawn and receive taps, so the
 * vehicle-amount preference selects the last N planes. Scroll offsets are kept in mXOffset, which
 * every draw call receives.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public class LiveWallpaperService extends WallpaperService {

	public static final String TAG = "Airplane";
	/**
	 * Size of the plane pool; all fifteen planes are created up front whatever the visible count
	 * is.
	 */
	public static final int MAX_VEHICLES = 15;

	private ResourceManager mResManager;

	private Background mBackground;

	private VehicleWithBanner mAirplaneWithBanner;

	private ArrayList<Vehicle> mAirplanes = new ArrayList<Vehicle>();

	private Random mGenerator;

	private int mVehicleCount = 8;
	/**
	 * Index of the first visible plane, always recomputed as MAX_VEHICLES - mVehicleCount; with 8
	 * of 15 it is 7, so indices 7..14 are drawn.
	 */
	private int mVehicleStart = MAX_VEHICLES - mVehicleCount;

	private boolean mEnableTapToLoop = true;
	private boolean mEnableCycle = false;

	/**
	 * Delay in milliseconds between automatic scene changes (3600000 is one hour); it is
	 * overwritten when preferences are read.
	 */
	private long mCycleInterval = 3600000;


	@Override
	public void onCreate() {
		super.onCreate();

		// One time-seeded generator is shared by the background and every vehicle.
		mGenerator = new Random(System.currentTimeMillis());

		mResManager = new ResourceManager(getApplicationContext());
		mResManager.loadResources();

		// set the ratio of background to airplane speeds
		mBackground = new Background(getApplicationContext(), mResManager, mGenerator, 0.25f);

		float ratio;
		for (int i = 0; i < MAX_VEHICLES; ++i) {
			// create planes of different speeds with respect to background
			ratio = (i == 0 ? 0.25f : ((float)i)/MAX_VEHICLES);
			if (ratio < 0.25f) ratio = 0.25f;
			Vehicle plane = new Vehicle(getApplicationContext(), mResManager, mGenerator, ratio);
			mAirplanes.add(plane);
		}

		mAirplaneWithBanner = new VehicleWithBanner(getApplicationContext(), mResManager, mGenerator);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mResManager.unloadResources();
	}


	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}


	class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		private Handler mHandler = new Handler();

		private boolean reloadScene = false;

		/**
		 * Writes the next background index, then reloads; reloadScene re-posts this runnable while
		 * cycling is on, so it repeats every mCycleInterval.
		 */
		private Runnable mNextSceneRunnable =
				new Runnable() {
					public void run() {
						setNextScene();
						reloadScene();
					}
				};

		private float mXOffset;

		/**
		 * The thread is built with the engine's surface holder but is only started in
		 * onSurfaceCreated.
		 */
		private CanvasThread mThread = new CanvasThread(getSurfaceHolder(), this);

		LiveWallpaperEngine() {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			prefs.registerOnSharedPreferenceChangeListener(this);
			// Preferences are read before the mEnableCycle check so the stored setting decides
			// whether the timer starts, not the field default.
			setPreferences(prefs);

			if (mEnableCycle) {
				mHandler.removeCallbacks(mNextSceneRunnable);
				mHandler.postDelayed(mNextSceneRunnable, mCycleInterval);
			} else {
				mHandler.removeCallbacks(mNextSceneRunnable);
			}

		}

		private void setPreferences(SharedPreferences prefs) {

			mEnableTapToLoop = Prefs.getEnableTap(LiveWallpaperService.this.getApplicationContext());

			mAirplaneWithBanner.banner.bannerMessage.setBannerText(Prefs.getBannerText(LiveWallpaperService.this.getApplicationContext()));
			mAirplaneWithBanner.banner.bannerMessage.setBannerTextColor(Prefs.getBannerTextColor(LiveWallpaperService.this.getApplicationContext()));

			for (int i = 0; i < MAX_VEHICLES; ++i) {
				// Every plane in the pool is updated, not only the visible ones, so raising the
				// vehicle count later shows planes that are already configured.
				mAirplanes.get(i).setSpeed();
				mAirplanes.get(i).setLoopFrequency();
			}
			mAirplaneWithBanner.setSpeed();

			mVehicleCount = Prefs.getVehicleAmount(LiveWallpaperService.this.getApplicationContext());
			mVehicleStart = MAX_VEHICLES - mVehicleCount;

			mEnableCycle = Prefs.getEnableCycle(LiveWallpaperService.this.getApplicationContext());
			mCycleInterval = Prefs.getCycleInterval(LiveWallpaperService.this.getApplicationContext());

		}


		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// reload the scene the next time the wallpaper becomes visible
			reloadScene = true;

			setPreferences(prefs);

			// Only the two cycling keys restart the countdown; the "background" key written by
			// setNextScene lands here too and just marks the scene for reload.
			if ("enable_cycle_scenes".equals(key) || "cycle_interval".equals(key)) {
				if (mEnableCycle) {
					mHandler.removeCallbacks(mNextSceneRunnable);
					mHandler.postDelayed(mNextSceneRunnable, mCycleInterval);
				} else {
					mHandler.removeCallbacks(mNextSceneRunnable);
				}
			}

		}


		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}


		@Override
		public void onDestroy() {
			super.onDestroy();
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(mNextSceneRunnable);

			int c = 0;
			boolean retry = true;

			// The running flag is cleared before join so the thread's loop can end; join is
			// retried on interruption and abandoned after more than 2000 interrupted attempts.
			mThread.setRunning(false);
			while (retry) {
				c ++;
				try {
					mThread.join();
					retry = false;
				} catch (InterruptedException e) {
					Log.e(LiveWallpaperService.TAG, "mThread.join() exception");
					if (c > 2000) {
						retry = false;
					}
				}
			}

		}


		@Override
		public void onVisibilityChanged(boolean visible) {

			if (visible) {
				// Hiding pauses the thread rather than stopping it, so it can resume without being
				// restarted.
				mThread.setPaused(false);
				if (reloadScene) {
					// A reload requested by a preference change waits until the wallpaper is
					// visible, and the flag is cleared once it is done.
					reloadScene();
					reloadScene = false;
				}
			} else {
				mThread.setPaused(true);
			}

		}


		private void reloadScene() {
			// While the flag is false, onDraw paints only black, so no background or plane is
			// drawn while bitmaps are swapped; frame counts are refreshed afterwards to match the
			// new vehicle bitmaps.
			mResManager.bitmapsLoaded = false;

			mResManager.reloadBackground();
			mResManager.reloadVehicle();
			for (int i = 0; i < mAirplanes.size(); i++) {
				mAirplanes.get(i).setNumFrames();
			}

			mAirplaneWithBanner.setNumFrames();

			mResManager.bitmapsLoaded = true;

			// Every reload, whether timed or triggered by a setting, restarts the cycle countdown
			// from zero.
			if (mEnableCycle) {
				mHandler.removeCallbacks(mNextSceneRunnable);
				mHandler.postDelayed(mNextSceneRunnable, mCycleInterval);
			} else {
				mHandler.removeCallbacks(mNextSceneRunnable);
			}

		}


		private void setNextScene() {
			final Context ctx = LiveWallpaperService.this.getApplicationContext();
			int location = Prefs.getLocation(ctx);

			// there are 4 scenes
			// increment the scene number by 1 to move to the next one
			if (++location >= 4) {
				location = 0;
			}

			final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor ed = sharedPrefs.edit();
			ed.putInt("background", location);
			// commit writes synchronously; the change also reaches registered preference listeners
			// such as this engine.
			ed.commit();
		}


		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// Dimensions are refreshed first so the position resets that follow use the new
			// surface size.
			mResManager.setDimensions();
			mBackground.resetPosition(0,  0);

			for (int i = 0; i < MAX_VEHICLES; ++i) {
				mAirplanes.get(i).resetPosition(0, 0);
			}

			mAirplaneWithBanner.resetPosition(0, 0);

			if (isPreview() && ResourceManager.isPortrait()) {
				// In a portrait preview, the scene is shifted left by half the shorter screen
				// side; for example 480x800 gives -240.
				mXOffset = -(Math.min(ResourceManager.screenWidth,  ResourceManager.screenHeight) / 2);
			}

		}


		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mThread.setRunning(true);
			try {
				// A surface that is created again reuses the same thread object; starting it twice
				// throws, and that exception is ignored here.
				mThread.start();
			} catch (IllegalThreadStateException e) {
			}
		}


		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}


		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			// xPixels is the launcher's horizontal scroll in pixels; the preview override is
			// reapplied so scrolling doesn't undo it.
			mXOffset = xPixels;

			if (isPreview() && ResourceManager.isPortrait()) {
				mXOffset = -(Math.min(ResourceManager.screenWidth,  ResourceManager.screenHeight) / 2);
			}

		}


		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}


		@Override
		public void onTouchEvent(MotionEvent event) {

			super.onTouchEvent(event);

			if (mEnableTapToLoop) {
				// Planes are checked from the last drawn, which is the topmost, down to
				// mVehicleStart; the first plane whose onTap returns true ends the search, so one
				// tap affects at most one plane.
				for (int i = MAX_VEHICLES - 1; i >= mVehicleStart; i--) {
					if (mAirplanes.get(i).onTap(event)) break;
				}
			}

		}


		public void onDraw(Canvas c) {
			// Drawing happens only while the thread runs unpaused; the black fill clears the last
			// frame, and the banner plane is drawn last so it sits on top.
			if (mThread.run && (!mThread.paused)) {
				c.save();
				c.drawColor(Color.BLACK);
				if (mResManager.bitmapsLoaded) {
					mBackground.draw(c, mXOffset);
					for (int i = mVehicleStart; i < MAX_VEHICLES; i++) {
						mAirplanes.get(i).draw(c, mXOffset);
					}
					mAirplaneWithBanner.draw(c, mXOffset);
				}
				c.restore();
			}
		}

	}

}
