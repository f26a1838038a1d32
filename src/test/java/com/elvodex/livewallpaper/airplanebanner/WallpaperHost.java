package com.elvodex.livewallpaper.airplanebanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;

/**
 * Plays the wallpaper framework's part for LiveWallpaperService: creates and binds the service,
 * attaches an engine through IWallpaperService, hands the engine a surface whose frames are kept,
 * and ends it all as the framework does.
 */
class WallpaperHost {

	/** Robolectric's own WallpaperManager shadow fails to load on SDK 35; the app needs none. */
	@Implements(WallpaperManager.class)
	public static class NoWallpaperManagerShadow {
	}

	/** A surface whose frames are canvases on bitmaps; the last posted one is kept. */
	static class FrameSurface extends Surface {
		final int width;
		final int height;
		volatile Bitmap lastFrame;
		volatile Canvas lastCanvas;
		volatile int frames;
		/** While false, the surface is not ready and gives no canvas. */
		volatile boolean ready = true;
		private Bitmap drawing;

		FrameSurface(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (!ready) {
				return null;
			}
			drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lastFrame = drawing;
			lastCanvas = canvas;
			frames++;
		}
	}

	/** Keeps the engine that the service hands back. */
	static class Connection extends IWallpaperConnection.Stub {
		IWallpaperEngine engine;

		public void attachEngine(IWallpaperEngine engine, int displayId) {
			this.engine = engine;
		}

		public void engineShown(IWallpaperEngine engine) {
		}

		public ParcelFileDescriptor setWallpaper(String name) {
			return null;
		}

		public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
		}

		public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
		}
	}

	ServiceController<LiveWallpaperService> controller;
	LiveWallpaperService service;
	IWallpaperService binder;
	Connection connection = new Connection();
	IBinder windowToken = new Binder();
	LiveWallpaperService.LiveWallpaperEngine engine;
	FrameSurface surface;

	/** Starts the service and its engine, with a surface at the display's size, visible. */
	WallpaperHost start(boolean preview) throws Exception {
		controller = Robolectric.buildService(LiveWallpaperService.class).create();
		service = controller.get();
		binder = IWallpaperService.Stub.asInterface(
				service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		int width = ResourceManager.screenWidth;
		int height = ResourceManager.screenHeight;
		binder.attach(connection, windowToken, WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
				width, height, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
		shadowOf(Looper.getMainLooper()).idle();
		Field field = connection.engine.getClass().getDeclaredField("mEngine");
		field.setAccessible(true);
		engine = (LiveWallpaperService.LiveWallpaperEngine) field.get(connection.engine);

		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		surface = new FrameSurface(width, height);
		holder.mSurface = surface;
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
		engine.onVisibilityChanged(true);
		return this;
	}

	/** Waits until the engine's thread has posted this many more frames. */
	void awaitFrames(int count) throws InterruptedException {
		int target = surface.frames + count;
		long end = System.currentTimeMillis() + 10000;
		while (surface.frames < target && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		if (surface.frames < target) {
			throw new AssertionError("no frames painted");
		}
	}

	/** What the last posted frame painted (Robolectric's record of a canvas). */
	String frame() {
		return shadowOf(surface.lastCanvas).getDescription();
	}

	/** The text that the last posted frame painted. */
	ShadowCanvas.TextHistoryEvent text() {
		return ((ShadowLegacyCanvas) Shadow.extract(surface.lastCanvas)).getDrawnTextEvent(0);
	}

	/** A field of the service, such as its plane pool or its banner plane. */
	@SuppressWarnings("unchecked")
	<T> T field(String name) throws Exception {
		Field field = LiveWallpaperService.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(service);
	}

	/** The service's plane at this index of its pool. */
	Vehicle plane(int index) throws Exception {
		return this.<java.util.List<Vehicle>>field("mAirplanes").get(index);
	}

	/** A touch down at (x, y), delivered as the framework delivers it. */
	void touch(float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		connection.engine.dispatchPointer(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hides the wallpaper, ends the engine and then the service. */
	void stop() throws Exception {
		engine.onVisibilityChanged(false);
		connection.engine.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		binder.detach(windowToken);
		shadowOf(Looper.getMainLooper()).idle();
		controller.destroy();
	}
}
