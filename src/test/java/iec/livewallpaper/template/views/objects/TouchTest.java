/*
 * Drives taps, drags and swipes on a 480x854 WallpaperHost with interactive mode on, and checks
 * how scene objects react: ad boards switch effects by id, balloons pop into fireworks, a car
 * leaves, clouds darken and rain, a star spins then flies, the sun or moon swaps day and night,
 * the cloud band toggles snow, and the plane follows drags and flings. Before each test, the setup
 * turns two board flags off, builds the host, stores the interactive flag and runs 20 frames. Most
 * checks read static state on the object classes: ADBoard flags, _Object.list_level,
 * Plane.getCurPlane, and MyGraphic's Snowy through reflection.
 */
package iec.livewallpaper.template.views.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import iec.livewallpaper.template.AppTestBase;
import iec.livewallpaper.template.a.littletown.MyGraphic;
import iec.livewallpaper.template.a.littletown.WallpaperHost;
import iec.livewallpaper.template.preference.basic._PrefManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Touches on the wallpaper in interactive mode, from the engine's onTouchEvent on. */
public class TouchTest extends AppTestBase {
	WallpaperHost host;

	@Before
	public void interactiveWallpaper() {
		// These board flags are static, so they are reset before each test; otherwise one test's
		// taps would leave the plane or snow on for the next.
		ADBoard.planeAniOn = false;
		ADBoard.alwaysSnowingAniOn = false;
		host = new WallpaperHost(480, 854);
		_PrefManager.getPrefer(app).edit().putBoolean("interactive_on_off", true).commit();
		host.frames(20);
	}

	@Test
	public void adBoardsReactByTheirId() {
		// Id 15 is expected to toggle constant snow and id 8 the plane; each board is placed where
		// the following tap lands.
		ADBoard snowBoard = ADBoard.createADBoard(15);
		snowBoard.setPos(80, 620);
		ADBoard planeBoard = ADBoard.createADBoard(8);
		planeBoard.setPos(380, 620);
		host.tap(80, 620);
		assertTrue(ADBoard.alwaysSnowingAniOn);
		host.tap(380, 620);
		assertTrue(ADBoard.isPlaneAniOn());
		assertNotNull(Plane.getCurPlane());
		// a plane board gone from the scene no longer toggles the plane
		planeBoard.setPos(5000, 5000);
		planeBoard.removeSelf();
		ADBoard.logicTouchPlaneAD(5000, 5000);
		assertTrue(ADBoard.isPlaneAniOn());
	}

	@Test
	public void theBalloonBoardReleasesBalloonsThatPopIntoFireworks() throws Exception {
		// Id 11 starts the balloons.
		ADBoard balloonBoard = ADBoard.createADBoard(11);
		balloonBoard.setPos(240, 620);
		host.tap(240, 620);
		assertTrue(ADBoard.balloonAniOn);
		UniformRectilinearMotionObj balloon = null;
		// Up to 100 rounds of 5 frames for a balloon to enter view: x between 40 and 440, y above
		// 700 on the 854-pixel screen.
		for (int i = 0; i < 100 && balloon == null; i++) {
			host.frames(5);
			for (_Object o : _Object.list_level)
				if (o instanceof UniformRectilinearMotionObj && o.getX() > 40 && o.getX() < 440 && o.getY() < 700)
					balloon = (UniformRectilinearMotionObj) o;
		}
		assertNotNull(balloon);
		UniformRectilinearMotionObj.nextFireCOUNT = 1; // this pop launches the fireworks
		host.tap(balloon.getX(), balloon.getY());
		assertTrue(balloon.fadeStart > 0);
		// Fireworks are looked for only after a second of wall time and two more frames.
		Thread.sleep(1000);
		host.frames(2);
		boolean firework = false;
		// A firework is found by comparing each object's bitmap by reference with the view's
		// firework_a bitmaps.
		for (_Object o : _Object.list_level)
			for (android.graphics.Bitmap b : host.view().firework_a)
				firework |= o.myBitmap == b;
		assertTrue(firework);
	}

	@Test
	public void aTappedCarDrivesOff() {
		Car car = Car.getCurCar();
		// Waits, at most 50 rounds of 5 frames, for the car to pass x 60, then taps at its
		// position.
		for (int i = 0; i < 50 && car.getX() < 60; i++)
			host.frames(5);
		host.tap(car.getX(), car.getY());
		assertTrue(car.isGoOut());
	}

	@Test
	public void tappedCloudsTurnDarkGatherAndRain() {
		// a cloud made dark stays dark, and each new cloud joins the dark ones; together they
		// grow, rise and rain
		List<Cloud_float> clouds = new ArrayList<Cloud_float>();
		// A cloud made with createCloud(1, 1f) starts dark, as the curState check after one frame
		// shows.
		clouds.add(Cloud_float.createCloud(1, 1f));
		clouds.get(0).setPos(240, 300);
		host.frames(1);
		assertEquals(1, clouds.get(0).curState);
		for (int i = 0; i < 6 && !host.view().rainScene.isRaining(); i++) {
			Cloud_float c = Cloud_float.createCloud(1f);
			clouds.add(c);
			// Positions: i = 0, 1, 2 give x 100, 240, 380 at y 240; i = 3, 4, 5 repeat those x
			// values at y 300.
			c.setPos(100 + 140 * (i % 3), 240 + 60 * (i / 3));
			host.tap(c.getX(), c.getY());
			host.frames(1);
			assertEquals(1, c.curState);
			assertTrue(c.gathering);
			// Up to 60 rounds of 10 frames per cloud for the gathered clouds to start rain; the
			// loop ends as soon as it rains.
			for (int j = 0; j < 60 && !host.view().rainScene.isRaining(); j++)
				host.frames(10);
		}
		assertTrue(host.view().rainScene.isRaining());
		host.frames(30); // the risen cloud has faded out and stays parked
		int parked = 0;
		for (Cloud_float c : clouds)
			if (c.getX() <= -1000) {
				parked++;
				assertEquals(0, c.getSpeedY(), 0);
			}
		assertTrue(parked > 0);
	}

	@Test
	public void aTappedStarSpinsThenFliesOff() {
		Stars star = Stars.createStar(250, 0);
		star.setPos(240, 250);
		star.setSpeed(0, 0);
		// The spin state is cleared by hand so the first tap is what starts the rotation; the
		// second tap, at the star's current place, must set startMove.
		star.isRotate = false;
		star.startRotate = -1;
		host.tap(240, 250);
		assertTrue(star.isRotate());
		host.tap(star.getX(), star.getY());
		assertTrue(star.startMove > 0);
	}

	@Test
	public void theSunOrMoonSwitchesDayAndNight() {
		host.frames(60);
		MyGraphic mg = host.view();
		// SceneState is recorded, the first SunMoon in the list is tapped, and pre_Scene_State
		// must change at once while SceneState changes within two frames.
		int state = mg.SceneState;
		for (_Object o : _Object.list_level)
			if (o instanceof SunMoon) { // sun and moon share a place; only the risen one acts
				host.tap(o.getX(), o.getY());
				break;
			}
		assertNotEquals(state, mg.pre_Scene_State);
		host.frames(2);
		assertNotEquals(state, mg.SceneState);
	}

	@Test
	public void aDoubleTapOrABackAndForthSwipeInTheCloudBandTogglesSnow() throws Exception {
		boolean snowy = snowy();
		// Two taps in quick succession at y 60 make the double tap.
		host.tap(240, 60);
		host.tap(240, 60);
		assertNotEquals(snowy, snowy());
		Thread.sleep(350); // not a double tap
		host.touch(MotionEvent.ACTION_DOWN, 240, 60);
		// Moves that reverse four times between x 200 and 260 make the back-and-forth swipe, which
		// toggles snow back to its first state.
		for (int x : new int[] { 200, 260, 200, 260, 200 })
			host.touch(MotionEvent.ACTION_MOVE, x, 60);
		host.touch(MotionEvent.ACTION_UP, 200, 60);
		assertEquals(snowy, snowy());
	}

	@Test
	public void thePlaneIsDraggedFlungAndTapped() {
		ADBoard.planeAniSwitch();
		Plane plane = Plane.getCurPlane();
		// Waits for the plane to pass x 150 so the touch lands on it.
		for (int i = 0; i < 60 && plane.getX() < 150; i++)
			host.frames(5);
		float x = plane.getX(), y = plane.getY();
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_MOVE, x + 60, y + 200);
		// During a drag, moveToX follows the finger's x.
		assertEquals(x + 60, plane.moveToX, 0.01f);
		host.touch(MotionEvent.ACTION_UP, x + 60, y + 200);

		host.frames(60);
		x = plane.getX();
		y = plane.getY();
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_UP, x + 30, y - 250); // a fling up
		assertEquals(x + 30, plane.moveToX, 0.01f);

		host.frames(200);
		// moveTo is set to -1 so the last check shows the tap did something: either a new target
		// or a running circle animation.
		plane.moveToX = plane.moveToY = -1;
		host.tap(plane.getX(), plane.getY());
		assertTrue(plane.moveToX >= 0 || plane.circleRAnimation.getAniTime() > 0);
	}

	static boolean snowy() throws Exception {
		// Snowy is a private static field of MyGraphic, so it is read by reflection with a null
		// instance.
		Field f = MyGraphic.class.getDeclaredField("Snowy");
		f.setAccessible(true);
		return f.getBoolean(null);
	}
}
