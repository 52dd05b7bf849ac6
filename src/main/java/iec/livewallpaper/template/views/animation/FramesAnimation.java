package iec.livewallpaper.template.views.animation;

/**
 * 分帧动画类
 */
public class FramesAnimation extends Animation {

	/**
	 * 当前帧数
	 */
	private int curFrame = 0;

	/**
	 * 总帧数
	 */
	private int MAX_FRAMES = 1;

	/**
	 * 每一帧的停留时间
	 */
	private int[] frame_time = null;

	/**
	 * 如果没有设置每帧停留时间那么就适用平均值
	 */
	private int frame_time_aver = 0;

	/**
	 * 循环类型 1 往返循环 2 顺序循环 3 往返一次后结束 其他 播放一次后结束
	 */

	private int cycleType = 0;

	/**
	 * Timeline position. From MAX_FRAMES upward it is mirrored back, so ping-pong runs over 2 *
	 * MAX_FRAMES - 2 positions.
	 */
	int temp_frame = 0;

	private int waitmil_between = 0;

	private long stop_mil = 0;

	private long ani_start_mil = 0;

	/**
	 * 用户设置动画每帧的停留时间
	 * 
	 * @param frames
	 *            设置帧数
	 * @param time_length
	 *            设置动画每帧的时间间隔
	 * @param cycleType
	 */
	public FramesAnimation(int frames, int[] time_length, int cycleType) {
		super();
		this.reg_me();
		this.addToList();

		frame_time = time_length;
		this.cycleType = cycleType;
		MAX_FRAMES = frames;
	}

	/**
	 * 
	 * @param frames
	 *            设置帧数
	 * @param time_length
	 *            每帧的平均停留时间
	 * @param cycleType
	 *            1 往返循环 2 顺序循环 3 往返一次后结束 其他 播放一次后结束
	 */
	public FramesAnimation(int frames, int time_length, int cycleType) {
		super();
		this.reg_me();
		this.addToList();

		this.frame_time_aver = time_length;
		this.cycleType = cycleType;
		MAX_FRAMES = frames;
	}

	public int getCurFrame() {
		return curFrame;
	}

	public void setFrame_time(int[] frame_time) {
		this.frame_time = frame_time;
	}

	public void setFrame_time_aver(int frame_time_aver) {
		this.frame_time_aver = frame_time_aver;
	}

	@Override
	public void logic() {
		if (stop_mil > 0 && waitmil_between > 0) {
			if (stop_mil + waitmil_between < System.currentTimeMillis()) {
				stop_mil = 0;
			}
		} else {
			curFrame = temp_frame;
			if (curFrame >= MAX_FRAMES) {
				// Mirroring: with 5 frames, position 6 shows frame 8 - 6 = 2, so a cycle reads
				// 0,1,2,3,4,3,2,1.
				curFrame = MAX_FRAMES * 2 - 2 - temp_frame;
			}
			/*
			 * 计算当前帧结束的时间
			 */
			long nextFrame = (temp_frame + 1) * frame_time_aver;
			if (frame_time != null) {
				nextFrame = 0;
				// Sums the times of the frames at timeline positions 0 to temp_frame (mirrored as
				// above); a shorter array counts only the entries it has.
				for (int i = 0; i <= temp_frame; i++) {
					int frame = i < MAX_FRAMES ? i : MAX_FRAMES * 2 - 2 - i;
					if (frame < frame_time.length)
						nextFrame += frame_time[frame];
				}
			}

			/*
			 * 当从动画开始已经过去了nextFrame时间，则应该显示下一帧
			 */
			if (temp_frame >= 0 && System.currentTimeMillis() - ani_start_mil > nextFrame) {
				temp_frame++;
			}

			/*
			 * 图片显示完毕
			 */
			if (cycleType == 1) {
				if (temp_frame >= MAX_FRAMES * 2 - 2) {
					temp_frame = 0;
					this.startAni();
				}
			} else if (cycleType == 2) {
				if (temp_frame >= MAX_FRAMES) {
					temp_frame = 0;
					this.startAni();
				}
			} else if (cycleType == 3) {
				if (temp_frame >= MAX_FRAMES * 2 - 2) {
					// -1 parks the timeline after a single pass for type 3 and the other types.
					temp_frame = -1;
				}
			} else {
				if (temp_frame >= MAX_FRAMES) {
					temp_frame = -1;
				}
			}

			// stop_mil is set on every tick that runs, so a wait follows each frame step.
			if (waitmil_between > 0) {
				stop_mil = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 此方法用于开始分帧动画的时间记时
	 */
	public void startAni() {
		// Frame timing is measured from this moment; types 1 and 2 call it again on every new
		// cycle.
		ani_start_mil = System.currentTimeMillis();
	}

	public int getWaitmil_between() {
		return waitmil_between;
	}

	public void setWaitmil_between(int waitmil_between) {
		this.waitmil_between = waitmil_between;
	}

}
