/*
 * Animates a layered, side-scrolling town scene for a live wallpaper. The first paint() call only
 * loads and slices the bitmaps and picks day or night from the clock. The next call builds the
 * scenes, and every later call draws them back to front with dimming overlays, rain, clouds, an
 * intro helicopter and, in some cases, a mailbox. logic() advances the scenes and spawns clouds,
 * stars, balloons and snow, and periodically fires a random ambient effect. Touch callbacks
 * convert screen coordinates to scene units and leave a pending press that obj_logic consumes
 * once. Day/night changes take two steps: change_state records pre_Scene_State, and stateChange
 * applies it on the next logic tick.
 */
package iec.livewallpaper.template.a.littletown;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.views.LiveWallpaperView;
import iec.livewallpaper.template.views.objects.ADBoard;
import iec.livewallpaper.template.views.objects.Car;
import iec.livewallpaper.template.views.objects.Cloud_float;
import iec.livewallpaper.template.views.objects.FloatingSmoke;
import iec.livewallpaper.template.views.objects.House;
import iec.livewallpaper.template.views.objects.Plane;
import iec.livewallpaper.template.views.objects.Stars;
import iec.livewallpaper.template.views.objects.SunMoon;
import iec.livewallpaper.template.views.objects.UniformRectilinearMotionObj;
import iec.livewallpaper.template.views.objects._Object;
import iec.livewallpaper.template.views.scene.RainScene;
import iec.livewallpaper.template.views.scene.Scene;
import iec.livewallpaper.template.views.scene.SceneLoader;
import iec.livewallpaper.template.views.scene.SceneMountain;

import java.util.Date;
import java.util.Vector;

/*
 * 界面类，完成动画效果
 */
public class MyGraphic extends LiveWallpaperView {

	/**
	 * Values for both SceneState and pre_Scene_State.
	 */
	public static final int SCENE_STATE_DAY = 0;
	public static final int SCENE_STATE_NIGHT = 1;

	/**
	 * When true, a pending press drives _Object.logicAll and double taps over the clouds toggle
	 * snow; when false, timed random effects can fire instead.
	 */
	public static boolean interactiveEnable = false; // 地表区域的交互开关
	/**
	 * When true, logic() sets day or night from the clock on every tick and day_night_switch does
	 * nothing.
	 */
	public static boolean syncEnable = false; // 昼夜同步开关
	/**
	 * Negative horizontal scroll speeds, so layers move left: l_speed for mountains and clouds,
	 * m_speed for back houses, h_speed for the background scene and ground; setHouse_speed
	 * rewrites h_speed.
	 */
	public static float l_speed = -0.8f;
	public static float m_speed = -1.2f;
	public static float h_speed = -3.0f;
	/**
	 * When set, obj_logic runs touch logic for the current car (car_onoff) or for ADBoard objects
	 * with ad id 8 (plane_onoff), even without interactiveEnable.
	 */
	public static boolean car_onoff = false;
	public static boolean plane_onoff = false;

	static long lastGenerateTime = -1;
	/**
	 * Starts true with stopSnowyTime 0, so the first snow pass spawns one batch and then
	 * immediately calls setSnowy(false, 0), because 0 is already in the past.
	 */
	private static boolean Snowy = true;// 下雪状态
	/**
	 * Scales both snowflake and balloon velocities; setSnowy sets it to (0.5 + 0.5 * snowNum) *
	 * House.dpiScale.
	 */
	private static float snowSpeed = 1f;
	/**
	 * 0 draws snow1 with sizes 0.3 to 1.0; 1 draws snow2 with sizes 0.3 to 0.5.
	 */
	private static int snowyType = 0;
	private static long stopSnowyTime = 0;
	/**
	 * Number of flakes created per spawn; they all share the same position and velocity.
	 */
	static int snowNum = 1;

	/**
	 * Number of equal-width columns cut from the balloon and balloon_blast sheets, one per balloon
	 * type.
	 */
	static final int BALLOON_NUM = 7;
	// 场景图片
	Bitmap am_bg;
	Bitmap am_cloud01;
	Bitmap am_cloud02;
	Bitmap am_house;
	Bitmap pm_bg;
	Bitmap pm_cloud01;
	Bitmap pm_cloud02;
	Bitmap pm_cloud03;
	Bitmap pm_house;
	Bitmap flag;
	Bitmap ground;
	Bitmap snow1;
	Bitmap snow2;
	MailBox mb;
	/**
	 * The sprite arrays below stay null until init480 slices them from their sheets.
	 */
	public Bitmap balloon[] = new Bitmap[BALLOON_NUM];
	/**
	 * Rows in the balloon_blast sheet; balloon_blast[type][frame] holds column type, row frame.
	 */
	static final int BALLOON_BLAST_NUM = 3;
	public Bitmap[][] balloon_blast = new Bitmap[BALLOON_NUM][BALLOON_BLAST_NUM];
	static final int FIREWORK_NUM = 4;
	public Bitmap[] firework_a = new Bitmap[FIREWORK_NUM];
	/**
	 * Column [i][0] comes from the firework_b sheet and [i][1] from the firework_c sheet.
	 */
	public Bitmap[][] firework_b = new Bitmap[FIREWORK_NUM][2];
	Bitmap wait_helicopter;
	Bitmap wait_propeller;
	/**
	 * Centre x of the intro helicopter in scene units; paint() sets it to width when the scenes
	 * are built and moves it left every frame until it leaves the screen.
	 */
	int wait_heli_x = 0;
	/**
	 * Shared by all instances so setHouse_size can rescale them without an instance; they are
	 * created when the scenes are first built.
	 */
	static SunMoon moon;
	static SunMoon sun;

	// 临时变量
	int x = 250, y = 250;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Factor from scene units to screen pixels; touch handlers divide by it, and paint()
	 * recomputes it each frame.
	 */
	float scaleY = 1;
	/**
	 * Set only at the end of init480, so paint() and logic() never use half-loaded bitmaps.
	 */
	private boolean create = false;

	// 定义场景
	public Scene scene_bg;// 背景
	public SceneMountain scene_mountain;
	public Scene scene_backhouse; 
	public Scene scene_cloud;
	public Scene scene_ground;
	public RainScene rainScene = new RainScene(); 
	
	/**
	 * Logic count after which the next cloud and star are spawned.
	 */
	long nextCloudCount = 0;

	public static final int falling_obj_num_max = 9;
	public static final int falling_obj_size_max = 19;
	public static final int falling_obj_spd_max = 9;
	/**
	 * ARGB colours applied to the back-house layer and the three mountain ranges for each state.
	 */
	int day_house_color = 0xff6cacc5;
	int[] day_mountain_color = new int[] { 0xffd5f3f1, 0xffa7e3e1, 0xff6dc2e4 };
	int night_house_color = 0xff1e4d6e;
	int[] night_mountain_color = new int[] { 0xff234274, 0xff1a5274, 0xff206592 };

	// 待切换的状态
	public int pre_Scene_State = SCENE_STATE_DAY;
	// 当前状态
	public int SceneState = SCENE_STATE_DAY;

	String tip = "This version is for Australia/New Zealand user only.\nPlease insert a Australia/New Zealand SIM card!";
	Vector<String> v = new Vector<String>();

	/**
	 * Static registries outlive an instance, so they are cleared here; otherwise objects from an
	 * earlier wallpaper instance would still be drawn and updated.
	 */
	public MyGraphic() {
		_Object.clearAll();
		Stars.starlist.clear();
		Cloud_float.clear();
		ADBoard.clear();
		Car.clear();
		FloatingSmoke.clear();
		House.clear();
		Plane.clear();
		UniformRectilinearMotionObj.clear();
	}

	/**
	 * Loads every scene bitmap, derives House.dpiScale, and cuts each sprite sheet into equal
	 * frames, recycling each sheet once its frames are taken.
	 */
	public void init480() {
		am_bg = _Object.getBit(R.drawable.am_back);
		am_house = _Object.getBit(R.drawable.am_backhouse);
		// Float division against 960; for example, a 720-pixel-wide back-house image gives 0.75,
		// which later scales speeds, sizes and scaleY.
		House.dpiScale = am_house.getWidth() / 960f;
		System.out.println("dpiScale2 = " + House.dpiScale);
		am_cloud01 = _Object.getBit(R.drawable.am_cloud01);
		am_cloud02 = _Object.getBit(R.drawable.am_cloud02);
		pm_bg = _Object.getBit(R.drawable.pm_back);
		pm_house = _Object.getBit(R.drawable.pm_backhouse);
		pm_cloud01 = _Object.getBit(R.drawable.pm_cloud01);
		pm_cloud02 = _Object.getBit(R.drawable.pm_cloud02);
		pm_cloud03 = _Object.getBit(R.drawable.pm_cloud02);
		flag = _Object.getBit(R.drawable.flag);
		ground = _Object.getBit(R.drawable.ground);
		snow1 = _Object.getBit(R.drawable.snow_01);
		snow2 = _Object.getBit(R.drawable.snow_02);

		wait_helicopter = _Object.getBit(R.drawable.wait_helicopter);
		wait_propeller = _Object.getBit(R.drawable.wait_propeller);

		Bitmap temp = _Object.getBit(R.drawable.balloon);
		// Integer division drops leftover columns; a 700-pixel sheet gives seven 100-pixel frames.
		int bw = temp.getWidth() / BALLOON_NUM;
		int bh = temp.getHeight();
		for (int i = 0; i < balloon.length; i++) {
			balloon[i] = Bitmap.createBitmap(temp, i * bw, 0, bw, bh);
		}
		temp.recycle();

		temp = _Object.getBit(R.drawable.balloon_blast);
		bw = temp.getWidth() / BALLOON_NUM;
		// Columns select the balloon type and rows the blast frame, so both dimensions are
		// divided.
		bh = temp.getHeight() / BALLOON_BLAST_NUM;
		for (int i = 0; i < balloon_blast.length; i++) {
			for (int j = 0; j < balloon_blast[i].length; j++) {
				balloon_blast[i][j] = Bitmap.createBitmap(temp, i * bw, j * bh, bw, bh);
			}
		}
		temp.recycle();

		temp = _Object.getBit(R.drawable.firework_a);
		bw = temp.getWidth() / FIREWORK_NUM;
		bh = temp.getHeight();
		for (int i = 0; i < firework_a.length; i++) {
			firework_a[i] = Bitmap.createBitmap(temp, i * bw, 0, bw, bh);
		}
		temp.recycle();
		temp = _Object.getBit(R.drawable.firework_b);
		bw = temp.getWidth() / FIREWORK_NUM;
		bh = temp.getHeight();
		for (int i = 0; i < firework_b.length; i++) {
			firework_b[i][0] = Bitmap.createBitmap(temp, i * bw, 0, bw, bh);
		}
		temp.recycle();
		temp = _Object.getBit(R.drawable.firework_c);
		bw = temp.getWidth() / FIREWORK_NUM;
		bh = temp.getHeight();
		for (int i = 0; i < firework_b.length; i++) {
			firework_b[i][1] = Bitmap.createBitmap(temp, i * bw, 0, bw, bh);
		}
		temp.recycle();

		// House loads its own bitmaps from the wallpaper context.
		House.loadingHouseBitmaps(MyLiveWallpaper.myLiveWallpaper);
		
		create = true;
	}

	@Override
	public void paint(Canvas canvas) {
		// The first call draws nothing: it loads bitmaps and requests day for hours 6 to 17, night
		// otherwise. Since SceneState starts at day, a night start only sets pre_Scene_State,
		// which the scene build and stateChange then read.
		if (!create) {
			init480();
			long now = System.currentTimeMillis();
			Date curDate = new Date(now);
			int hour = curDate.getHours();
			if ((hour >= 6) && (hour < 18)) {
				change_state(SCENE_STATE_DAY);
			} else {
				change_state(SCENE_STATE_NIGHT);
			}
		} else {

			// Converts the frame to scene units; for example, height 1708 with dpiScale 1 gives
			// scaleY 2, so a 1080x1708 view becomes 540x854 for the rest of this frame and for
			// logic().
			scaleY = height / 854f;
			scaleY = scaleY / House.dpiScale; // 跟随加载的房子图片更新缩放比例
			width = (int) (width / scaleY);
			height = (int) (height / scaleY);
			// The scale is applied before save(), so restore() keeps it and the helicopter and
			// mailbox are also drawn in scene units.
			canvas.scale(scaleY, scaleY);
			canvas.save();

			// 初始化场景
			if (scene_bg == null) {

				// The background scene extends 50 units past each side and stops at the top of the
				// ground strip.
				scene_bg = new Scene(-50, 0, (width + 100), height - ground.getHeight());
				scene_bg.setBgType(1);
				// Uses the pending state because stateChange has not run yet when the scenes are
				// first built.
				if (pre_Scene_State == SCENE_STATE_DAY) {
					scene_bg.setBg(am_bg);
				} else {
					scene_bg.setBg(pm_bg);
				}
				scene_bg.setSpeedX(h_speed);
				scene_bg.setSceneLoader(new SceneLoader());
				scene_bg.setScene_objects_scale(mSize);
				Plane.nextPlane();
				// The car is tied to the background scene and scaled by dpiScale, so its speed is
				// 5 at dpiScale 1.
				Car.setMyScene(scene_bg);
				Car.nextCar();
				Car.setCarSpeed(5 * House.dpiScale);
				wait_heli_x = width;

				rainScene.setWidth(width);
				rainScene.setHeight(height);
				rainScene.setRainAngle(30);

				// The mountain top is proportional to width: 115 at width 480, 230 at width 960.
				scene_mountain = new SceneMountain(0, width * 115 / 480, width, height - width * 115 / 480);
				scene_mountain.setSpeedX(l_speed);
				if (pre_Scene_State == SCENE_STATE_DAY) {
					scene_mountain.setColor_mountain(day_mountain_color);
				} else {
					scene_mountain.setColor_mountain(night_mountain_color);
				}

				scene_cloud = new Scene(0, 0, width, am_cloud01.getHeight());
				scene_cloud.setBg(am_cloud01);
				scene_cloud.setBg_ani(pm_cloud02);
				scene_cloud.setSpeedX(l_speed);

				// The back-house strip is the image height times 500/157 (157 becomes 500), and
				// its bottom sits on the top of the ground strip.
				scene_backhouse = new Scene(0, height - ground.getHeight() - am_house.getHeight() * 500 / 157, width,
						am_house.getHeight() * 500 / 157);
				scene_backhouse.setSpeedX(m_speed);
				scene_backhouse.setBg(am_house);
				scene_backhouse.setScene_bg_scale(mSize);
				scene_backhouse.setBgColor(day_house_color);

				scene_ground = new Scene(0, height - ground.getHeight(), width, ground.getHeight());
				scene_ground.setBg(ground);
				scene_ground.setSpeedX(h_speed);

				// Sun and moon share one position, a third across and 4/15 down, and the lowest y
				// is set to five sixths of the height.
				SunMoon.setY_bottom(height * 5 / 6);
				moon = new SunMoon(mSize, width / 3, height * 4 / 15, false);
				sun = new SunMoon(mSize, width / 3, height * 4 / 15, true);
			}

			// Draw order sets depth: sky, mountains, stars, sun and moon, back houses, then
			// objects in two _Object.drawLevel passes, one before the ground strip and one after
			// it.
			scene_bg.draw(canvas);
			scene_mountain.draw(canvas);

			Stars.drawAllStars(canvas);
			sun.drawMoon(canvas);
			moon.drawMoon(canvas);

			scene_backhouse.draw(canvas);
			_Object.setFallingArea(width, height);
			_Object.drawLevel(7, 0, canvas);

			scene_ground.draw(canvas);
			_Object.drawLevel(0, 6, canvas);
			// 夜间或雨天时叠加暗色，闪电期间间隔跳过
			if (SceneState == SCENE_STATE_NIGHT) {
				// Draws the dark overlay when no flash runs, or in alternating 3-frame blocks
				// above flashFrame_long. With flash(2) arming 21, the overlay shows at 20 to 18
				// and 14 to 12 and is skipped at 9 to 1, leaving a bright stretch.
				if (((flash - flashFrame_long) / flashFrame % 2 == 1 && flash > flashFrame_long) || flash == 0) {
					// Night uses a lighter dim (alpha 0x44) than daytime rain (0x88).
					paint.setColor(0x44000000);
					canvas.drawRect(0, 0, width, height, paint);
				}
			} else if (SceneState == SCENE_STATE_DAY) {
				if (rainScene.isRaining()){
					if (((flash - flashFrame_long) / flashFrame % 2 == 1 && flash > flashFrame_long) || flash == 0) {
						paint.setColor(0x88000000);
						canvas.drawRect(0, 0, width, height, paint);
					}
				}
			}
			// The flash counter drops by one per painted frame, after the overlay test.
			if (flash > 0) {
				flash--;
			}

			rainScene.draw(canvas);
			scene_cloud.draw(canvas);

			canvas.restore();

			// Bobbing: the time modulo 3000, minus 1500, is folded into a triangle wave within
			// ±750 and divided by 50 to give ±15. For example, 2600 becomes 1100, then 400, then
			// 8.
			if (wait_helicopter != null && wait_heli_x > -wait_helicopter.getWidth() / 2) {
				float x = wait_heli_x - wait_helicopter.getWidth() / 2;
				float yoff = System.currentTimeMillis() % 3000 - 1500;
				if (yoff < -750) {
					yoff = -1500 - yoff;
				} else if (yoff > 750) {
					yoff = 1500 - yoff;
				}
				yoff = yoff / 50;
				paint.setAlpha(255);
				float y = height / 3 - wait_helicopter.getHeight() / 2 + yoff;
				canvas.drawBitmap(wait_helicopter, x, y, paint);

				Rect src = null;
				// Alternates the top and bottom halves of the propeller sheet; at width 480, x
				// drops by 3 per frame, so x/3 changes parity every frame.
				if (wait_heli_x / 3 % 2 == 0) {
					src = new Rect(0, 0, wait_propeller.getWidth(), wait_propeller.getHeight() / 2);
				} else {
					src = new Rect(0, wait_propeller.getHeight() / 2, wait_propeller.getWidth(), wait_propeller.getHeight());
				}
				// Propeller offsets are fractions of the helicopter width over 375, so they keep
				// their place at any bitmap size.
				RectF dst = new RectF(x + wait_helicopter.getWidth() * 3 / 375, y - wait_helicopter.getWidth() * 10 / 375, x + wait_helicopter.getWidth() * 4 / 375
						+ wait_propeller.getWidth(), y - wait_helicopter.getWidth() * 10 / 375 + wait_propeller.getHeight() / 2);
				canvas.drawBitmap(wait_propeller, src, dst, paint);
				wait_heli_x -= width * 3 / 480;
			} else {
				// Once the helicopter leaves the screen, its bitmaps are dropped and nothing in
				// this class reloads them, so this branch runs from then on.
				wait_helicopter = null;
				wait_propeller = null;
			}

			// The mailbox appears only when not on the full version and animation is stopped; it
			// is created on one frame, placed on the ground top, and painted from the next frame.
			MyLiveWallpaper.checkStopAni();
			if (!MyLiveWallpaper.fullVersion && MyLiveWallpaper.STOP_ANIMATION) {
				if (mb == null) {
					mb = new MailBox(MyLiveWallpaper.myLiveWallpaper, (int) scene_ground.getStartY());
				} else {
					mb.paint(canvas);
				}
			}
		}
	}

	/**
	 * 取得字符串在横屏的幕上显示的子字段。
	 * 
	 * @param strSource
	 *            原字符串
	 * @param width
	 *            屏幕显示宽度
	 * @param strSplit
	 *            分段附加标识
	 * @param mTextPaint
	 *            绘图画笔
	 */
	public static Vector<String> getSubsection(String strSource, int width, String strSplit, Paint mTextPaint) {
		// Wraps strSource into lines no wider than width pixels. A newline is honoured only if the
		// text before it fits. Otherwise the longest fitting prefix is searched from the previous
		// line length and, if strSplit is non-empty, cut back to its last split character.
		// Exceptions are caught and the lines built so far are returned.
		Vector<String> vector = new Vector<String>();
		String temp = strSource;
		try {

			// Seeding each search with the previous line length saves measuring from one character
			// every time.
			int LastLength = 1;
			while (!temp.equals("")) {
				int i = temp.indexOf("\n");
				// A newline at index 0 is kept as i = 0, which emits an empty line and then strips
				// that newline.
				if (i > 0) {
					if ((int) mTextPaint.measureText(temp.substring(0, i)) > width) {
						i = -1;
					}
				}
				if (i == -1) {
					if (LastLength > temp.length()) {
						i = temp.length();
					} else {
						i = LastLength;
						int step;
						if ((int) mTextPaint.measureText(temp.substring(0, i)) > width) {
							step = -1;
						} else {
							step = 1;
						}
						if (i < temp.length()) {
							// Steps down while the prefix is too wide, or up while one more
							// character still fits, stopping at the end of the text.
							while ((int) mTextPaint.measureText(temp.substring(0, i)) > width
									|| (int) mTextPaint.measureText(temp.substring(0, i + 1)) <= width) {
								i += step;
								if (i == temp.length()) {
									break;
								}
							}
						}
					}
					if (!strSplit.equals("")) {
						int j = i;
						if (i < temp.length()) {
							// Example: with strSplit " ", text "hello world" and a fit at i = 8, i
							// backs up to 6 and the line is "hello "; if no split character is
							// found, the fitted length is restored.
							while (strSplit.indexOf(temp.substring(i - 1, i)) == -1) {
								i--;
								if (i == 0) {
									i = j;
									break;
								}
							}
						}
					}
				}
				LastLength = i;
				vector.addElement(temp.substring(0, i));
				if (i == temp.length()) {
					temp = "";
				} else {
					temp = temp.substring(i);
					// Drops the newline that ended this line so the next line does not start with
					// it.
					if (temp.substring(0, 1).equals("\n"))
						temp = temp.substring(1);
				}
			}
		} catch (Exception e) {
			System.out.println("getSubsection:" + e);
		}
		// Side effect: the caller's paint colour is left white.
		mTextPaint.setColor(Color.WHITE);
		return vector;
	}

	long lastSnowLogic = 0;
	long lastBalloonLogic = 0;
	/**
	 * Remembers the last balloon type so two consecutive balloons differ.
	 */
	byte lastBalloon=0;
	int ani=0;

	/**
	 * Does nothing until bitmaps are loaded and scenes built, or while the background scene is
	 * stopped.
	 */
	public void logic() {
		if (!create || scene_bg == null || scene_bg.stop || scene_ground == null) {
			return;
		}

		// Applies a pending day/night change first, so this tick's scene logic already sees the
		// new backgrounds.
		stateChange();
		if (scene_bg != null) {
			scene_bg.logic();
			scene_mountain.logic();
			scene_cloud.logic();
			scene_backhouse.logic();
			scene_ground.logic();

			// Spawns one cloud and one star every 80 to 200 logic counts. The cloud starts just
			// past the right edge, and its speed offsets h_speed: dpiScale 1, factor 1 and h_speed
			// -3 give 2, and 2 + h_speed is -1.
			if (MyLiveWallpaper.myLiveWallpaper.getLogicCount() > nextCloudCount) { // 间隔随机的循环次数创建一个云
				Cloud_float cloud = Cloud_float.createCloud(Func.getRandom(0.5f, 1.2f));
				cloud.setPos(width + cloud.getW() / 2f, Func.getRandom(height / 10, height / 2));
				cloud.setSpeed(-Func.getRandom(0.8f, 1.2f) * House.dpiScale - MyGraphic.h_speed, 0);
				scene_bg.addObj(cloud);
				// 云层下创建星星
				Stars.createStar(Func.getRandom((int) (scene_cloud.getStartY() + scene_cloud.getHeight() * 2f / 3),
						(int) (scene_backhouse.getStartY() + (scene_backhouse.getHeight() - scene_backhouse.getH()))), MyGraphic.m_speed);

				nextCloudCount = MyLiveWallpaper.myLiveWallpaper.getLogicCount() + Func.getRandom(80, 200);
			}
		}
		obj_logic();

		// 转屏逻辑
		if (lastWidth != 0 && lastWidth != width && scene_bg != null) {
			if (Car.getCurCar() != null && Car.getCurCar().getX() > width / 2) {
				Car.getCurCar().onClick();
			}
			scene_bg.WHChange(-width / 2, 0, width * 2, height - ground.getHeight());
			scene_bg.goOut((int) (2f * (lastWidth > width ? lastWidth : width)));
			rainScene.setWidth(width);
			rainScene.setHeight(height);
			rainScene.setRainAngle(30);

			scene_mountain.WHChange(0, width * 115 / 480, width, height - width * 115 / 480);

			scene_cloud.WHChange(0, 0, width, am_cloud01.getHeight());
			scene_backhouse.WHChange(0, height - ground.getHeight() - am_house.getHeight() * 500 / 157, width, am_house.getHeight() * 500 / 157);
			scene_ground.WHChange(0, height - ground.getHeight(), width, ground.getHeight());
		}
		lastWidth = width;

		// 白天黑夜同步逻辑
		if (syncEnable) {
			long now = System.currentTimeMillis();
			Date curDate = new Date(now);
			int hour = curDate.getHours();
			if ((hour >= 6) && (hour < 18)) {
				change_state(SCENE_STATE_DAY);
			} else {
				change_state(SCENE_STATE_NIGHT);
			}
		}

	}

	float lastWidth = 0;

	/**
	 * Runs once per logic tick: spawns balloons and snow, then either sends the pending press to
	 * objects or runs timed random effects, and finally clears the press.
	 */
	private void obj_logic() {

		long logicTime = MyLiveWallpaper.myLiveWallpaper.getLogicCount();
		long randomTime;

		// A balloon every 30+ counts; a repeated type is bumped by one, wrapping around, so type 6
		// after 6 becomes 0.
		if (ADBoard.balloonAniOn && logicTime - lastBalloonLogic > 30) {
			lastBalloonLogic = logicTime;
			int type = Func.getRandom(0, BALLOON_NUM - 1);
			if (type==lastBalloon){
				type = (type+1)%BALLOON_NUM;
			}
			lastBalloon = (byte) type;
			Bitmap balloonBit = balloon[type];
			if (balloonBit!=null){	
				// Starts right of the screen at ground level and rises. o from 15 to 30 gives size
				// 0.5 to 1, and with snowSpeed 1, o = 30 gives speedy -2, so bigger balloons rise
				// faster.
				float x = width + balloonBit.getWidth() + Func.getRandom(0, width / 2);
				float y = scene_ground.getStartY();
				float speedx = -0.1f * Func.getRandom(10, 30) * House.dpiScale;
				int o = Func.getRandom(15, 30);
				float speedy = -o * snowSpeed / 15;
				float size = o / 30f;
				UniformRectilinearMotionObj.createBalloon(x, y, type, size, speedx, speedy);
			}
		}
		if (Snowy || ADBoard.alwaysSnowingAniOn) {
			
			// A flake batch every 10+ counts just above the top; with snowSpeed 1, r = 20 gives
			// speedx (20 - 10)/12 ≈ 0.83.
			if (logicTime - lastSnowLogic > 10) {
				lastSnowLogic = logicTime;
				// 雪花对象
				float size = 0.1f * Func.getRandom(3, 10);
				Bitmap snow = snow1;
				if (snowyType == 1) {
					snow = snow2;
					size = 0.1f * Func.getRandom(3, 5);
				}
				if (snow!=null){	
					int x = Func.getRandom(0, width);
					int y = -snow.getHeight();
					int n = snowNum;
					float speedx = (Func.getRandom(0, 20) - 10) * snowSpeed / 12;
					float speedy = Func.getRandom(15, 30) * snowSpeed / 15;
					while (n > 0) {
						UniformRectilinearMotionObj.createSnow(x, y, snow, size, speedx, speedy);
						n--;
					}
				}
			}
			// Ends timed snow. With alwaysSnowingAniOn, flakes keep spawning because that flag
			// alone keeps this branch running.
			if (stopSnowyTime < System.currentTimeMillis()) {
				setSnowy(false, 0);
				stopSnowyTime = 0;
			}
		}
		
		// A press only drives object logic when interactiveEnable is on; otherwise the press
		// coordinates go to the car and ad-board touch logic below.
		if (pressUnhandX >= 0 && pressUnhandY >= 0 && interactiveEnable) { // 按下相应的对象逻辑（点击，掉落，缩放和选中等），
			_Object.logicAll(pressUnhandX, pressUnhandY);
		} else { // 随机播放某些广告逻辑

			// On first use, schedules the first random effect 10 seconds ahead.
			if (nextRandomAni <= 0) {
				randomTime = 10 * 1000;
				nextRandomAni = System.currentTimeMillis() + randomTime;
			}
			
			// The interval is 1 minute on the full version, else 5 minutes times (readAni() + 1),
			// capped at one hour; ani 3 gives 20 minutes. The full version instead picks ani from
			// 0 to 10.
			if (!interactiveEnable && !MyLiveWallpaper.STOP_ANIMATION && System.currentTimeMillis() > nextRandomAni) {
				randomTime = 1 * 60 * 1000;
				if (!MyLiveWallpaper.readFullVersion()) {
					randomTime = 5 * 60 * 1000;
				}
				if (!MyLiveWallpaper.readFullVersion()) {
					ani = MyLiveWallpaper.readAni();
					randomTime *= (ani + 1);
				} else {
					ani = Func.getRandom(0, 10);
				}
				if (randomTime > 3600 * 1000) {
					randomTime = 3600 * 1000;
				}
				nextRandomAni = System.currentTimeMillis() + randomTime;
				// 0 toggles day/night. 1 and 5 start snow types 0 and 1. 2 switches the plane
				// animation. 3 brings rain for 10 s with two flashes. 6, 7 and 8 click the car or
				// plane. 4 and 9 favour stars at night.
				switch (ani) {
				case 0:
					day_night_switch();
					break;
				case 4:
					if (SceneState != SCENE_STATE_NIGHT) {
						day_night_switch();
					} else {
						Stars s = Stars.getRandomStar();
						if (s != null) {
							s.onClick();
							s.onClick();
						} else {
							setSnowy(true, 1);
						}
					}
					break;
				case 3:
					scene_cloud.switchBg(1);
					rainScene.rainingForTime(10 * 1000);
					flash(2);
					break;
				case 1:
					setSnowy(true, 0);
					break;
				case 2:
					ADBoard.planeAniSwitch();
					break;
				case 5:
					setSnowy(true, 1);
					break;
				case 6:
					if (Car.getCurCar() != null) {
						Car.getCurCar().onClick();
					}
					break;
				case 7:
				case 8:
					if (ani == 7 && SceneState == SCENE_STATE_NIGHT) {
						Stars s = Stars.getRandomStar();
						if (s != null) {
							s.onClick();
							s.onClick();
						}
					}
					if (ADBoard.isPlaneAniOn()) {
						if (Plane.getCurPlane() != null) {
							Plane.getCurPlane().onClick();
						}
					} else {
						if (Car.getCurCar() != null) {
							Car.getCurCar().onClick();
						}
					}
					break;

				// Only the full version goes on into case 9; otherwise ani 10 does nothing.
				case 10:
					
					if (!MyLiveWallpaper.readFullVersion()){
						break;
					}
				case 9:
					// Switches unless it is night and either sync is on or logicTime is at most
					// 500; in that case a random star is clicked twice, or type-1 snow starts when
					// no star exists.
					if ((!syncEnable && logicTime > 500) || SceneState != SCENE_STATE_NIGHT) {
						day_night_switch();
					} else {
						Stars s = Stars.getRandomStar();
						if (s != null) {
							s.onClick();
							s.onClick();
						} else {
							setSnowy(true, 1);
						}
					}
					break;

				}
			}
			_Object.logicAll();
			// car和plane有自己的逻辑，不通过_Object自动触发
			if (car_onoff) {
				// Receives -1, -1 when no press is pending, since presses are cleared at the end
				// of every tick.
				Car.getCurCar().logicTouch(pressUnhandX, pressUnhandY);
			}
			if (plane_onoff) {
				for (int i = 0; i < _Object.list_level.size(); i++) {
					_Object obj = _Object.list_level.get(i);
					if (obj instanceof ADBoard ) {
						if (((ADBoard) obj).getAd_ID()==8){
							obj.logicTouch(pressUnhandX, pressUnhandY);
						}
					}
				}
			}
		}
		// Each press is handled by exactly one tick.
		pressUnhandX = pressUnhandY = -1;
	}

	private int flash = 0;
	private int flashFrame = 3;
	private int flashFrame_long = 9;
	
	/**
	 * Arms only when no flash is running; flash(2) gives 3 * 2 * 2 + 9 = 21 frames.
	 */
	public void flash(int flashTimes){		
		if (flash<=0){
			flash = flashFrame * flashTimes * 2 + flashFrame_long;
		}
	}
	
	long nextRandomAni = 0; // 到设定的时间后才变化
	/**
	 * Gesture state shared by the three pointer callbacks, all kept in scene units.
	 */
	float startX = -1, startY = -1, curX = -1, curY = -1;
	public float pressUnhandX = -1;
	public float pressUnhandY = -1;
	boolean away = false; // 拖动
	long lastPressed = 0; // 双击
	/**
	 * Counts taps closer than 300 ms apart; since it reaches 1 on the first such tap, any quick
	 * second tap counts as a double tap.
	 */
	int presst = 0;
	boolean planePressed = false;
	boolean dragup = false;
	/**
	 * Signed count of horizontal direction reversals while swiping over the clouds.
	 */
	int swipe = 0;
	boolean swipeCloud = false;

	@Override
	protected void pointerPressed(float x1, float y1) { 
		if (scene_bg != null) {
			float x = x1/scaleY;
			float y = y1/scaleY;
			startX = curX = pressUnhandX = x;
			startY = curY = pressUnhandY = y;
			if (System.currentTimeMillis() - lastPressed < 300) {
				presst++;
				if (presst >= 1) {
					if (y<scene_cloud.getStartY()+scene_cloud.getH()){
						if (interactiveEnable){
							setSnowy(!Snowy, 0);
						}
					}
					presst = 0;
				}
			} else {
				presst = 0;
			}
			if (Plane.getCurPlane() != null) {
				if (Plane.getCurPlane().isIn(x, y, Plane.getCurPlane().getW() / 2f + 10, Plane.getCurPlane().getH() / 2f + 10)) {
					planePressed = true;
				}
			}
			lastPressed = System.currentTimeMillis();
			dragup = true;
			swipeCloud = true;
			swipe = 0;
		}
	}

	
	
	@Override
	protected void pointerDragged(float x1, float y1) {
		if (scene_bg != null){		
			float x = x1/scaleY;
			float y = y1/scaleY;
			if (swipeCloud){
				if (Math.abs(y-startY)<scene_cloud.getHeight() && y<scene_cloud.getStartY()+scene_cloud.getHeight()){
					if (swipe>=0 && x<curX){
						swipe = -swipe-1; 	
					}else if (swipe<=0 && x>curX){
						swipe = -swipe+1;
					}
					
					if (swipe>3){
						swipeCloud = false;
						setSnowy(!Snowy, 0);
					}
				}else{
					swipeCloud = false;
				}
			}
			curX = x;
			curY = y;
	
			// Movement beyond 1/20 of the width or height makes this a drag; horizontal movement
			// beyond 1/13 of the width also rules out an upward fling.
			if (Math.abs(x - startX) > width / 20 || Math.abs(y - startY) > height / 20) {
				away = true;
			}
			if (away) {
				if (interactiveEnable || plane_onoff) {
					if (planePressed && Plane.getCurPlane() != null) {
						Plane.getCurPlane().moveTo(x, y);
					}
				}
				if (Math.abs(x - startX) > width / 13) {
					dragup = false;
				}
			}
		}
	}

	/*****
	 * 控制云下的飞机
	 *****/

	byte plane_dragCount = 0;
	byte plane_flipCount = 0;

	/**
	 * An upward fling of more than a quarter of the height that started on the plane moves it to
	 * the release point. A tap may open settings via the mailbox, or make the plane either flip or
	 * jump to a random upper or middle spot.
	 */
	@Override
	protected void pointerReleased(float x1, float y1) {
		if (scene_bg != null){
			float x = x1/scaleY;
			float y = y1/scaleY;
			curX = -1;
			curY = -1;
			if (Math.abs(x - startX) > width / 20 || Math.abs(y - startY) > height / 20) {
				away = true;
			}
			if (away) {
				if (startY - y > height / 4 && dragup) {
					if (planePressed) {
						Plane.getCurPlane().moveTo(x, y);
					}
				}
			} else { 
				if(!MyLiveWallpaper.readFullVersion() && MyLiveWallpaper.STOP_ANIMATION && mb!=null ){
					if (x>mb.x && x<mb.x+mb.w && y>mb.y && y<mb.y+mb.h){
						MyLiveWallpaper.myLiveWallpaper.startActivity(new Intent(MyLiveWallpaper.myLiveWallpaper, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
				if ((interactiveEnable || plane_onoff) && Plane.getCurPlane() != null) {
					if (Plane.getCurPlane().isIn(x, y, Plane.getCurPlane().getW() / 2f + 10, Plane.getCurPlane().getH() / 2f + 10)) {

						// Flips on a coin toss unless it has flipped twice in a row, and flips
						// anyway after two moves, so neither action repeats more than twice.
						if ((Func.getRandom(0, 999) >= 500&& plane_flipCount < 2)
								|| plane_dragCount >= 2) {
							Plane.getCurPlane().flip();
							plane_flipCount++;
							plane_dragCount = 0;
						} else {
							int yf = Func.getRandom(height / 10, height / 10+30);
							if (Func.getRandom(0, 999) >= 500){
								yf = Func.getRandom(height / 2, height / 2+40);
							}							
							Plane.getCurPlane().moveTo(Func.getRandom(width / 5, width * 4 / 5), yf);
							plane_flipCount = 0;
							plane_dragCount++;
						}
					}
				}
			}
			planePressed = false;
			away = false;
		}
	}

	/**
	 * Disabling only clears the flag. With alwaysSnowingAniOn, enabling just alternates snowyType.
	 * Otherwise any non-zero type becomes 1, type 0 shakes the clouds, and snow lasts 20 to 30 s
	 * with 1 to 3 flakes per batch; 3 flakes at dpiScale 1 gives speed 2.
	 */
	public static void setSnowy(boolean Snowy, int type) { // 指定下雪的类型
		MyGraphic.Snowy = Snowy;
		if (Snowy){
			if (ADBoard.alwaysSnowingAniOn){ //开关始终下雪
				if (snowyType!=0){
					snowyType = 0;
				}else{
					snowyType=1;
				}
			}else{
				if (type!=0){
					type = 1;
				}else{
					MyLiveWallpaper.mg.scene_cloud.shakeAni(1500);
				}
				stopSnowyTime = System.currentTimeMillis()+Func.getRandom(20000, 30000);
				snowyType = type;
				int snowSize = Func.getRandom(1, 3);
				snowNum = snowSize;
				snowSpeed = (0.5f + 0.5f * snowSize) * House.dpiScale;
			}
		}
	}

	static float mSize = 1.33f;

	/**
	 * Maps i from 0 to falling_obj_size_max onto 0.3 to 1, times 1.33: i = 19 gives 1.33 and i = 0
	 * gives about 0.4. It pushes the value to live objects only when it changed and the scenes
	 * exist.
	 */
	public static void setHouse_size(int i) {
		float tempM = 0.3f + 0.7f * i / falling_obj_size_max;
		tempM *= 1.33f;
		if (tempM != mSize) {
			mSize = tempM;
			if (MyLiveWallpaper.mg != null && MyLiveWallpaper.mg.scene_bg != null) {
				MyLiveWallpaper.mg.scene_bg.setScene_objects_scale(mSize);
				MyLiveWallpaper.mg.scene_backhouse.setScene_bg_scale(mSize);
				if (Car.getCurCar() != null) {
					Car.getCurCar().setSceneScale(mSize);
				}
				if (Plane.getCurPlane() != null) {
					Plane.getCurPlane().setSceneScale(mSize);
				}

				if (moon != null) {
					moon.setSceneScale(mSize);
					sun.setSceneScale(mSize);
				}
				if (MyLiveWallpaper.mg.scene_bg != null) {
					MyLiveWallpaper.mg.scene_bg.goOut(MyLiveWallpaper.mg.width * 2);
				}
			}
		}
	}

	/**
	 * Maps i from 0 to 9 onto -(0.65 to 4.15) * dpiScale; clouds and smoke are rescaled from the
	 * old speed to the new one, and the plane moves right at -h_speed * 4/3.
	 */
	public static void setHouse_speed(int i) {

		float hsb = h_speed;
		h_speed = -(0.65f + 3.5f * i / falling_obj_spd_max) * House.dpiScale;
		Cloud_float.reSpeed(hsb, h_speed);
		FloatingSmoke.reSpeed(hsb, h_speed);

		if (MyLiveWallpaper.mg != null && MyLiveWallpaper.mg.scene_bg != null) {
			MyLiveWallpaper.mg.scene_bg.setSpeedX(h_speed);
			MyLiveWallpaper.mg.scene_ground.setSpeedX(h_speed);
			MyLiveWallpaper.mg.scene_backhouse.setScene_bg_scale(mSize);
			if (Plane.getCurPlane() != null) {
				Plane.getCurPlane().setSpeed(-h_speed * 4 / 3, 0);
			}
		}
	}

	/**
	 * Toggles from the pending state, so two calls before the next logic tick cancel each other.
	 */
	public void day_night_switch() {
		if (!syncEnable) {
			if (pre_Scene_State == SCENE_STATE_DAY) {
				change_state(SCENE_STATE_NIGHT);
			} else {
				change_state(SCENE_STATE_DAY);
			}
		}
	}

	/**
	 * A request for the state already shown leaves pre_Scene_State untouched, so an earlier
	 * pending switch still applies.
	 */
	private void change_state(int state) {
		if (state != SceneState) {
			pre_Scene_State = state;
		}
	}

	/**
	 * Applies a pending state by swapping the backgrounds and colours of every layer; it does
	 * nothing before the scenes exist.
	 */
	private void stateChange() {
		if (SceneState != pre_Scene_State && scene_bg != null) {
			SceneState = pre_Scene_State;
			switch (SceneState) {
			case SCENE_STATE_DAY:
				scene_bg.setBg(am_bg);
				scene_mountain.setColor_mountain(day_mountain_color);
				scene_cloud.setBg(am_cloud01);
				scene_backhouse.setBg(am_house);
				scene_backhouse.setBgColor(day_house_color);
				break;
			case SCENE_STATE_NIGHT:
				scene_bg.setBg(pm_bg);
				scene_mountain.setColor_mountain(night_mountain_color);
				scene_cloud.setBg(pm_cloud01);
				scene_backhouse.setBg(pm_house);
				scene_backhouse.setBgColor(night_house_color);
				break;
			}
		}
	}
}
