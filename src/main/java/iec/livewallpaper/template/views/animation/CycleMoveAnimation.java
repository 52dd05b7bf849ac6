/*
 * Turns an angle at a fixed rate and reports the change in a sine offset, whose amplitude is half
 * the radius, as movement that getMove hands out and resets. Each time the angle passes
 * rotateStart in its direction of travel, one cycle is used up. A finite run parks the angle on
 * rotateStart.
 */
package iec.livewallpaper.template.views.animation;

/**
 * 指定角度( float rotate)然后向该角度偏移过去(默认向左或下)
 */
public class CycleMoveAnimation extends Animation {
	/**
	 * 开始转动角度
	 */
	float rotateStart = 0;

	/**
	 * 角度位置
	 */
	float deg = 0;
	
	private float t_off = 0;
	
	/**
	 * 每次运行移动的长度
	 */
	private float move = 0;

	/**
	 * 角度变化速度
	 */
	private float deg_speed = 2.0f;
	
	private float width = 10;

	public CycleMoveAnimation(float radius, float move_speed) {
		this(radius, move_speed, true);
	}
	
	public CycleMoveAnimation(float radius, float move_speed, boolean cycle) {
		super();
		this.reg_me();
		this.addToList();

		this.width = radius;
		// Degrees per tick: radius 20 and move_speed 2 give 90*2/20 = 9.
		this.setDegSpeed(90 * move_speed / radius);
		this.setLoop(cycle);
	}
	
	public void logic() {
		if (this.isLoop() || this.getAniTime() > 0) {
			float t_off_2 = (float)(Math.sin(deg * Math.PI / 180) * width / 2);
			// Adds the offset change since the last tick: with width 10, the ticks that carry deg
			// from 0 to 90 add 5 in total.
			move += t_off_2 - t_off;
			t_off = t_off_2;
			
			float before = deg;
			deg += deg_speed;
			// A step across 0/360 that also passes rotateStart is moved back by one turn, so the
			// crossing below still sees it.
			if (deg >= 360 && deg - 360 >= rotateStart) {
				deg -= 360;
				before -= 360;
			} else if (deg < 0 && deg + 360 <= rotateStart) {
				deg += 360;
				before += 360;
			}
			
			// With rotateStart 360 and speed 9, the step from 351 to 360 counts one cycle before
			// the wrap below returns the angle to 0.
			if (deg >= rotateStart && before < rotateStart && deg_speed > 0) {
				this.setAniTime(this.getAniTime() - 1);
				if (!this.isLoop() && this.getAniTime() <= 0) {
					deg = rotateStart;
				}
			} else if (deg <= rotateStart && before > rotateStart && deg_speed < 0) {
				this.setAniTime(this.getAniTime() - 1);
				if (!this.isLoop() && this.getAniTime() <= 0) {
					deg = rotateStart;
				}
			}
			
			if (deg >= 360) {
				deg %= 360;
			} else if (deg < 0) {
				deg += 360;
			}
		}
	}

	/**
	 * 设置旋转的起始位置以及目标
	 * 
	 * @param rotate
	 */
	public void setRotateStart(float rotate) {
		if (rotate % 360 == 0) {
			if (deg_speed > 0)
				rotate = 360;
			else
				rotate = 0;
		}

		this.rotateStart = rotate;
		this.deg = rotate;
		// Recomputed for the new angle, so the next tick adds no jump to move.
		t_off = (float)(Math.sin(deg * Math.PI / 180) * width / 2);
	}

	/**
	 * 获取Move长度
	 * 
	 * @return
	 */
	public float getMove() {
		float m = move;
		move = 0;
		return m;
	}

	/**
	 * 获取角度变化速度
	 * 
	 * @return
	 */
	public float getDegSpeed() {
		return deg_speed;
	}

	/**
	 * <b>设置角度变化速度,起始角度为360的整数倍时按方向调整为360或0</b>
	 * 
	 * @param rotateSpeed
	 */
	public void setDegSpeed(float rotateSpeed) {
		this.deg_speed = rotateSpeed;

		if (rotateStart % 360 == 0) {
			if (rotateSpeed > 0)
				rotateStart = 360;
			else
				rotateStart = 0;
		}
	}
}
