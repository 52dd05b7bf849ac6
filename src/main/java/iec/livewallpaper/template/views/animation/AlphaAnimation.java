/*
 * Fades an alpha value from a start toward an end by a fixed step on each logic() tick, which
 * Animation.mainLogic drives once the constructor registers the object. On reaching the end it
 * stays there, swaps direction, or restarts, according to cycleType. It can pause for
 * waitmil_between milliseconds at each end.
 */
package iec.livewallpaper.template.views.animation;

/**
 * 透明度动画
 */
public class AlphaAnimation extends Animation {
	
	/**
	 * 当前透明度
	 */
	private float curAlpha = 1.0f;
	
	/**
	 * 起始透明度
	 */
	private float startAlpha = 1.0f;
	
	/**
	 * 结束透明度
	 */
	private float endAlpha = 0.5f;
	
	/**
	 * 变化速度
	 */
	private float alphaSpeed = 0.02f;
	
	/**
	 * 循环类型 0-播放一次 1-往返 2-回到起点重复
	 */
	private int cycleType = 0;
	
	private int waitmil_between = 0;
	
	private long stop_mil = 0;
	
	public AlphaAnimation(float startAlpha, float endAlpha,
			float absSpeed, int cycleType) {
		super();
		this.reg_me();
		this.addToList();
		
		this.cycleType = cycleType;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
		// start > end 速度为负值,start < end 速度为正值
		this.alphaSpeed = (startAlpha > endAlpha)? -Math.abs(absSpeed) : Math.abs(absSpeed);
		
		this.curAlpha = startAlpha;
	}

	public float getCurAlpha() {
		return curAlpha;
	}

	@Override
	public void logic() {
		// While a pause is running the value holds, and the tick that ends the pause still makes
		// no step.
		if (stop_mil > 0 && waitmil_between > 0) {
			if (stop_mil + waitmil_between < System.currentTimeMillis()) {
				stop_mil = 0;
			}
		} else {
			if ((alphaSpeed > 0 && curAlpha <= endAlpha && curAlpha >= startAlpha)
					|| (alphaSpeed < 0 && curAlpha >= endAlpha && curAlpha <= startAlpha)) {
				curAlpha += alphaSpeed;
				// 到达结束透明度
				if ((curAlpha >= endAlpha && alphaSpeed > 0) || (curAlpha <= endAlpha && alphaSpeed < 0)) {
					// Clamps overshoot: going from 1.0 toward 0.5 at speed 0.02, the value lands
					// on 0.5 after about 25 ticks, and with cycleType 0 later ticks keep it pinned
					// there.
					curAlpha = endAlpha;
					
					// 往返模式
					if (cycleType == 1) {
						float temp = startAlpha;
						startAlpha = endAlpha;
						endAlpha = temp;
						
						alphaSpeed = -alphaSpeed;
					}
					// 重复模式
					else if (cycleType == 2) {
						curAlpha = startAlpha;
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
