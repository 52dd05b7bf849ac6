/*
 * Advances an angle by rotateSpeed per tick, kept in 0 to 360, and counts a cycle each time it
 * passes rotateStart in its direction of travel. It loops endlessly by default, and a finite run
 * parks the angle on rotateStart. If waitmil_between_rotate is set, a pause follows each wrap past
 * 360 or 0, and the angle reads 0 during it.
 */
package iec.livewallpaper.template.views.animation;

/**
 * 动画旋转类，
 * <p>
 * 实现为0-360中某一个角度偏移过来，而不是从0偏移到某一个角度
 */
public class RotateAnimation extends Animation {
	/**
	 * 开始转动角度
	 */
	float rotateStart = 360;

	/**
	 * 角度
	 */
	private float rotateDg = 0;

	/**
	 * 角度变化速度
	 */
	private float rotateSpeed = 4.0f;

	private int waitmil_between_rotate = 0;
	private long stop_mil = 0;

	/**
	 * 动画旋转类，默认无限循环
	 * 
	 * @param randomStart
	 *            起始角度
	 */
	public RotateAnimation(int randomStart) {
		super();
		this.reg_me();
		this.addToList();

		// Integer remainder, so a negative start stays negative until the first tick wraps it, for
		// example -10 stepping to -6 and then stored as 354.
		rotateDg = randomStart % 360;
	}

	/**
	 * 设置旋转的起始位置以及目标
	 * 
	 * @param rotate
	 */
	public void setRotateStart(float rotate) {
		// A multiple of 360 becomes 360 for a positive speed, so the step that reaches it, such as
		// 356 to 360, counts before wrapping; a negative speed uses 0.
		if (rotate % 360 == 0) {
			if (rotateSpeed > 0)
				rotate = 360;
			else
				rotate = 0;
		}

		this.rotateStart = rotate;
		this.rotateDg = rotate;
	}

	public void logic() {
		if (stop_mil > 0 && waitmil_between_rotate > 0) {
			rotateDg = 0;
			if (stop_mil + waitmil_between_rotate < System.currentTimeMillis()) {
				stop_mil = 0;
			}
		} else {
			if (this.isLoop() || this.getAniTime() > 0) {
				float before = rotateDg;
				rotateDg += rotateSpeed;
				if (rotateDg >= rotateStart && before < rotateStart && rotateSpeed > 0) {
					this.setAniTime(this.getAniTime() - 1);
					if (!this.isLoop() && this.getAniTime() <= 0) {
						rotateDg = rotateStart;
					}
				} else if (rotateDg <= rotateStart && before > rotateStart && rotateSpeed < 0) {
					this.setAniTime(this.getAniTime() - 1);
					if (!this.isLoop() && this.getAniTime() <= 0) {
						rotateDg = rotateStart;
					}
				}
				if (rotateDg >= 360) {
					rotateDg %= 360;
				} else if (rotateDg < 0) {
					rotateDg += 360;
				}

				// Compares the angle before and after the step to spot a wrap: with speed 4, 356
				// steps to 360 and wraps to 0, the old angle exceeds the new one, and the pause
				// starts.
				boolean toZero = before < rotateDg ? true : false;
				if (waitmil_between_rotate > 0 && toZero == (rotateSpeed < 0 ? true : false)) {
					stop_mil = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * 获取当前的角度
	 * 
	 * @return
	 */
	public float getRotateDg() {
		return rotateDg;
	}

	/**
	 * 获取每循环一轮之后的等待时间
	 * 
	 * @return
	 */
	public int getWaitmil_between_rotate() {
		return waitmil_between_rotate;
	}

	/**
	 * 设置每循环一轮之后的等待时间
	 * 
	 * @param waitmil_between_rotate
	 */
	public void setWaitmil_between_rotate(int waitmil_between_rotate) {
		this.waitmil_between_rotate = waitmil_between_rotate;
	}

	/**
	 * 获取旋转速度
	 * 
	 * @return
	 */
	public float getRotateSpeed() {
		return rotateSpeed;
	}

	/**
	 * <b>设置旋转速度,起始角度为360的整数倍时按方向调整为360或0</b>
	 * 
	 * @param rotateSpeed
	 */
	public void setRotateSpeed(float rotateSpeed) {
		if (rotateStart % 360 == 0) {
			if (rotateSpeed > 0)
				rotateStart = 360;
			else
				rotateStart = 0;
		}

		this.rotateSpeed = rotateSpeed;
	}
}
