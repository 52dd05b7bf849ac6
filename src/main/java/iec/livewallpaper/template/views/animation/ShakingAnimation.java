/*
 * Swings an angle back and forth around 0 as a triangle wave over a timeline that advances by
 * rotateSpeed per tick. One pass of the timeline spans 2*(rotateLDeg+rotateRDeg) units and uses up
 * one cycle of the count kept by Animation. If waitmil_between_rotate is set, the angle rests at 0
 * for that long between passes.
 */
package iec.livewallpaper.template.views.animation;

/**
 * 以某个点为中心摇摆
 */
public class ShakingAnimation extends Animation {
	/**
	 * 摇摆时间轴的当前位置
	 */
	private float rotateFrameId = 0;

	private long nextRotateAniMil = -1;

	private float Rotate = 0;

	float rotateSpeed = 0.35f;

	/**
	 * 向左的角度
	 */
	private float rotateLDeg = 4f;

	/**
	 * 向右的角度
	 */
	private float rotateRDeg = 4f;

	private int waitmil_between_rotate = 0;
	private long stop_mil = 0;

	/**
	 * 设置摇摆时间轴的起始位置
	 * 
	 * @param randomStart
	 */
	public ShakingAnimation(int randomStart) {
		super();
		this.reg_me();
		this.addToList();

		// Uses the default swing of 4 each way, so the start is folded into 0 to 16; a negative
		// start fails the check in logic and is reset to 0 there.
		rotateFrameId = randomStart % (2 * (rotateLDeg + rotateRDeg));
	}

	public void logic() {
		if (stop_mil > 0 && waitmil_between_rotate > 0) {
			Rotate = 0;
			if (stop_mil + waitmil_between_rotate < System.currentTimeMillis()) {
				stop_mil = 0;
				rotateFrameId = 0;
			}
		} else {
			/*
			 * 时间轴在一圈之内 这样可以观察出当前的角度
			 */
			if (rotateFrameId >= 0 && (this.getAniTime() > 0 || isLoop())) {
				// With 4 each way: position 0 gives 0, 4 gives -4 stored as 356, 8 gives 0, 12
				// gives 4, and 16 gives 0 again.
				Rotate = rotateFrameId - 2 * rotateLDeg;

				if (Rotate <= -rotateLDeg) {
					Rotate = -2 * rotateLDeg - Rotate;
				} else if (Rotate >= rotateRDeg) {
					Rotate = 2 * rotateRDeg - Rotate;
				}

				if (Rotate < 0) {
					Rotate += 360;
				}
				rotateFrameId += rotateSpeed;

				/*
				 * 完成一圈，整圈的角度转换
				 */
				if (rotateFrameId > (rotateLDeg + rotateRDeg) * 2) {
					this.setAniTime(this.getAniTime() - 1);

					// A pause restarts the timeline at 0; without one, the overshoot past the end
					// carries into the next pass.
					if (waitmil_between_rotate > 0) {
						rotateFrameId = 0;
						stop_mil = System.currentTimeMillis();
					} else {
						/*
						 * 回到一圈的开头
						 */
						rotateFrameId -= 2 * (rotateLDeg + rotateRDeg);
					}
					nextRotateAniMil = System.currentTimeMillis();
				}
			}

			/*
			 * 到达下一轮时间后重置时间轴位置
			 */
			if (nextRotateAniMil - System.currentTimeMillis() < 0) {
				// Once the marker is in the past, as the initial -1 already is, a negative
				// position is clamped to 0 and the marker cleared.
				if (rotateFrameId < 0) {
					rotateFrameId = 0;
				}
				nextRotateAniMil = -1;
			}
		}
	}

	/**
	 * 获取当前的角度
	 * 
	 * @return
	 */
	public float getRotateDg() {
		return Rotate;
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
	 * <b>设置旋转速度</b>
	 * 
	 * @param rotateSpeed
	 */
	public void setRotateSpeed(float rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

	/**
	 * 获取左右的摇摆幅度中较大的一个
	 * 
	 * @return
	 */
	public float getRotateDeg() {
		return (rotateLDeg > rotateRDeg) ? rotateLDeg : rotateRDeg;
	}

	/**
	 * 设置左右的摇摆幅度
	 * 
	 * @param rotateDeg
	 */
	public void setRotateDeg(float rotateDeg) {
		this.rotateRDeg = rotateDeg;
		this.rotateLDeg = rotateDeg;
	}

	public float getRotateLDeg() {
		return rotateLDeg;
	}

	public void setRotateLDeg(float rotateLDeg) {
		this.rotateLDeg = rotateLDeg;
	}

	public float getRotateRDeg() {
		return rotateRDeg;
	}

	public void setRotateRDeg(float rotateRDeg) {
		this.rotateRDeg = rotateRDeg;
	}
}
