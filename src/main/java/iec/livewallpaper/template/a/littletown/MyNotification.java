/*
 * Schedules a fixed series of one-off notifications, each due a set delay after this preference
 * file first recorded a start time, and remembers which have gone out. The constructor loads that
 * start time and the per-index sent flags from SharedPreferences. init then starts a background
 * thread that polls once a second. For each due index the thread calls cancel to persist its flag
 * before send builds and posts the notification. cancel is also how outside code suppresses an
 * index ahead of time, as MyLiveWallpaper does with index 2 once the app is unlocked, while the
 * sendNotification overloads post ad hoc notifications outside this schedule.
 */
package iec.livewallpaper.template.a.littletown;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

public class MyNotification {
		/**
		 * Static counter shared by every instance, so each ad hoc notification posted through
		 * sendNotification gets a fresh ID starting at 10000, above the IDs 0 to 7 the schedule
		 * uses, and none replaces another.
		 */
		private static int notification_id = 10000;
		/**
		 * Null until init creates it; MyLiveWallpaper.onDestroy interrupts the thread and clears
		 * this field so the next init builds a new thread.
		 */
		Thread mThread;
		SharedPreferences sPref ;
		//delay in ms after the first start before each notification is sent
		int[] time = {1000, 4*60*60*1000, 20*60*1000, 36*60*60*1000,
				150*60*60*1000,72*60*60*1000, 36*60*60*1000,150*60*60*1000};
		/**
		 * These initial values are overwritten in privateInit by the stored send flags, which
		 * default to false, so index 3 starts unsent on a fresh install.
		 */
		boolean[] isSend = {false,false,false,true,false,false,false,false};
		Context context;
		/**
		 * Field initializers run before the constructor body, so the one-argument constructor
		 * keeps this name while the other replaces it before privateInit reads it.
		 */
		String PrefName ="notification_start_default";
		public MyNotification(Context context, String PREF_NAME) {
			super();
			this.context = context;
			PrefName = PREF_NAME;
			privateInit();
		}
		public MyNotification(Context context) {
			super();
			this.context = context;
			privateInit();
		}
		private void privateInit(){
			sPref = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
			startTime = sPref.getLong("starttime",  0);
			// Only the first run stores the current time; later instances reuse it, so every delay
			// counts from that first run rather than from each service start.
			if(startTime == 0){
				startTime = System.currentTimeMillis();
				SharedPreferences.Editor editor = sPref.edit();
				editor.putLong("starttime",  startTime);
				editor.commit();
			}
			//read
			for(int i=0; i<isSend.length; i++){
				isSend[i] = sPref.getBoolean("send"+i, false);
			}
		}
		/**
		 * One polling thread per instance checks once a second. It ends when every index is
		 * flagged or when it is interrupted, and send only shows indices 0, 1, 2, 5, 6 and 7.
		 */
		public void init(){
			if(mThread == null){
				mThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						boolean allPass;
						// Every unsent index counts as pending whether or not it is due, so the
						// loop keeps running until the longest delay (150 hours) has passed or
						// cancel has flagged every index.
						while(true){
							allPass = true;
							
							for(int i=0; i<isSend.length; i++)
							{
								if(!isSend[i] && i< time.length)
								{
									// All delays are measured from the same startTime, not from
									// the previous notification: after 25 minutes index 0 (1 s)
									// and index 2 (20 min) have fired, while index 1 waits until 4
									// hours.
									if(System.currentTimeMillis()-startTime > time[i]){
										// Flagging and persisting the index before posting means a
										// restart after this point does not post the same index
										// again.
										cancel(i);
										send(context, i);
									}
									allPass = false;
								}
							}
							if(allPass)
								break;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// The wallpaper service was destroyed (MyLiveWallpaper.onDestroy).
								return;
							}
						}
					}
				});
			}
			// A thread that already ran to completion is not alive, and starting it again throws;
			// the empty catch absorbs that, so no new schedule runs until mThread is cleared.
			if(!mThread.isAlive()){
				try{
					mThread.start();
				}catch(Exception e)
				{
					
				}
			}
		}
		long startTime = 0;
		/**
		 * Marks index i as handled and persists it, returning early if it already was, so repeated
		 * calls write nothing, and indices beyond the array are ignored. Cancelling an index in
		 * advance keeps the thread from posting it.
		 */
		public void cancel(int i){
			if(isSend.length >i){
				if(!isSend[i]){
					isSend[i] = true;
				}else{
					return;
				}
				//save
				SharedPreferences.Editor editor = sPref.edit();
				editor.putBoolean("send"+i, true);
				editor.commit();
			}
		}
		/**
		 * Uses the schedule index as the notification ID, so a repeat replaces rather than stacks.
		 * Indices without a case post nothing, yet the method still returns true.
		 */
		public static boolean send(Context context, int type){
			Notification n = new Notification();
			n.icon = R.drawable.icon;
			n.when = System.currentTimeMillis();
			n.flags = Notification.FLAG_AUTO_CANCEL;
			switch(type){
			case 0:{
				Intent notificationIntent = new Intent(context, SettingsActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),context.getString(R.string.noti1), pIntent);
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(type, n);
				}break;
			case 1:{
				Intent it= new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse("market://details?id=" + context.getPackageName()));
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, it, 0);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),context.getString(R.string.noti2), pIntent);
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(type, n);
				}break;
			case 2:{
				Intent notificationIntent = new Intent(context, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("openbuy", true);
				// Case 0 opens the same activity, and extras do not distinguish PendingIntents, so
				// this one has its own request code: the openbuy extra must not reach case 0's.
				PendingIntent pIntent = PendingIntent.getActivity(context, type, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),context.getString(R.string.noti3), pIntent);
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(type, n);
				}break;
			case 5:{
				// This targets a different activity from case 0, so request code 0 does not
				// collide, and FLAG_UPDATE_CURRENT refreshes the startgetmore extra on any
				// existing matching PendingIntent.
				Intent notificationIntent = new Intent(context, ManageLWPAct.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtra("startgetmore", true);
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),context.getString(R.string.noti4), pIntent);
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(type, n);
				}break;
			case 6:{
				// Cases 6 and 7 swap in their own icon and title and open the store page of a
				// fixed package rather than this app's.
				n.icon = R.drawable.icon_myphotosticker2;
				Intent it= new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse("market://details?id="+"iec.myphotosticker2.free"));
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, it, 0);
				n.setLatestEventInfo(context, context.getString(R.string.myphotostickers2),context.getString(R.string.noti_myphotosticker2), pIntent);
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(type, n);
				}break;
			case 7:{
				n.icon = R.drawable.icon_catsticker;
				Intent it= new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse("market://details?id="+"iec.mycatphotosticker.free"));
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, it, 0);
				n.setLatestEventInfo(context, context.getString(R.string.mycatsticker),context.getString(R.string.noti_catsticker), pIntent);
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(type, n);
				}break;
			}
			return true;
		}
		/**
		 * The overloads funnel into sendNotification(String, Intent): resource IDs are resolved to
		 * text, and an activity class is wrapped in a NEW_TASK intent, which starting an activity
		 * from a non-activity context requires.
		 */
		public Notification sendNotification(int tip_id, Class activityToStart){
			return sendNotification(context.getString(tip_id), activityToStart);
		}
		public Notification sendNotification(String tip, Class activityToStart){
			Intent notificationIntent = new Intent(context, activityToStart);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return sendNotification(tip,notificationIntent);
		}
		public Notification sendNotification(int tip_id, Intent notificationIntent){
			return sendNotification(context.getString(tip_id),notificationIntent);
		}
		public Notification sendNotification(String tip, Intent notificationIntent) {
			Notification n = new Notification();
			n.icon = R.drawable.icon;
			n.when = System.currentTimeMillis();
			n.flags = Notification.FLAG_AUTO_CANCEL;
			
			// Request code 0 with flags 0 means a later call with an intent matching an earlier
			// one reuses that PendingIntent, keeping its original extras.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),tip, pIntent);

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notification_id , n);
			notification_id++;
			return n;
		}
	}
