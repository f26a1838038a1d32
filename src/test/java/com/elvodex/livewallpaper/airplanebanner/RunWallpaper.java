/*
 * Goes through the app in the order a device would. It resolves the launcher entry from the
 * manifest, starts LaunchActivity and answers its chooser request. It then builds WallpaperInfo
 * from the declared wallpaper service and runs the engine through WallpaperHost: it scrolls,
 * touches a plane that is on screen and waits for the banner. Native graphics mode gives frames
 * real pixels, which showsBanner scans and which are saved as a PNG.
 */
package com.elvodex.livewallpaper.airplanebanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The run, not a test: starts the app as Android would, from its launcher entry and then as the
 * wallpaper framework binds the wallpaper, and writes a painted frame to target/wallpaper.png.
 * mvn -B -q test -Dtest=RunWallpaper -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.NoWallpaperManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunWallpaper {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first activity that answers the launcher intent for this package; with none,
		// get(0) throws and the run ends here.
		ResolveInfo entry = pm.queryIntentActivities(launcher, 0).get(0);
		System.out.println("launcher entry: " + entry.activityInfo.name);
		launcher.setClassName(app, entry.activityInfo.name);
		Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		// Setup is expected to have shown a toast, and its text is flattened onto one line for the
		// log.
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast().toString().replace("\n", " ").trim());
		Intent chooser = shadowOf(launch).getNextStartedActivityForResult().intent;
		System.out.println("started for a result: " + chooser.getAction());
		shadowOf(launch).receiveResult(chooser, Activity.RESULT_OK, null);
		System.out.println("chooser returned, launcher entry finished: " + launch.isFinishing());

		// GET_META_DATA is needed because WallpaperInfo reads the service's wallpaper meta-data to
		// find details such as its settings activity.
		ResolveInfo wallpaper = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
				PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(app, wallpaper);
		System.out.println("wallpaper: " + info.getServiceName() + ", settings: " + info.getSettingsActivity());

		WallpaperHost host = new WallpaperHost().start(false);
		host.engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -80, 0);
		host.awaitFrames(30);
		// touch the centre of a drawn plane that is on screen
		Vehicle plane = null;
		while (plane == null) {
			host.awaitFrames(1);
			// Scans the drawn planes, indices MAX_VEHICLES minus the configured amount up to the
			// last. A later on-screen candidate replaces an earlier one, and frames keep coming
			// until some centre lies strictly inside the surface.
			for (int i = LiveWallpaperService.MAX_VEHICLES - Prefs.getVehicleAmount(app);
					i < LiveWallpaperService.MAX_VEHICLES; i++) {
				Vehicle candidate = host.plane(i);
				if (candidate.getCenterX() > 0 && candidate.getCenterX() < host.surface.width
						&& candidate.getCenterY() > 0 && candidate.getCenterY() < host.surface.height) {
					plane = candidate;
				}
			}
		}
		host.touch(plane.getCenterX(), plane.getCenterY());
		for (int i = 0; i < LiveWallpaperService.MAX_VEHICLES; i++) {
			if (host.plane(i).looping) {
				System.out.println("touched plane " + i + " at (" + (int) plane.getCenterX() + ","
						+ (int) plane.getCenterY() + "): it began its loop");
			}
		}
		Bitmap frame;
		// wait, at most about 15 s, for a frame in which the towed banner is on screen
		for (int i = 0; ; i++) {
			host.awaitFrames(1);
			frame = host.surface.lastFrame;
			// i runs from 0 to 451, so at most 452 frames are awaited, and the last one is kept
			// even if no banner appeared.
			if (showsBanner(frame) || i > 450) {
				break;
			}
		}
		File png = new File("target/wallpaper.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("frames painted: " + host.surface.frames + ", scene "
				+ Prefs.getLocation(app) + ", banner text \"" + Prefs.getBannerText(app) + "\"");
		System.out.println("wrote " + png + " (" + frame.getWidth() + "x" + frame.getHeight() + ")");
		// Looks up the engine's private render-thread field by reflection; it is read only after
		// stop, to report whether the thread ended.
		Field thread = host.engine.getClass().getDeclaredField("mThread");
		thread.setAccessible(true);
		host.stop();
		System.out.println("engine and service ended, render thread stopped: "
				+ !((Thread) thread.get(host.engine)).isAlive());
	}

	/** The placeholder banner art is a cream cloth: blue 220 under a red above 230. */
	private static boolean showsBanner(Bitmap frame) {
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		for (int pixel : pixels) {
			// A pixel with red 240 and blue 220 counts; one with red 230 does not, because red
			// must exceed 230.
			if (Color.blue(pixel) == 220 && Color.red(pixel) > 230) {
				return true;
			}
		}
		return false;
	}
}
