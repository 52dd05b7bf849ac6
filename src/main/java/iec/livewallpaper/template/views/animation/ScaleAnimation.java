/*
 * Moves a scale factor from a start toward an end by a fixed step on each logic() tick, driven by
 * Animation.mainLogic after the constructor registers the object. At the end it holds, reverses by
 * swapping the bounds, or jumps back to the start, according to cycleType. It can pause
 * waitmil_between milliseconds at each end.
 */
package iec.livewallpaper.template.views.animation;

/**
 * 缩放动画
 */
public class ScaleAnimation extends Animation {
	
	/**
	 * 当前缩放
	 */
	private float curScale = 1.0f;
	
	/**
	 * 起始缩放
	 */
	private float startScale = 1.0f;
	
	/**
	 * 结束缩放
	 */
	private float endScale = 0.5f;
	
	/**
	 * 变化速度
	 */
	private float scaleSpeed = 0.02f;
	
	/**
	 * 循环类型 0-播放一次 1-往返 2-回到起点重复
	 */
	private int cycleType = 0;
	
	private int waitmil_between = 0;
	
	private long stop_mil = 0;
	
	public ScaleAnimation(float startScale, float endScale,
			float absSpeed, int cycleType) {
		super();
		this.reg_me();
		this.addToList();
		
		this.cycleType = cycleType;
		this.startScale = startScale;
		this.endScale = endScale;
		// start > end 速度为负值,start < end 速度为正值
		float speed = (startScale > endScale)? -Math.abs(absSpeed) : Math.abs(absSpeed);
		this.scaleSpeed = speed;
		
		this.curScale = startScale;
	}

	public float getCurScale() {
		return curScale;
	}

	@Override
	public void logic() {
		if (stop_mil > 0 && waitmil_between > 0) {
			if (stop_mil + waitmil_between < System.currentTimeMillis()) {
				stop_mil = 0;
			}
		} else {
			// Steps only while the value lies between the bounds in the direction of travel.
			if ((scaleSpeed > 0 && curScale <= endScale && curScale >= startScale)
					|| (scaleSpeed < 0 && curScale >= endScale && curScale <= startScale)) {
				curScale += scaleSpeed;
				// 到达结束缩放
				if ((curScale >= endScale && scaleSpeed > 0) || (curScale <= endScale && scaleSpeed < 0)) {
					curScale = endScale;
					
					// 往返模式
					if (cycleType == 1) {
						float temp = startScale;
						startScale = endScale;
						endScale = temp;
						
						// Negated together with the swap so the range check still holds: 1.0 to
						// 0.5 at -0.02 becomes 0.5 to 1.0 at +0.02.
						scaleSpeed = -scaleSpeed;
					}
					// 重复模式
					else if (cycleType == 2) {
						curScale = startScale;
					}
					
					if (waitmil_between > 0) {
						stop_mil = System.currentTimeMillis();
					}
				}
			}
		}
	}

	public int getWaitmil_between() {
		return waitmil_between;
	}

	public void setWaitmil_between(int waitmil_between) {
		this.waitmil_between = waitmil_between;
	}
	
}
