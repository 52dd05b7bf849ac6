/*
 * Exercises template pieces one at a time under Robolectric: two dialog preferences driven through
 * a settings screen, the SAX handler for an app-list response, the channel reader, a tiled scene's
 * background switch, the music-note cap, the accelerometer reader and frame animations. The
 * preference tests share screen() and dialog(): screen() opens the settings activity with the
 * full-version flag stored, and dialog() builds the XML-style attributes a dialog preference is
 * made from. The tests that change static state (MusicNote.MAX_AMOUNT, started animations) undo it
 * before returning, because other tests in the same run see those statics.
 */
package iec.livewallpaper.template.preference.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.AppTestBase;
import iec.livewallpaper.template.a.littletown.MetadataReader;
import iec.livewallpaper.template.views.animation.Animation;
import iec.livewallpaper.template.views.animation.FramesAnimation;
import iec.livewallpaper.template.views.objects.MusicNote;
import iec.livewallpaper.template.views.outsidesystem.Gravity;
import iec.livewallpaper.template.views.scene.Scene;
import iec.livewallpaper.template.xml.OtherBooksHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The template parts no screen uses yet, each in one short run. */
public class TemplatePartsTest extends AppTestBase {

	/**
	 * Commits fullversion = true before the activity is built, so the flag is already stored when
	 * setup() runs; idle() is called before the screen is handed to the test.
	 */
	SettingsActivity screen() {
		_PrefManager.getPrefer(app).edit().putBoolean("fullversion", true).commit();
		SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		return act;
	}

	AttributeSet dialog(int layout, String key) {
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.dialogLayout, "@layout/" + app.getResources().getResourceEntryName(layout))
				.addAttribute(android.R.attr.key, key).build();
	}

	@Test
	public void singleSelectedListViewSavesTheChosenIndex() {
		SettingsActivity act = screen();
		SingleSelectedListView pref = new SingleSelectedListView(act, dialog(R.layout.single_select_dialog, "choice"));
		act.getPreferenceScreen().addPreference(pref);
		_PrefManager.getPrefer(app).edit().putInt("choice", 3).commit(); // past the list: the first row
		// Three rows make 3 out of range, which is why the first radio button is expected checked
		// when the dialog opens.
		pref.initDatas(new String[] { "Day", "Night", "Clock" }, null);
		SettingsTest.click(act, "choice");
		RadioGroup group = pref.getDialog().findViewById(R.id.single_radio);
		// Each row is a LinearLayout whose second child is the radio button.
		RadioButton first = (RadioButton) ((LinearLayout) group.getChildAt(0)).getChildAt(1);
		RadioButton third = (RadioButton) ((LinearLayout) group.getChildAt(2)).getChildAt(1);
		assertTrue(first.isChecked());
		// Checking the third button must uncheck the first, so the buttons act as one choice even
		// though each sits in its own row layout.
		third.setChecked(true);
		assertFalse(first.isChecked());
		SettingsTest.press(pref.getDialog(), DialogInterface.BUTTON_POSITIVE);
		// The positive button stores the zero-based index of the checked row: Clock is index 2.
		assertEquals(2, _PrefManager.getPrefer(app).getInt("choice", 0));
	}

	@Test
	public void multiSelectedListViewSavesEachChoiceUnderKeyAndIndex() {
		SettingsActivity act = screen();
		MultiSelectedListView pref = new MultiSelectedListView(act, dialog(R.layout.multi_select_dialog, "show"));
		act.getPreferenceScreen().addPreference(pref);
		// A default is given for row 0 only, so with nothing stored Car opens checked and Plane
		// does not.
		pref.setDefValues(new boolean[] { true });
		pref.initDatas(new String[] { "Car", "Plane" }, null);
		SettingsTest.click(act, "show");
		LinearLayout list = pref.getDialog().findViewById(R.id.list_multi_parent);
		CheckBox car = (CheckBox) ((LinearLayout) list.getChildAt(0)).getChildAt(1);
		CheckBox plane = (CheckBox) ((LinearLayout) list.getChildAt(1)).getChildAt(1);
		assertTrue(car.isChecked());
		car.setChecked(false);
		plane.setChecked(true);
		SettingsTest.press(pref.getDialog(), DialogInterface.BUTTON_POSITIVE);
		// Each row is saved under the key followed by its index (show0, show1); getBoolean is
		// given the opposite default, so a value that was never written fails the check.
		assertFalse(_PrefManager.getPrefer(app).getBoolean("show0", true));
		assertTrue(_PrefManager.getPrefer(app).getBoolean("show1", false));
	}

	@Test
	public void otherBooksHandlerParsesTheAppListRows() throws Exception {
		OtherBooksHandler h = new OtherBooksHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// Each List element is expected to become one String array of Title, Icon, Url and
		// UpdateTime, in document order.
		factory.newSAXParser().parse(new ByteArrayInputStream(("<Project-Response><Status>200</Status><Status-Description>OK  done</Status-Description>"
				+ "<List><Title>Sky</Title><Icon>sky.png</Icon><Url>http://a/sky</Url><UpdateTime>2013</UpdateTime></List>"
				+ "<List><Title>Sea</Title><Icon>sea.png</Icon><Url>http://a/sea</Url><UpdateTime>2014</UpdateTime></List>"
				+ "</Project-Response>").getBytes("UTF-8")), h);
		assertEquals("200", h.statusCode);
		// The description has a double space, and the expected value has one.
		assertEquals("OK done", h.statusDec);
		assertEquals(2, h.obj.size());
		assertArrayEquals(new String[] { "Sky", "sky.png", "http://a/sky", "2013" }, h.obj.get(0));
		assertArrayEquals(new String[] { "Sea", "sea.png", "http://a/sea", "2014" }, h.obj.get(1));
	}

	@Test
	public void metadataReaderReadsTheManifestChannelAndKeepsTheFirst() {
		// With nothing saved yet, the channel is the manifest's value, google.
		assertEquals("google", new MetadataReader(app).getChannelName());
		// Once channelsave holds a channel, the reader returns it instead of the manifest value,
		// while getData still reads the manifest key directly.
		app.getSharedPreferences("channelsave", 0).edit().putString("channel", "store2").commit();
		assertEquals("store2", new MetadataReader(app).getChannelName());
		assertEquals("google", MetadataReader.getData(app, "iec.livewallpaper.channel"));
	}

	@Test
	public void aTiledSceneFillsEveryRowAndSoDoesItsSkyLayer() {
		// A 30x30 scene with 10x10 tiles: (25, 25) lies in the third tile on each axis, so the
		// check passes only if the tiles repeat across the whole scene.
		Scene scene = new Scene(0, 0, 30, 30);
		scene.setBg(tile(Color.RED));
		scene.setBg_ani(tile(Color.BLUE));
		Bitmap frame = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		scene.draw(new Canvas(frame));
		assertEquals(Color.RED, frame.getPixel(25, 25));
		// Background 1 is the blue layer.
		scene.switchBg(1);
		for (int i = 0; i < 8; i++) // the sky layer slides all the way down
			scene.logic();
		scene.draw(new Canvas(frame));
		assertEquals(Color.BLUE, frame.getPixel(25, 25));
	}

	static Bitmap tile(int color) {
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void musicNotesPastTheCapRemoveTheOldestLiveOnes() {
		// MAX_AMOUNT is static, so the old cap is saved here and restored at the end.
		int cap = MusicNote.MAX_AMOUNT;
		MusicNote.MAX_AMOUNT = 3;
		List<MusicNote> notes = new ArrayList<MusicNote>();
		for (int i = 0; i < 6; i++) {
			// Trace with a cap of 3: notes 0 and 1 are made and 1 is removed, then 2 and 3 bring
			// the live count to three; 4 and 5 each push out the oldest live note (0, then 2,
			// passing over the removed 1), leaving three.
			notes.add(new MusicNote(0, 0, 1, 1, 1, 1, -1, tile(Color.RED)));
			if (i == 1)
				notes.get(1).removeSelf(); // faded out before it became the oldest
		}
		assertEquals(3, notes.stream().filter(n -> !n.isRemoved()).count());
		// Every note is removed afterwards so none stay live for later tests.
		for (MusicNote n : notes)
			n.removeSelf();
		MusicNote.MAX_AMOUNT = cap;
	}

	@Test
	public void gravityReadsTheAccelerometer() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added first and Gravity is created next; the event is sent only after
		// both, to the listeners registered by then.
		shadowOf(sm).addSensor(accelerometer);
		new Gravity(app);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3, 4, 9 }).build());
		assertEquals(3, Gravity.getX(), 0);
		assertEquals(4, Gravity.getY(), 0);
		assertEquals(9, Gravity.getZ(), 0);
		// atan2(3, 4) is 36.87 degrees, so the expected angle comes from the x and y readings
		// alone.
		assertEquals(36.87f, Gravity.getAngle(), 0.01f);
	}

	/** The frames each animation shows, one entry per change, over 80 ticks 2 ms apart. */
	static List<List<Integer>> framesShown(FramesAnimation... anis) throws InterruptedException {
		// Each list starts with the frame right after startAni; then each tick waits 2 ms and runs
		// one mainLogic, and a frame is added only when it differs from the last one recorded.
		List<List<Integer>> shown = new ArrayList<List<Integer>>();
		for (FramesAnimation ani : anis) {
			ani.startAni();
			shown.add(new ArrayList<Integer>(Arrays.asList(ani.getCurFrame())));
		}
		for (int tick = 0; tick < 80; tick++) {
			Thread.sleep(2);
			Animation.mainLogic();
			for (int i = 0; i < anis.length; i++) {
				List<Integer> frames = shown.get(i);
				// The stored Integer is unboxed against the int from getCurFrame, so frames are
				// compared by number.
				if (frames.get(frames.size() - 1) != anis[i].getCurFrame())
					frames.add(anis[i].getCurFrame());
			}
		}
		// Unregistering undoes the startAni calls, so later mainLogic runs have none of these
		// animations.
		for (FramesAnimation ani : anis)
			ani.unreg_me();
		return shown;
	}

	@Test
	public void framesAnimationLoopsThroughEveryFrameOrEndsParked() throws InterruptedException {
		// The first two still change at the end of 80 ticks, so only their first 8 and 10 entries
		// are compared: one repeats 0 to 3, the other goes 0 to 3 and back. The last two end at -1
		// with nothing after, so their whole lists are compared.
		List<List<Integer>> shown = framesShown(new FramesAnimation(4, 5, 2), new FramesAnimation(4, 5, 1),
				new FramesAnimation(3, new int[] { 2, 2, 2 }, 3), new FramesAnimation(3, 5, 0));
		assertEquals(Arrays.asList(0, 1, 2, 3, 0, 1, 2, 3), shown.get(0).subList(0, 8));
		assertEquals(Arrays.asList(0, 1, 2, 3, 2, 1, 0, 1, 2, 3), shown.get(1).subList(0, 10));
		assertEquals(Arrays.asList(0, 1, 2, 1, -1), shown.get(2));
		assertEquals(Arrays.asList(0, 1, 2, -1), shown.get(3));
	}
}
