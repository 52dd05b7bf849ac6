/*
 * Pooled sprites for snow, balloons and fireworks that move in a straight line at a constant speed
 * until they explode and fade out. Static factory methods reuse any removed instance from the
 * shared objList before allocating, then an init method resets the position, bitmap, type and fade
 * state. logic() moves each object and starts the explosion, and once the fade time has run out it
 * removes the object; removed balloons count down toward the next firework volley. draw() paints
 * the normal sprite through FallingObj, or during the fade draws rings of blast bitmaps rotated
 * around the object.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.FloatMath;

import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

import java.util.ArrayList;
import java.util.List;

/**<pre>
 * 等速度
 */
public class UniformRectilinearMotionObj extends FallingObj {
	public static final int TYPE_SNOW=1, TYPE_BALLOON=2, TYPE_FIREWORK=3;
	/**
	 * The starting vertical speed of a rocket, multiplied by House.dpiScale; a negative value
	 * moves the rocket up the screen.
	 */
	static final float firework_speedY = -10;

	/**
	 * Shared by every instance: the constructor adds each new object here, and the factories hand
	 * back the first removed entry instead of allocating a new one.
	 */
	static List<UniformRectilinearMotionObj> objList = new ArrayList<UniformRectilinearMotionObj>();
	/**
	 * Volley state: nextFireNUM is how many fireworks the next volley launches, and nextFireCOUNT
	 * is how many more balloon removals are needed before it is launched.
	 */
	static int nextFireNUM = 1;
	static int nextFireCOUNT = 4;
	static int fireTotal = 0;

	private int fallingType = 0;
	boolean firework_colorful = true;
	float firework_spreadY = 0;
	private int fireType = 0;
	int blastType = 0;
	private Bitmap[] blastBit = null;
	/**
	 * Angles, in degrees, that fadingAway builds for each ring of blast pieces. They grow within a
	 * ring, and an entry of exactly 360 closes that ring.
	 */
	float[] blastAdd = new float[30];
	/**
	 * The number of rings fadingAway built; draw stops after this many, so stale entries from an
	 * earlier explosion are never drawn.
	 */
	int circleTime=0;

	/**
	 * A value of -1 means the object is not exploding; otherwise it holds the millisecond time the
	 * explosion started.
	 */
	protected long fadeStart = -1;
	private int fadeEnd = 900;


	// コンストラクタ
	private UniformRectilinearMotionObj(float x, float y, Bitmap bit, float size, float speedX, float speedY)
	{
		super(x, y, bit, size);
		initLinearSpeed(speedX, speedY);
		objList.add(this);
	}

	private void initLinearSpeed(float speedX, float speedY)
	{
		super.setSpeed(speedX, speedY);
		// speedO holds the magnitude of the speed, e.g. speeds (3, 4) give 5.
		speedO = FloatMath.sqrt(speedX*speedX + speedY*speedY);
	}

	public static UniformRectilinearMotionObj createSnow(float x, float y, Bitmap bit, float size, float speedx, float speedy)
	{
		if(objList.size()>0){
			for(int i=0; i<objList.size(); i++){
				if(objList.get(i).isRemoved()){
					UniformRectilinearMotionObj obj = objList.get(i);
					obj.reuse();

					obj.initSnow(x, y, bit, size, speedx, speedy);
					return obj;
				}
			}
		}

		UniformRectilinearMotionObj obj = new UniformRectilinearMotionObj(x, y, bit, size, speedx, speedy);
		obj.initSnow(x, y, bit, size, speedx, speedy);
		return obj;
	}

	public static UniformRectilinearMotionObj createBalloon(float x, float y, int type, float size, float speedX, float speedY)
	{
		if(objList.size()>0){
			for(int i=0; i<objList.size(); i++){
				if(objList.get(i).isRemoved()){
					UniformRectilinearMotionObj obj = objList.get(i);
					obj.reuse();

					obj.initBalloon(x, y, type, size, speedX, speedY);
					return obj;
				}
			}
		}

		UniformRectilinearMotionObj obj = new UniformRectilinearMotionObj(x, y, MyLiveWallpaper.mg.balloon[type], size, speedX, speedY);
		obj.initBalloon(x, y, type, size, speedX, speedY);
		return obj;
	}

	public static UniformRectilinearMotionObj createFirework(int fireType, float size)
	{
		// Counts every firework ever requested; the volley-size thresholds in logic read it.
		++fireTotal;

		if(objList.size()>0){
			for(int i=0; i<objList.size(); i++){
				if(objList.get(i).isRemoved()){
					UniformRectilinearMotionObj obj = objList.get(i);
					obj.reuse();

					// A reused object skips the constructor, so its scale must be set here.
					obj.setScaleSize(size);
					obj.initFirework(fireType);
					return obj;
				}
			}
		}

		// The balloon bitmap is only a placeholder; initFirework replaces it with the rocket
		// bitmap.
		UniformRectilinearMotionObj obj = new UniformRectilinearMotionObj(0, 0, MyLiveWallpaper.mg.balloon[fireType], size, 0, 0);
		obj.initFirework(fireType);
		return obj;
	}

	private void initSnow(float x, float y, Bitmap bit, float size, float speedx, float speedy)
	{
		super.setPos(x, y);
		initLinearSpeed(speedx, speedy);
		super.setBitmap(bit);
		super.setScaleSize(size);
		super.setDrawLevel( Func.getRandom(0, 7) );
		this.setFallingType(TYPE_SNOW);
		setRotate(true);

		// A pooled object may still carry the fade state of its last explosion, so the init
		// methods reset it.
		fadeStart = -1;
		fadeEnd = 900;
		myPaint.setAlpha(255);
	}

	private void initFirework(int fireType)
	{
		this.setFireType(fireType);
		super.setBitmap(MyLiveWallpaper.mg.firework_a[fireType]);
		setBlastBit(MyLiveWallpaper.mg.firework_b[fireType]);

		super.setDrawLevel(7);
		int px = Func.getRandom( MyLiveWallpaper.mg.width/4, MyLiveWallpaper.mg.width*3/4 );
		// The rocket starts off-screen below the bottom edge, between the middle half of the
		// width.
		super.setPos(px, MyLiveWallpaper.mg.getHeight() + Func.getRandom(0, (int)(h/2))  );

		super.setSpeed(0, firework_speedY * House.dpiScale);

		this.setFallingType(TYPE_FIREWORK);
		super.setRotate(false);
		// Once posy rises above this height, logic starts the explosion.
		firework_spreadY = Func.getRandom( MyLiveWallpaper.mg.height*2/3,  MyLiveWallpaper.mg.height*2/5 );
		if(Func.getRandom(0,6)==0 && nextFireNUM>2)
			firework_colorful = true;
		else
			firework_colorful = false;
		super.rotateDg = 0;
		fadeStart = -1;
		fadeEnd = 1800;
		myPaint.setAlpha(255);
	}

	private void initBalloon(float x, float y, int type, float size, float speedX, float speedY)
	{
		super.setPos(x, y);
		super.setBitmap(MyLiveWallpaper.mg.balloon[type]);
		super.setScaleSize(size);
		super.setSpeed(speedX, speedY);
		setBlastBit(MyLiveWallpaper.mg.balloon_blast[type]);

		this.setFallingType(TYPE_BALLOON);
		super.setDrawLevel(7);
		setRotate(false);
		super.rotateDg = 0;
		fadeStart = -1;
		fadeEnd = 900;
		myPaint.setAlpha(255);
	}

	@Override
	public void draw(Canvas g)
	{
		if(fadeStart < 0){
			if(fallingType==TYPE_FIREWORK && firework_colorful){
				// Cycles through the rocket bitmaps, moving to the next frame every 50 ms.
				int ft = (int) ((System.currentTimeMillis()/50)%MyLiveWallpaper.mg.firework_a.length);
				super.myBitmap = MyLiveWallpaper.mg.firework_a[ft];
			}

			// 元の大きさ
			super.draw(g);
		}
		else{
			if (super.myBitmap == null) return;

			if (super.getScaleSize() != 1 && super.getScaleSize()>0) {
				g.save();
				g.scale(super.getScaleSize(), super.getScaleSize(), super.posx, super.posy);
			}

			if(isRotate && rotateDg>0){
				g.save();
				g.rotate(rotateDg, super.posx, super.posy);
			}

			// Falls from 255 to 0 over fadeEnd ms; e.g. fadeEnd 900 and 450 ms elapsed give 127.
			int alp = (int)(255L*(fadeEnd - (System.currentTimeMillis()-fadeStart))/fadeEnd);   // 透明度
			if(alp<0) alp=0;

			if(fallingType==TYPE_BALLOON && blastBit != null && blastBit.length>0)
			{
				g.save();
				// Inverted so the value grows with time, from 0 at the pop to 255 at the end.
				alp = 255 - alp;

				// 風船 (拡大爆発中)
				if(alp < 70 && alp>0){
					// The popping balloon shrinks first, e.g. alp 30 gives scale 0.9, around a
					// point a quarter of its height above the centre.
					g.scale((300-alp)/300f, (300-alp)/300f, super.posx, super.posy-super.myBitmap.getHeight()/4);
					g.drawBitmap(super.myBitmap, super.posx-super.myBitmap.getWidth()/2, super.posy-super.myBitmap.getHeight()/2, super.myPaint);
				}

				// 風船爆発表示 (１or2回)
				else if(alp >= 70){
					final Bitmap blast = blastBit[blastType];
					float rotate;

					// 元の大きさから0.5倍
					g.scale(0.5f, 0.5f, super.posx, super.posy-super.myBitmap.getHeight()/4);

					// 爆発
					int awayDis=(alp+255)*(alp+255)*blast.getWidth()/255/255/3;  // 中から離れる
					int circle=0;

					// Canvas rotations add up, so each piece rotates only by its gap from the
					// previous angle. The first entry of a new ring follows a 360, which is a full
					// turn, so its whole angle is used.
					for(int i=0; i<blastAdd.length; i++){
						rotate = blastAdd[i];
						if(i>0){
							// 次の循環
							if(blastAdd[i] > blastAdd[i-1]){
								rotate -= blastAdd[i-1];
							}
						}

						// 爆発表示
						g.rotate(rotate, super.posx, super.posy-super.myBitmap.getHeight()/4);
						g.drawBitmap(blast, super.posx-blast.getWidth()/2, super.posy-super.myBitmap.getHeight()/4-blast.getHeight()/2-awayDis, super.myPaint);

						// 1周ごとに外側へ
						if(blastAdd[i] >= 360)
						{
							// Each finished ring pushes the next ring farther out; at alp 255 the
							// step is 4/3 of the blast width.
							awayDis += (alp+255)*(alp+255)*blast.getWidth()/255/255/3;
							circle++;
								if(circle==circleTime)
								break;
						}
					}
				}

				// Matches the save above, undoing the blast scale and rotations.
				g.restore();
			}

			else if(fallingType==TYPE_FIREWORK && blastBit != null && blastBit.length>0)
			{
				g.save();

				// 火箭表示
				if(alp > 150){
					// The rocket fades out while alp falls from 255 to 150, i.e. about the first
					// 41% of fadeEnd.
					paint.setAlpha((alp-150)*255/150);

					if(firework_colorful){
						int ft = Func.getRandom( 0, MyLiveWallpaper.mg.firework_a.length-1 );
						super.myBitmap = MyLiveWallpaper.mg.firework_a[ft];
					}

					g.drawBitmap(super.myBitmap, super.posx-super.myBitmap.getWidth()/2, super.posy-super.myBitmap.getHeight()/2, paint);
				}

				// 透明度設定
				if(alp < 100) myPaint.setAlpha(alp*255/100);
				// From here on alp grows with time, like the balloon branch.
				alp = 255 - alp;
				Bitmap blast=blastBit[blastType];
				float rotate;

				// 元大きさから0.5倍
				g.scale(0.5f, 0.5f, super.posx, super.posy-super.myBitmap.getHeight()*3/8);

				// 爆発
				int awayDis=(alp+255)*(alp+255)*blast.getWidth()/255/255 - blast.getWidth();  // 中から離れる
				// The ring radius runs from 0 when alp is 0 up to three blast widths when alp is
				// 255.
				int yoff, circle=0;

				for(int i=0; i<blastAdd.length; i++){
					rotate = blastAdd[i];

					if(i>0){
						// 次の循環
						if(blastAdd[i] > blastAdd[i-1]){
							rotate -= blastAdd[i-1];
						}
					}

					// 爆発表示
					g.rotate(rotate, super.posx, super.posy-super.myBitmap.getHeight()*3/8);


					// マルチカラー
					if(firework_colorful){
						int ft = Func.getRandom( 0, MyLiveWallpaper.mg.firework_a.length-1 );
						blast = MyLiveWallpaper.mg.firework_b[ft][blastType];
					}

					// Alternate pieces are shifted 2 px in or out so the ring looks uneven.
					yoff = (i%2==0) ? +2 : -2;

					g.drawBitmap(blast, super.posx-blast.getWidth()/2, super.posy-super.myBitmap.getHeight()*3/8-blast.getHeight()/2-awayDis+yoff, super.myPaint);

					// 1周ごとに外側へ
					if(blastAdd[i] >= 360)
					{
						awayDis += (alp+255)*(alp+255)*blast.getWidth()/255/255 - blast.getWidth();
						circle++;

						if(circle==circleTime)
						break;
					}
				}

				g.restore();
			}

			else{
				paint.setAlpha(alp);
				g.drawBitmap(super.myBitmap, super.posx-super.myBitmap.getWidth()/2, super.posy-super.myBitmap.getHeight()/2, paint);
			}

			// The restores run in the reverse order of the saves, rotation first and then scale.
			if(isRotate && rotateDg>0){
				g.restore();
			}

			// 元の大きさに
			if (super.getScaleSize() != 1 && super.getScaleSize()>0){
				g.restore();
			}
		}
	}

	// 各々の対象軌跡
	@Override
	public void logic() {
		// 動かない物体なら無計算
		if (super.speedX != 0 || super.speedY != 0)
		{
			super.posx += super.speedX;
			super.posy += super.speedY;
		}

		// Rockets explode once they climb above firework_spreadY; fadingAway ignores every call
		// after the first.
		if(super.posy < firework_spreadY && fallingType==TYPE_FIREWORK)
			fadingAway();

		// 回転
		super.rotateDg += 3 * House.dpiScale;
		// Keeps the angle in the range 0–359.
		if(super.rotateDg >= 360) super.rotateDg %= 360;

		if(fadeStart > 0)
		{
			// 火箭  爆発後に減速
			if(fallingType == TYPE_FIREWORK && speedY < 3 * House.dpiScale)
			{
				// After the burst the rocket's upward speed of -10·dpi slows by 0.4·dpi each tick
				// until it drifts down at 3·dpi.
				speedY += 0.4f * House.dpiScale;
			}

			if(System.currentTimeMillis()-fadeStart > fadeEnd){
				// The object stays in objList, where the factories can reuse it.
				removeSelf();


				if(fallingType==TYPE_BALLOON){
					// Every removed balloon counts toward the next volley; when the count reaches
					// zero, nextFireNUM fireworks launch at this balloon's scale.
					--nextFireCOUNT;

					if(nextFireCOUNT==0)
					{
						for(int i=0; i<nextFireNUM; i++){
							UniformRectilinearMotionObj.createFirework( Func.getRandom( 0, MyLiveWallpaper.mg.firework_a.length-1 ), super.getScaleSize() );
						}

						// More fireworks launched overall means larger volleys; up to 10
						// fireworks, nextFireNUM keeps its value.
						if(fireTotal > 250){
							nextFireNUM = Func.getRandom(5, 6);
						}
						else if(fireTotal > 200){
							nextFireNUM = Func.getRandom(4, 6);
						}
						else if(fireTotal > 90){
							nextFireNUM = Func.getRandom(4, 5);
						}
						else if(fireTotal > 50){
							nextFireNUM = Func.getRandom(2, 4);
						}
						else if(fireTotal > 20){
							nextFireNUM = Func.getRandom(2, 3);
						} else if(fireTotal > 10){
							nextFireNUM = Func.getRandom(1, 2);
						}

						nextFireCOUNT = Func.getRandom(4, 6);
					}
				}
			}
		}
	}


	@Override
	public void onClick()
	{
		// A tap makes the object explode.
		fadingAway();
	}

	private void fadingAway() // 風船の爆発
	{
		// ----- 爆発
		if(fadeStart < 0){
			// Setting fadeStart here means later calls do nothing until an init method resets it.
			fadeStart = System.currentTimeMillis();
			if(blastBit!=null && (fallingType==TYPE_BALLOON || fallingType==TYPE_FIREWORK)){
				int blastNum = Func.getRandom(3, 4);  // 一圈的角度分割数
				circleTime = 0;
				int ni=0;

				// One blast bitmap variant is picked for the whole explosion.
				blastType = Func.getRandom(0, blastBit.length-1);

				for(int i=0; i<blastAdd.length; i++){
					// １周の角度を等分した値（値大ほど時計回り）
					blastAdd[i] = (i+1-ni) * 360f / blastNum * 0.01f * Func.getRandom(95, 105);


					// A ring closes when its segment count is reached or the jittered angle
					// reaches 360. The next ring gets 5–6 more segments, e.g. a ring of 3 pieces
					// is followed by one of 8 or 9.
					if((i+1-ni)==blastNum || blastAdd[i]>=360){
						blastAdd[i] = 360f;
						blastNum += Func.getRandom(5, 6);   // 同上分割数増加
						ni = i + 1;
						circleTime++;

						// Balloons keep two rings and fireworks four, or fewer if the 30 slots run
						// out.
						if(circleTime==2 && fallingType==TYPE_BALLOON)
							break;
						else if(circleTime==4 && fallingType==TYPE_FIREWORK){
							break;
						}
					}
				}
			}
		}
	}

	public void setBlastBit(Bitmap[] blastBit) {
		this.blastBit = blastBit;
	}

	public void setFallingType(int fallingType) {
		this.fallingType = fallingType;
	}

	public int getFireType() {
		return fireType;
	}

	public void setFireType(int fireType) {
		this.fireType = fireType;
	}

	public static void clear(){
		// Empties the pool, so later factory calls allocate fresh objects.
		objList.clear();
	}

}
