/*
 * Runs the wallpaper engine through WallpaperHost with real default preferences and checks what
 * reaches the surface. Frames come back as a text record of canvas calls, so the assertions search
 * for drawable names and positions. Settings are changed while the engine runs to show they are
 * picked up. Touches and main-looper time drive plane loops and scene cycling, and visibility
 * changes pause and resume drawing.
 */
package com.elvodex.livewallpaper.airplanebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.NoWallpaperManagerShadow.class)
public class LiveWallpaperServiceTest {

	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private WallpaperHost host;

	/**
	 * Stops the host after every test so an engine left running by one test does not carry into
	 * the next.
	 */
	@After
	public void stopWallpaper() throws Exception {
		if (host != null) {
			host.stop();
		}
	}

	private static int planesIn(String frame) {
		// The -1 limit keeps trailing empty pieces, so "a plane_0 b plane_0" splits into three
		// pieces and counts 2.
		return frame.split("plane_0", -1).length - 1;
	}

	@Test
	public void paintsSceneLastPlanesAndBannerTextWhileVisible() throws Exception {
		// Colour choice "2" is expected to paint the text rgb(204, 0, 0), and three vehicles plus
		// the banner-towing plane give four plane drawings.
		prefs.edit().putString("banner_text", "Hello sky").putString("banner_text_color", "2")
				.putString("vehicle_amount", "3").commit();
		host = new WallpaperHost().start(false);
		host.awaitFrames(2);

		String frame = host.frame();
		assertTrue(frame, frame.startsWith("Bitmap (320 x 470)draw color " + Color.BLACK));
		assertTrue(frame, frame.contains("drawable/sky_bg at (0,-245)"));
		assertEquals("three planes and the banner plane", 3 + 1, planesIn(frame));
		assertTrue(frame, frame.contains("drawable/banner_"));
		assertEquals("Hello sky", host.text().text);
		assertEquals(Color.rgb(204, 0, 0), host.text().paint.getColor());

		host.engine.onVisibilityChanged(false);
		// The first pause lets any frame in progress finish before the count is taken, and the
		// second pause shows the count then stays the same.
		Thread.sleep(300);
		int paused = host.surface.frames;
		Thread.sleep(300);
		assertEquals("no frames while hidden", paused, host.surface.frames);
		host.engine.onVisibilityChanged(true);
		host.awaitFrames(1);
	}

	@Test
	public void surfaceWithoutACanvasYetIsWaitedFor() throws Exception {
		host = new WallpaperHost().start(false);
		// While the surface cannot give a canvas the engine has to keep trying; frames that resume
		// once ready is restored show the render loop survived the wait.
		host.surface.ready = false;
		Thread.sleep(300);
		host.surface.ready = true;
		host.awaitFrames(2);
	}

	@Test
	public void scrollMovesByParallaxAndPortraitPreviewShiftsByHalfTheShortSide() throws Exception {
		host = new WallpaperHost().start(false);
		// With the same 0.5 offset and -200 pixels, a host started with false draws the sky at x
		// -50 and one started with true draws it at x -40.
		host.engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -200, 0);
		host.awaitFrames(2);
		assertTrue(host.frame(), host.frame().contains("drawable/sky_bg at (-50,-245)"));
		host.stop();

		host = new WallpaperHost().start(true);
		host.engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -200, 0);
		host.awaitFrames(2);
		assertTrue(host.frame(), host.frame().contains("drawable/sky_bg at (-40,-245)"));
	}

	@Test
	public void touchDownOnDrawnPlaneStartsItsLoop() throws Exception {
		prefs.edit().putString("vehicle_amount", "1").commit();
		host = new WallpaperHost().start(false);
		host.awaitFrames(2);
		Vehicle plane = host.plane(LiveWallpaperService.MAX_VEHICLES - 1);

		// A touch one plane-height below the centre misses the plane. enable_tap is honoured at
		// touch time, so toggling it works without a restart.
		host.touch(plane.getCenterX(), plane.getCenterY() + plane.getHeight());
		assertFalse(plane.looping);

		prefs.edit().putBoolean("enable_tap", false).commit();
		host.touch(plane.getCenterX(), plane.getCenterY());
		assertFalse(plane.looping);

		prefs.edit().putBoolean("enable_tap", true).commit();
		host.touch(plane.getCenterX(), plane.getCenterY());
		assertTrue(plane.looping);
	}

	@Test
	public void planesLoopByThemselvesAtLoopFrequencyUnlessZero() throws Exception {
		prefs.edit().putString("loop_frequency", "0").commit();
		host = new WallpaperHost().start(false);
		Vehicle plane = host.plane(LiveWallpaperService.MAX_VEHICLES - 1);
		// Self-started loops are timed on the main looper, whose clock moves only when idled: five
		// minutes at frequency 0 bring no loop, while 2000 brings one within 3 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertFalse(plane.looping);

		prefs.edit().putString("loop_frequency", "2000").commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(plane.looping);
	}

	@Test
	public void changedSettingsReachTheWallpaper() throws Exception {
		host = new WallpaperHost().start(false);
		host.awaitFrames(1);

		prefs.edit().putString("banner_text", "Changed").commit();
		host.awaitFrames(2);
		assertEquals("Changed", host.text().text);

		prefs.edit().putString("vehicle_speed", "8").commit();
		// The expected speed for index 14 is 8 * 14 / 15 = 112 / 15, about 7.467, and the banner
		// plane must go at least 8.
		assertEquals(8 * 14 / 15f, host.plane(14).speedX, 1e-4f);
		VehicleWithBanner bannerPlane = host.field("mAirplaneWithBanner");
		assertTrue("banner plane at 8 and up: " + bannerPlane.speedX, bannerPlane.speedX >= 8);

		prefs.edit().putInt("background", 2).commit();
		host.awaitFrames(2);
		// A new scene is not loaded while the engine stays visible; only the hide-and-show that
		// follows brings in the ocean background and its submarine.
		assertTrue(host.frame(), host.frame().contains("drawable/sky_bg"));
		host.engine.onVisibilityChanged(false);
		host.engine.onVisibilityChanged(true);
		host.awaitFrames(2);
		assertTrue(host.frame(), host.frame().contains("drawable/ocean_bg"));
		assertTrue(host.frame(), host.frame().contains("drawable/submarine_0"));
	}

	@Test
	public void clearedSettingsFallBackToTheDefaults() throws Exception {
		prefs.edit().putString("banner_text", "Mine").commit();
		host = new WallpaperHost().start(false);
		prefs.edit().clear().commit();
		host.awaitFrames(2);
		assertEquals(Prefs.getBannerText(RuntimeEnvironment.getApplication()), host.text().text);
	}

	@Test
	public void cyclingStepsTheSceneFromLastToFirstAndReloads() throws Exception {
		prefs.edit().putInt("background", 3).commit();
		host = new WallpaperHost().start(false);
		prefs.edit().putBoolean("enable_cycle_scenes", true).putString("cycle_interval", "60000").commit();
		host.awaitFrames(2);
		assertTrue(host.frame(), host.frame().contains("drawable/space_bg"));

		// One 60-second interval of main-looper time moves scene 3 (space) to 0 (sky), wrapping
		// from the last scene to the first, and the next frames show the reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(0, Prefs.getLocation(RuntimeEnvironment.getApplication()));
		host.awaitFrames(2);
		assertTrue(host.frame(), host.frame().contains("drawable/sky_bg"));
	}

	@Test
	public void destroyedEngineNoLongerCyclesTheScene() throws Exception {
		prefs.edit().putBoolean("enable_cycle_scenes", true).putString("cycle_interval", "60000").commit();
		host = new WallpaperHost().start(false);
		host.connection.engine.destroy();
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// Changing the interval after destroy would reschedule cycling if the engine still
		// listened; the scene staying at 0 shows that it does not.
		prefs.edit().putString("cycle_interval", "30000").commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(0, Prefs.getLocation(RuntimeEnvironment.getApplication()));
	}
}
