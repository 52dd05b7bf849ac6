/*
 * Keeps two static registries of animations: logic_list, whose members mainLogic ticks once per
 * frame, and list, read by index through getObjAt. Subclasses add themselves to both in their
 * constructors, and both adders skip duplicates.
 */
package iec.livewallpaper.template.views.animation;

import java.util.ArrayList;

/**
 * 抽象动画类
 */
public abstract class Animation {

	private static ArrayList<Animation> logic_list = new ArrayList<Animation>();

	private static ArrayList<Animation> list = new ArrayList<Animation>();
	
	public void addToList() {
		if (!list.contains(this))
			list.add(this);
	}

	public static void mainLogic() {
		if (logic_list == null)
			return;
		// Indexed loop, so an animation registered during a pass is ticked in that same pass.
		for (int i = 0; i < logic_list.size(); i++) {
			Animation ani = logic_list.get(i);
			if (ani != null) {
				ani.logic();
			}
		}
	}

	static Animation getObjAt(int index) {
		if (index < list.size()) {
			return list.get(index);
		}
		return null;
	}

	public synchronized void removeSelf() 
	{
		if (removed) {
		    return ;
		}
		
		// Leaves logic_list untouched, so the animation keeps ticking until unreg_me; a second
		// call returns at once.
		removed = true;
		if (list.size() > 0)
			list.remove(this);
	}

	public static void register(Animation o) {
		if (!logic_list.contains(o))
			logic_list.add(o);
	}

	public static void unregister(Animation o) {
		if (logic_list.contains(o))
			logic_list.remove(o);
	}

	public void reg_me() {
		register(this);
	}

	public void unreg_me() {
		unregister(this);
	}

	/**
	 * 剩余的循环次数
	 */
	private int aniTime = 0;
	private boolean loop = true;

	public abstract void logic();

	public Animation()
	{
		super();
	}
	/**
	 * 获取动画循环的次数
	 * 
	 * @return
	 */
	public int getAniTime() {
		return aniTime;
	}

	/**
	 * 设置动画循环的次数 <小于0时表示无限循环>
	 * 
	 * @param aniTime
	 */
	public void setAniTime(int aniTime) {
		// A negative count means endless and is stored as 0. Any other count clears loop, so
		// subclasses that decrement after each cycle stop at 0, while an endless one left at 0
		// stays endless.
		if (aniTime < 0) {
			loop = true;
			aniTime = 0;
		} else {
			loop = false;
		}

		this.aniTime = aniTime;
	}

	/**
	 * 是否是无限循环的
	 * 
	 * @return
	 */
	public boolean isLoop() {
		return loop;
	}

	/**
	 * 设置是否无限循环
	 * 
	 * @param loop
	 */
	public void setLoop(boolean loop) {
		this.loop = loop;
	}
	boolean removed = false;
}
