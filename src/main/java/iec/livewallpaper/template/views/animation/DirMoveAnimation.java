package iec.livewallpaper.template.views.animation;

/**
 * 实现最简单的匀加速直线运动
 */
public class DirMoveAnimation extends Animation {

	private float x_move = 0;
	private float y_move = 0;

	/**
	 * 原始速度x
	 */
	private float speedX = 2;

	/**
	 * 原始速度y
	 */
	private float speedY = 1.0f;

	/**
	 * x加速度
	 */
	private float acc_x = 0;

	/**
	 * y加速度
	 */
	private float acc_y = 0;

	private int waitmil_between_rotate = 0;
	private long stop_mil = 0;

	/**
	 * 一般只需要设置加速度值，比如抛物线运动可以设置x初速度大于0，y初速度大于0
	 * <p/>
	 * y加速度大于0，则向下越来越快。以屏幕左上为（0，0）点。右和下为正值增加。
	 * 
	 * @param speedx
	 * @param speedy
	 * @param acc_x
	 * @param acc_y
	 */
	public DirMoveAnimation(float speedx, float speedy, float acc_x, float acc_y) {
		// The speed is applied before the acceleration. With speedY 0 and acc_y 1, y moves 0, 1,
		// 2, 3 per tick, for 0, 1, 3, 6 in total.
		super();
		this.reg_me();
		this.addToList();

		this.speedX = speedx;
		this.speedY = speedy;
		this.acc_x = acc_x;
		this.acc_y = acc_y;
	}

	@Override
	public void logic() {
		if (stop_mil > 0 && waitmil_between_rotate > 0) {
			if (stop_mil + waitmil_between_rotate < System.currentTimeMillis()) {
				stop_mil = 0;
			}
		} else {

			// Position advances with the speed of the previous tick; the acceleration only affects
			// the following tick.
			x_move += speedX;
			y_move += speedY;

			speedX += acc_x;
			speedY += acc_y;
		}
	}

	/**
	 * 获取X轴移动的距离,并将数据置为零
	 * 
	 * @return
	 */
	public float getX_move() {
		// Read and clear: a second call in the same frame returns 0, and the caller must add the
		// value to its own position.
		float x = x_move;
		x_move = 0;
		return x;
	}

	/**
	 * 获取Y轴移动的距离,并将数据置为零
	 * 
	 * @return
	 */
	public float getY_move() {
		float y = y_move;
		y_move = 0;
		return y;
	}

	/**
	 * 获取X轴移动的速度
	 * 
	 * @return
	 */
	public float getSpeedX() {
		return speedX;
	}

	/**
	 * 设置X轴移动的速度 <br/>
	 * x速度为正值时向右移动
	 * 
	 * @param speedX
	 */
	public void setSpeedX(float speedX) {
		// A new speed takes effect on the next tick, and the acceleration keeps adding to it.
		this.speedX = speedX;
	}

	/**
	 * 获取Y轴移动的速度
	 * 
	 * @return
	 */
	public float getSpeedY() {
		return speedY;
	}

	/**
	 * 设置Y轴移动的速度
	 * <p/>
	 * y速度为正值时向下移动
	 * 
	 * @param speedY
	 */
	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	/**
	 * 获取X轴移动的加速度
	 * 
	 * @return
	 */
	public float getAcc_x() {
		return acc_x;
	}

	/**
	 * 设置X轴移动的加速度
	 * 
	 * @param acc_x
	 */
	public void setAcc_x(float acc_x) {
		this.acc_x = acc_x;
	}

	/**
	 * 获取Y轴移动的加速度
	 * 
	 * @return
	 */
	public float getAcc_y() {
		return acc_y;
	}

	/**
	 * 设置Y轴移动的加速度
	 * 
	 * @param acc_y
	 */
	public void setAcc_y(float acc_y) {
		this.acc_y = acc_y;
	}
}
