/*
 * Unit tests of the maths helpers and the profiler's averaging. None of them starts the game, and
 * each assertion pins a formula with a hand-worked case.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

/** The maths the camera, input and renderers rest on, and the profiler's averages. */
public final class UtilTest {

	@Test
	public void proportionScalesTheTargetByBaseOverValue() {
		// 10 · 2 / 4 = 5. In the second case, 320 · 320 / 1280 = 80: window x 320 at four-times
		// scale is virtual x 80.
		assertEquals(5f, MathUtil.proportion(2, 4, 10), 1e-6f);
		assertEquals("window pixels to virtual ones", 80f, MathUtil.proportion(320, 1280, 320), 1e-4f);
	}

	@Test
	public void remapMapsZeroToMaxOntoTheTargetRangeAndTruncates() {
		// The value is scaled over 0..max and offset into lo..hi. 5/10 of 0..100 is 50, and the
		// two ends of 0..320 land on 120 and 200.
		assertEquals(50, MathUtil.remap(5, 10, 0, 100));
		assertEquals(120, MathUtil.remap(0, 320, 120, 200));
		assertEquals(200, MathUtil.remap(320, 320, 120, 200));
		// 100 / 3 = 33.33, truncated to 33.
		assertEquals(33, MathUtil.remap(1, 3, 0, 100));
	}

	@Test
	public void rotateAroundTurnsCounterClockwiseInDegreesAndLeavesItsArguments() {
		// The offset from the origin is (1, 0). A 90° turn makes it (0, 1), giving (2, 3), and
		// 180° makes it (−1, 0), giving x = 1.
		Vector2 point = new Vector2(3, 2), origin = new Vector2(2, 2);
		Vector2 turned = MathUtil.rotateAround(90, point, origin);
		assertEquals(2f, turned.x, 1e-5f);
		assertEquals(3f, turned.y, 1e-5f);
		assertEquals(new Vector2(3, 2), point);
		assertEquals(new Vector2(2, 2), origin);
		assertEquals(1f, MathUtil.rotateAround(180, point, origin).x, 1e-5f);
	}

	@Test
	public void anglesAreNormalizedIntoZeroTo360() {
		// −90 + 360 = 270 and 450 − 360 = 90. 360 itself maps to 0, so the range excludes 360.
		assertEquals(270f, Angles.normalizeAngle(-90), 1e-5f);
		assertEquals(90f, Angles.normalizeAngle(450), 1e-5f);
		assertEquals(0f, Angles.normalizeAngle(360), 1e-5f);
		assertEquals(180f, Angles.normalizeAngle(180), 1e-5f);
	}

	@Test
	public void aSectorAveragesOnlyOnceItHas25SamplesThenTheLatest25() {
		SectorStats stats = new SectorStats();
		for (int i = 0; i < 24; i++) stats.addSample(100);
		assertFalse(stats.hasEnoughData());
		// Until 25 samples exist, the average reads 0.
		assertEquals(0, stats.getAverage());
		stats.addSample(350);
		assertTrue(stats.hasEnoughData());
		// (24 · 100 + 350) / 25 = 2750 / 25 = 110.
		assertEquals(110, stats.getAverage());
		for (int i = 0; i < 25; i++) stats.addSample(200);
		assertEquals("the oldest samples are overwritten", 200, stats.getAverage());
	}
}
