/*
 * Builds pooled car sprites that drive across a scene with a bouncing body, turning wheels, a
 * flashing light on one type and puffs of exhaust smoke. getCar picks a type and color from one
 * sequence number, reuses a removed car or makes a new one, and loads the shared sprite frames for
 * that type. The static curCar and myScene tie the cars together: removeSelf hands off to nextCar,
 * which places the next car off the scene's left edge and adds it. logic moves the car and sets
 * curCar's speed, and draw paints body, light and wheels around posx/posy.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.preference.HouseSpeedSeek;
import iec.livewallpaper.template.views.animation.CycleMoveAnimation;
import iec.livewallpaper.template.views.scene.Scene;

import java.util.ArrayList;
import java.util.List;

public class Car extends _Object {

	public static final int CAR_COMMON = 0;
	public static final int CAR_POLICE_AMBULANCE = 1;
	public static final int CAR_TAXI = 2;
	public static final int CAR_TRUCK = 3;
	public static final int CAR_BUS = 4;

	int car_color = 0;
	int wheelType = 0;

	float carOff = 0;

	CycleMoveAnimation animation;

	CycleMoveAnimation cycleMoveAnimation;
	private static final int LIGHT_NUM = 2;

	/**
	 * For type 1 only, one x,y pair per color, as fractions of the car's width and height.
	 */
	static float[] light_pos = { 0.4909091f, 0.20454545f, 0.70454544f, 0.18939394f };
	/**
	 * Per type, x,y pairs of tire centers as fractions of car size; the number of wheels drawn is
	 * length/2, so 2 for types 0-2 and 3 for types 3 and 4.
	 */
	static float[][] tire_pos = { { 0.31606218f, 0.72262776f, 0.69948184f, 0.71532845f },
									{ 0.31606218f, 0.8321168f, 0.69948184f, 0.8321168f },
									{ 0.31606218f, 0.81751823f, 0.7098446f, 0.810219f },
									{ 0.23316061f, 0.79562044f, 0.4041451f, 0.79562044f, 0.78756475f, 0.79562044f },
									{ 0.25906736f, 0.8613139f, 0.39896372f, 0.8613139f, 0.8134715f, 0.8613139f },
			};

	static Bitmap[] wheelImgs;

	static Bitmap[] lightImgs;

	private static Car curCar;
	
	private static Scene myScene;

	/**
	 * Per type, the exhaust pipe position as fractions of car width and height.
	 */
	static float[][] pipe = {
			{ 0.062176164f, 0.72262776f },
			{ 0.07272727f, 0.75757575f },
			{ 0.092307694f, 0.82236844f },
			{ 0.076595746f, 0.75287354f },
			{ 0.0528169f, 0.86577183f } };

	private static int wheelW = 0, wheelH = 0;
	private static int lightW = 0, lightH = 0;

	/**
	 * Overwritten by each initCarImages call with the frame count of the type being loaded.
	 */
	private static int CAR_NUM = 4;
	private static final int WHEEL_NUM = 2;
	/**
	 * Colors per type; they sum to 17, which is why getCar wraps seq with % 17.
	 */
	private static final int[] CAR_FRAME_NUM = { 4, 2, 3,4 ,4};
	/**
	 * 1 means the type's frames lie side by side in the sheet, 0 means stacked vertically.
	 */
	private static int[] CAR_FRAME_ORI= {1,0,1,1,1};
	private static float carSpeed = 5;
	private static List<Car> carList = new ArrayList<Car>();

	/**
	 * Walks CAR_FRAME_NUM, subtracting each type's count while seq exceeds it. With > rather than
	 * >=, seq 5 gives type 1, color 1, while seq 4 stays type 0 and setCar wraps 4 % 4 to color 0.
	 */
	public static Car getCar(int seq) {
		int ret = 0;
		seq = seq % 17;
		while (true) {
			if (seq > CAR_FRAME_NUM[ret]) {
				seq -= CAR_FRAME_NUM[ret];
				ret++;
				if (ret >= CAR_FRAME_NUM.length) {
					seq = 0;
					break;
				}
			} else
				break;

		}

		// Reuses the first car in the pool marked removed; otherwise the constructor adds the new
		// car to carList.
		if (carList.size() > 0) {
			for (int i = 0; i < carList.size(); i++) {
				if (carList.get(i).isRemoved()) {
					Car c = carList.get(i);
					c.reuse();
					c.init(ret, seq);
					return c;
				}
			}
		}
		{
			Car c = new Car();
			c.init(ret, seq);
			return c;
		}
	}

	public static Car getCar() {
		return getCar(Func.getRandom(0, 16));
	}

	private void init(int type, int color) {
		// setCar comes first so wheelH and carW are loaded before the animations below use them.
		setCar(type, color);
		goOut = false;
		if (cycleMoveAnimation == null)
			cycleMoveAnimation = new CycleMoveAnimation(wheelH / 15, 0.5f);

		setDrawLevel(1);
		// Both animations are built only on a car's first init, so a reused car keeps the
		// amplitude taken from its first type's width.
		if (animation == null) {
			animation = new CycleMoveAnimation(carW * 3 / 2, speedX, false);
			animation.setDegSpeed(2.5f);
		}

	}

	private Car() {
		carList.add(this);
	}

	private int carW = 0, carH = 0;

	private int car_type = 0;

	private static int[] CAR_IMG_RES = { R.drawable.car01, R.drawable.car02,
			R.drawable.car03 , R.drawable.car04,R.drawable.car05};

	private int last_car_type = -1;

	public void setCar(int type, int color) {
		// Out-of-range types fall back to 0, and color wraps to that type's count.
		if (CAR_FRAME_NUM.length <= type)
			type = 0;

		car_type = type;
		car_color = color % CAR_FRAME_NUM[car_type];

		// carW and carH are per car while the frame cache is static, so a type change must reload
		// or re-read them.
		if (last_car_type != type) {
			last_car_type = type;
			initCarImages();
		}
		setBitmap(carImgs[car_type][car_color]);
	}

	@Override
	public void draw(Canvas canvas_t) {

		if (carImgs != null) {
			float scale = getScaleSize();
			
			// Scales about posx and a point at wheel level, so the car grows or shrinks from where
			// it touches the road.
			if( scale!=1 && scale>0 ){
				canvas_t.save();
				canvas_t.scale(scale, scale, posx, posy - carH / 2 + tire_pos[car_type][1] * carH+ wheelH/3);
			}

			// wheelType alternates 0/1 in logic and also selects the light frame, so the light
			// flashes in step with the wheels.
			int wheelId = wheelType;

			Bitmap myBitmap = carImgs[car_type][car_color];

			if (1 == car_type)
				canvas_t.drawBitmap(lightImgs[wheelId], posx + carW
						* (light_pos[car_color * 2] - 0.5f) - lightImgs[wheelId].getWidth() / 2, posy + 
						+ carOff+ carH * (light_pos[car_color*2+1]-0.5f) - lightImgs[wheelId].getHeight(), myPaint);


			canvas_t.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas_t.drawBitmap(myBitmap, posx - carW / 2, posy + carOff - carH
					/ 2, myPaint);

			// The body bounces by carOff but the wheels by only carOff/2.
			float wx = posx - carW / 2 + tire_pos[car_type][0] * carW
					- wheelW / 2;
			float wy = posy - carH / 2 + tire_pos[car_type][1] * carH
					- wheelH / 2 + carOff/2;
			// Each later wheel is reached by adding the scaled difference between consecutive tire
			// points to the previous one.
			for (int i = 0; i < tire_pos[car_type].length/2; i++) {
				canvas_t.drawBitmap(wheelImgs[wheelId], wx, wy, myPaint);
				if( i<tire_pos[car_type].length/2-1 ){
					wx += carW	* ( tire_pos[car_type][i*2+2] - tire_pos[car_type][i * 2]);
					wy +=carH * (tire_pos[car_type][i*2+3] - tire_pos[car_type][i*2+1]);
					
				}
			}
			if( scale!=1 && scale>0 ){
				canvas_t.restore();
			}
		} else
			initCarImages();

	}
	long curLogic = 0;
	long nextSmoke = 0;
	@Override
	public void logic() {
		super.logic();

		// Picks a wheel frame from wall-clock time, changing every 700 ms.
		wheelType = (int) ((System.currentTimeMillis() / 700) % 2);
		carOff += cycleMoveAnimation.getMove();

		if (nextSmoke < curLogic) {

			// The pipe point is scaled about the same pivot draw uses, so smoke leaves the pipe of
			// the scaled car.
			float fx = posx - carW*getSceneScale() / 2+pipe[car_type][0] * carW*getSceneScale(), fy = posy - carH / 2 + tire_pos[car_type][1] * carH + wheelH / 3
					- (tire_pos[car_type][1] * carH + wheelH / 3 - pipe[car_type][1] * carH)*getSceneScale();

			FloatingSmoke fs = FloatingSmoke.createSmoke(
					Func.getRandom(0, 1));
			fs.setPos(fx, fy);

			fs.setSpeed(-myScene.getSpeedX() * 2 / 5, 0);
			fs.setDrawLevel(2);
			fs.setScaleSize(0.2f);

			MyLiveWallpaper.mg.scene_bg.addObj(fs);

			// Next puff comes after Func.getRandom(60, 105) plus 90/(HouseSpeedSeek.get()+1) logic
			// ticks; if that setting returns 2, it adds 30.
			nextSmoke = curLogic + Func.getRandom(60, 105) + 90
					/ (HouseSpeedSeek.get() + 1);

		}

		curLogic++;
		{
			posx -= animation.getMove();

			// Until clicked, curCar drives at carSpeed relative to the scene until this car passes
			// the scene's horizontal middle, then only matches the scene's scroll; once goOut is
			// set it keeps driving.
			if (!goOut) {
				if (getX() >= myScene.getStartX() + myScene.getWidth()
						/ 2.f) 
					curCar.setSpeed(-myScene.getSpeedX(), 0);
				else 
					curCar.setSpeed(-myScene.getSpeedX() + carSpeed, 0);
			} else 
				curCar.setSpeed(-myScene.getSpeedX() + carSpeed, 0);

		}
	}

	static Bitmap[][] carImgs = new Bitmap[CAR_FRAME_NUM.length][];

	private void initCarImages() {

		if (carImgs == null)
			carImgs = new Bitmap[CAR_FRAME_NUM.length][];

		if (carImgs[car_type] == null) {

			Bitmap temp = getBit(CAR_IMG_RES[car_type]);

			// Slices the type's sheet into CAR_NUM equal frames along the direction CAR_FRAME_ORI
			// gives.
			CAR_NUM = CAR_FRAME_NUM[car_type];

			int ori = CAR_FRAME_ORI[car_type];

			if( ori == 1 ){

				carW = temp.getWidth() / CAR_NUM;
				carH = temp.getHeight();
			}else{
				carW = temp.getWidth() ;
				carH = temp.getHeight() / CAR_NUM ;
			}

			carImgs[car_type] = new Bitmap[CAR_NUM];

			if( ori == 1 )
				for (int i = 0; i < carImgs[car_type].length; i++) {
					carImgs[car_type][i] = Bitmap.createBitmap(temp, carW * i,
							0, carW, carH);
				}
			else
				for (int i = 0; i < carImgs[car_type].length; i++) {
					carImgs[car_type][i] = Bitmap.createBitmap(temp, 0,
							carH * i, carW, carH);
				}

			temp.recycle();

			initCar_wheel();
			// Only type 1 draws a light, so only it loads the light frames.
			if (car_type == 1)
				initCar_light();

		} else {
			// Frames are cached, so only the size fields of this car need filling.
			CAR_NUM = CAR_FRAME_NUM[car_type];
			carW = carImgs[car_type][0].getWidth();
			carH = carImgs[car_type][0].getHeight();
		}
	}

	private void initCar_light() {
		if (lightImgs == null) {
			// The light sheet holds two frames stacked vertically, one per wheelType value.
			Bitmap temp = getBit(R.drawable.car02_light);
			lightW = temp.getWidth();
			lightH = temp.getHeight() / 2;

			lightImgs = new Bitmap[LIGHT_NUM];
			for (int i = 0; i < lightImgs.length; i++) {
				lightImgs[i] = Bitmap.createBitmap(temp, 0, lightH * i, lightW,
						lightH);
			}
			temp.recycle();
		}
	}

	private void initCar_wheel() {
		if (wheelImgs == null) {
			Bitmap temp = getBit(R.drawable.wheel);
			wheelW = temp.getWidth();
			// Half the sheet height, matching the two wheel frames used by wheelType.
			wheelH = temp.getHeight() / 2;

			wheelImgs = splitBitmap(false, 2, temp);

			temp.recycle();
		}
	}

	private boolean goOut = false;

	@Override
	public void onClick() {

		// One-way until init resets it; it makes logic keep the car moving past the middle.
		if (goOut == false)
			goOut = true;
	}

	public static void setCarSpeed(float carSpeed) {
		Car.carSpeed = carSpeed;
	}

	public static Scene getMyScene() {
		return myScene;
	}

	public static void setMyScene(Scene myScene) {
		Car.myScene = myScene;
	}

	public static Car getCurCar() {
		return curCar;
	}

	public static void setCurCar(Car curCar) {
		Car.curCar = curCar;
	}

	/**
	 * Taking the car out of the scene immediately spawns the next one via nextCar.
	 */
	@Override
	public void removeSelf() {
		super.removeSelf();
		myScene.remove(this);

		curCar = null;
		nextCar();
	}

	/**
	 * Vertical offset of the first tire center from the car's center, used to put tires on the
	 * scene's bottom edge.
	 */
	float getTireCY() {
		return tire_pos[car_type][1]*carH-carH/2;
	}

	public static void nextCar() {
		curCar = getCar();
		// Starts one car width left of the scene's start, with tires at the scene's bottom.
		curCar.setPos(myScene.getStartX() - curCar.getW(), myScene.getStartY()
				+ myScene.getHeight() - curCar.getTireCY());

		curCar.setSpeed(-myScene.getSpeedX() + carSpeed, 0);
		myScene.addObj(curCar);
	}

	@Override
	public void setPos(float x, float y) {
		super.setPos(x, y);


	}
	
	/**
	 * Empties only the pool list.
	 */
	public static void clear(){
		carList.clear();
	}

	public boolean isGoOut() {
		return goOut;
	}

}
