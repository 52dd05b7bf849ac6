/*
 * Drives a live wallpaper from a frame loop run by each engine. Each MyEngine publishes itself in
 * mEngine and calls onInit when built. When it becomes visible it starts run(), either on a new
 * thread that loops until background mode is switched off, or as a Runnable that reposts itself on
 * its Handler while visible. Each pass counts logicCount, ticks the registered animations through
 * Animation.mainLogic, calls logic(), and draws through the view given to setView.
 */
package iec.livewallpaper.template.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import iec.livewallpaper.template.views.LiveWallpaperView;
import iec.livewallpaper.template.views.animation.Animation;

/**
 * Base class for services. 
 */
@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
public abstract class MainService
  extends WallpaperService 
{		
	// Target frame period in milliseconds; static, so one value paces every engine, and both run()
	// paths subtract the time a pass took from it.
	private static int refreshMillis = 10;	
	// Drawing and touch target supplied by setView; repaint and onTouchEvent skip it while null.
	LiveWallpaperView mLiveWallpaperView;
	
	// 在独立线程中运行逻辑代码
	private boolean runLogicInBackground = false;
	
	// 逻辑运行计数
	private long logicCount = 0;
	
	/**
	 * 壁纸引擎：定时运行逻辑并重绘
	 */
	public class MyEngine
		extends WallpaperService.Engine implements Runnable
	{		
		/**
		 * Created in the engine constructor, so it posts to the looper of the thread that builds
		 * the engine; run() reschedules itself here when not in background mode.
		 */
		private final Handler mHandler = new Handler();
		// Each engine's own visibility: hiding a preview engine must not stop the home screen's.
		private boolean mVisible = false;
		SurfaceHolder holder;
		SurfaceHolder mHolder;
		
		/**
		 * 线程是否已经结束
		 */
		boolean threadStop = true;
		
		public MyEngine()
		{
			super();
			// Set before onInit runs, so onInit can reach this engine through mEngine; each new
			// engine replaces the previous one.
			mEngine = this;
			
			holder = getSurfaceHolder();
			onInit();
		}
				
		/**
		 * 事件定义当传递MotionEvent为移动方式
		 * @param x
		 * @param y
		 */
		protected void pointerDragged(float x, float y) {
		}
		
		/**
		 * 触摸事件定义当传递MotionEvent为抬起方式
		 * @param x
		 * @param y
		 */
		protected void pointerReleased(float x, float y) {
		}
		
		/**
		 * 触摸事件定义当传递MotionEvent为按下方式
		 * @param x
		 * @param y
		 */
		protected void pointerPressed(float x, float y) {
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder)	 
		{
			super.onCreate(surfaceHolder);
			// engine能够接受触摸/点击事件
			setTouchEventsEnabled(true);
		}
		
		@Override
		public void run()
		{
			// Marks a loop or repost chain as live, so onVisibilityChanged does not start a second
			// one.
			threadStop = false;
			
			// 如果在独立线程中运行
			if (runLogicInBackground) {
				long lastMil = System.currentTimeMillis();
				// Rechecked on each pass, so setRunInBackground(false) ends the thread after its
				// current pass; while hidden the loop keeps ticking logic and only skips drawing.
				while (runLogicInBackground) {
					// 运行次数加1
					logicCount++;
					// 动画逻辑运行
					Animation.mainLogic();
					// 主逻辑运行
					logic();
					
					if (mVisible) {
						mHolder = getSurfaceHolder();
						if(mHolder != null) {
							repaint(mHolder);
						}
					}

					// Sleeps only the rest of the period: with refreshMillis 10 and a pass taking
					// 3 ms it sleeps 7 ms; a pass over 10 ms does not sleep.
					long sleepMil = refreshMillis - (System.currentTimeMillis() - lastMil);
					if (sleepMil > 0) {
						try {
							Thread.sleep(sleepMil);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					lastMil = System.currentTimeMillis();
				}
				threadStop = true;
				return;
			}
			
			// A hidden engine does no work and does not repost, which ends the chain; if it is
			// shown again before this pass, the pending run simply carries on.
			if (mVisible)
			{
				// 运行次数加1
				logicCount++;
				
				long beforeT = System.currentTimeMillis();
				
				// 动画逻辑运行
				Animation.mainLogic();				
				// 主逻辑运行
				logic();
				
				mHolder = getSurfaceHolder();			
				if(mHolder != null) {
					repaint(mHolder);
				}
				
				// With refreshMillis 10, a 4 ms pass gives 6 and the next run is posted 10 ms
				// later; a 12 ms pass gives -2 and it is posted at once.
				long sleepMil = refreshMillis - (System.currentTimeMillis() - beforeT);
				
				// 间隔时间超过刷新时间
				if (sleepMil > refreshMillis) {
					mHandler.postDelayed(this,refreshMillis);
				} else if (sleepMil > 0) {
					mHandler.postDelayed(this, refreshMillis);
				} else {
					mHandler.post(this);
				}
			} else {
				threadStop = true;
			}
		}
		
		/**
		 * 通过LiveWallpaperView重绘
		 * @param surfaceHolder
		 */
		private void repaint(SurfaceHolder surfaceHolder) 
		{
			if (mLiveWallpaperView != null) {
				mLiveWallpaperView.repaint(surfaceHolder);
			}
		}
		
		public void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) 
		{
			mVisible = visible;
			if (visible && threadStop) {
				// Background logic loops inside run(), so it gets a thread of its own; otherwise
				// run() reposts itself on mHandler.
				if (runLogicInBackground)
					new Thread(this).start();
				else
					mHandler.post(this);
				
				System.gc();
			}
		}
		
		@Override 
		public void onTouchEvent(MotionEvent event) 
		{
			// 事件向下一个事件传递
			touch(event);
			
			if (mLiveWallpaperView != null) {
				mLiveWallpaperView.touch(event);
			}
			
			super.onTouchEvent(event);
		}
		
		private void touch(MotionEvent event) {
			// The action is matched against DOWN, MOVE and UP only; other actions, such as
			// ACTION_CANCEL, reach no hook.
			int eventType = event.getAction();
			
			float xx = event.getX();
			float yy = event.getY();
			
			switch (eventType){	
			case MotionEvent.ACTION_DOWN:
				this.pointerPressed(xx, yy);
				break;
			case MotionEvent.ACTION_MOVE:
				this.pointerDragged(xx, yy);
				break;
			case MotionEvent.ACTION_UP:
				this.pointerReleased(xx, yy);
				break;
			}

		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置LiveWallpaperView
	 * @param view
	 */
	public void setView(LiveWallpaperView view) {
		mLiveWallpaperView = view;
	}
	
	/**
	 * 是否在后台运行逻辑
	 * @param run
	 */
	public void setRunInBackground(boolean run) {
		this.runLogicInBackground = run;
	}
	
	/**
	 * 获取刷新的时间间隔
	 * @return
	 */
	public static int getRefreshMillis() {
		return refreshMillis;
	}

	/**
	 * 设置刷新的时间间隔
	 * @param refreshMillis
	 */
	public static void setRefreshMillis(int refreshMillis) {
		MainService.refreshMillis = refreshMillis;
	}
	
	/**
	 * 获取逻辑运行的次数
	 * @return
	 */
	public long getLogicCount() {
		return logicCount;
	}

	/**
	 * 该方法会创建 MyEngine 来使用
	 */
	public WallpaperService.Engine onCreateEngine() {
		// Every call builds a new engine, which reruns onInit and replaces mEngine.
		return new MyEngine();
	}
	
	/**
	 * 初始化方法，在MyEngine的构造方法中调用
	 */
	public abstract void onInit();
	
	/**
	 * 主逻辑
	 */
	public abstract void logic();
	
	// Holds the most recently constructed engine.
	public static MyEngine mEngine;
}
