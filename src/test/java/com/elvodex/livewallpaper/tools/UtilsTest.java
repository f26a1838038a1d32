/*
 * Checks that Utils.colorToRGB turns three banner colour codes into their exact red, green and
 * blue floats, and turns code 42 into black.
 */
package com.elvodex.livewallpaper.tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void bannerColourCodesGiveTheirRgbAndUnknownGivesBlack() {
		// A delta of 0f demands exact float equality, so changing any stored component fails the
		// test.
		assertArrayEquals(new float[] {0.8f, 0.0f, 0.0f}, Utils.colorToRGB(Utils.COLOR_RED), 0f);
		assertArrayEquals(new float[] {0.45f, 0.0f, 0.555f}, Utils.colorToRGB(Utils.COLOR_INDIGO), 0f);
		assertArrayEquals(new float[] {0.76f, 0.45f, 0.76f}, Utils.colorToRGB(Utils.COLOR_PURPLE), 0f);
		assertArrayEquals(new float[] {0f, 0f, 0f}, Utils.colorToRGB(42), 0f);
	}
}
