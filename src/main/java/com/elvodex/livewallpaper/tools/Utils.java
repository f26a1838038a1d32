/*
 * Static helpers for random floats in a range and for turning the COLOR_ constants into RGB or
 * RGBA float arrays with channels from 0 to 1. colorToRGBA builds on colorToRGB and appends an
 * opaque alpha.
 */
package com.elvodex.livewallpaper.tools;

import java.util.Random;

public class Utils {
	private final static String LOGTAG = "Utils"; 

	public static final int COLOR_BLACK = 0;
	public static final int COLOR_GRAY = 1;
	public static final int COLOR_RED = 2;
	public static final int COLOR_ORANGE = 3;
	public static final int COLOR_YELLOW = 4;
	public static final int COLOR_GREEN = 5;
	public static final int COLOR_BLUE = 6;
	public static final int COLOR_INDIGO = 7;
	public static final int COLOR_PURPLE = 8;

	public static float getRandomFloat(Random generator, float min, float max) {
		// Scales a value in [0, 1) onto [min, max); for min 2, max 6 and nextFloat 0.25 the result
		// is 3.0.
		return (generator.nextFloat() * (max - min)) + min;
	}

	public static void fillColorArray(float[] array, float red, float green,
			float blue, float alpha) {
		// The array needs at least four entries, in red, green, blue, alpha order.
		array[0] = red;
		array[1] = green;
		array[2] = blue;
		array[3] = alpha;
	}

	public static float[] colorToRGBA(int color) {
		float[] ret = new float[4];

		float[] rgb = colorToRGB(color);

		for (int i = 0; i < ret.length; i++) {
			// The last slot gets alpha 1 and ends the loop, so only the first three entries are
			// copied from rgb.
			if (i == ret.length - 1) {
				ret[i] = 1;
				break;
			}

			ret[i] = rgb[i];
		}

		return ret;
	}

	public static float[] rgbToRgba(float[] rgb) {
		float[] ret = new float[4];

		for (int i = 0; i < ret.length; i++) {
			// Same copy as colorToRGBA, so rgb must hold at least three entries.
			if (i == ret.length - 1) {
				ret[i] = 1;
				break;
			}

			ret[i] = rgb[i];

		}

		return ret;
	}

	public static float[] colorToRGB(int color) {
		float[] ret = new float[3];

		// A value matching no constant leaves all three channels at 0, the same result as
		// COLOR_BLACK.
		switch (color) {
		case COLOR_BLACK:
			ret[0] = 0.0f;
			ret[1] = 0.0f;
			ret[2] = 0.0f;
			break;
		case COLOR_GRAY:
			ret[0] = 0.5f;
			ret[1] = 0.5f;
			ret[2] = 0.5f;
			break;
		case COLOR_RED:
			ret[0] = 0.8f;
			ret[1] = 0.0f;
			ret[2] = 0.0f;
			break;
		case COLOR_ORANGE:
			ret[0] = 0.8f;
			ret[1] = 0.62f;
			ret[2] = 0.0f;
			break;
		case COLOR_YELLOW:
			ret[0] = 0.8f;
			ret[1] = 0.8f;
			ret[2] = 0.0f;
			break;
		case COLOR_GREEN:
			ret[0] = 0.0f;
			ret[1] = 0.5f;
			ret[2] = 0.0f;
			break;
		case COLOR_BLUE:
			ret[0] = 0.0f;
			ret[1] = 0.0f;
			ret[2] = 0.8f;
			break;
		case COLOR_INDIGO:
			ret[0] = 0.45f;
			ret[1] = 0.0f;
			ret[2] = 0.555f;
			break;
		case COLOR_PURPLE:
			ret[0] = 0.76f;
			ret[1] = 0.45f;
			ret[2] = 0.76f;
			break;
		}

		return ret;
	}
}
