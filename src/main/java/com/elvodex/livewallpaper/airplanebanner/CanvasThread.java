package com.elvodex.livewallpaper.airplanebanner;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Render loop. It locks the surface canvas, updates the static slow-mode flag from frame timing,
 * and asks the engine to draw.
 */
public class CanvasThread extends Thread {
   // Statics
	static final int THIRTY_FPS_PER_FRAME_MS = 33;
	/**
	 * Static, so it is shared by every thread instance. The first frame's delta spans from epoch 0
	 * and sets RUN_SLOW.
	 */
	static long currentFrameStartTime = 0;
	static boolean RUN_SLOW = false;
	static final int MAX_TIME_TO_DRAW = 500;
	static final float DRAW_DELAY_SCALE_FACTOR = 33.333332f;
	static final String LOGTAG = "CanvasThread";
	
	// Member Variables
	private SurfaceHolder surfaceHolder;
	private LiveWallpaperService.LiveWallpaperEngine engine;
	public volatile boolean run = false;
	public volatile boolean paused = false;
	
	// Timing
	int fps = 0;
	long lastFrameTime = 0;
	long currentFrameEndTime = 0;
	long deltaTime = 0;                           // Frame time, in ms
	
   // ================================================
   // Constructor
   // ================================================
	public CanvasThread(SurfaceHolder surfaceHolder, LiveWallpaperService.LiveWallpaperEngine engine) {
		this.engine = engine;
		this.surfaceHolder = surfaceHolder;
	}

	// ================================================
   // Methods
   // ================================================
	public void setRunning(boolean run) {
		this.run = run;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	@Override
	public void run() {
		Canvas c;
		while(run) {
			// Pause if necessary
			while(run && paused) {
				try {
					Thread.sleep(100);
				} catch(InterruptedException ie) {
					/* Do nothing, keep looping */
				}
			}
		
			c = null;
			try {
				// lockCanvas can return null. The engine is called, and the canvas posted, only
				// with a non-null canvas.
				c = surfaceHolder.lockCanvas();
				synchronized(surfaceHolder) {
					// Calculate the number of milliseconds that have lapsed since the
				   // last iteration through the loop; a frame slower than 30 fps
				   // switches to slow mode.
				   currentFrameEndTime = System.currentTimeMillis();
				   deltaTime = currentFrameEndTime - currentFrameStartTime;
				   if(deltaTime < THIRTY_FPS_PER_FRAME_MS) {
				      RUN_SLOW = false;
				   } else {
				      RUN_SLOW = true;
				   }
				   currentFrameStartTime = System.currentTimeMillis();

				   // FPS
				   if(currentFrameStartTime - lastFrameTime > 1000) {
				      lastFrameTime = currentFrameStartTime;
				      if(fps < 30) {
				         RUN_SLOW = true;
				      } else {
				         RUN_SLOW = false;
				      }
				      fps = 0;            
				   }
				   if(c != null) {
				      engine.onDraw(c);
				   }
					fps++;
				}
			} finally {
				if(c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
