/*
 * Keeps the latest accelerometer reading in static fields so any code can read gravity without
 * holding the instance. Building a Gravity registers a listener that overwrites x, y and z on each
 * sensor event. Until one is built, or on a device with no accelerometer, the getters return 0.
 * The def* constants give a fixed gravity used by _Object.checkDefOut.
 */
package iec.livewallpaper.template.views.outsidesystem;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class Gravity {
    public static float defGrvtX=0;
    public static float defGrvtY=0.5f;
    public static float defGrvtZ=0f;
    
    static float x,y,z;  
    static final int RoundNumber = 100;
    Sensor sensor;  
    SensorManager sensorMgr;  
    SensorEventListener sel;
    
    public Gravity(Context c)
    {
    	sensorMgr = (SensorManager)c.getSystemService(Context.SENSOR_SERVICE); 
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if(sensor==null)
		{
			Log.w("NO SERVICE","没有重力感应设备");
		}
		else
		{
			sel = new SensorEventListener() 
			{  
			      public void onAccuracyChanged(Sensor sensor, int accuracy) {  
			      }
			      public void onSensorChanged(SensorEvent e) { 
			    	  x = e.values[SensorManager.DATA_X];
			    	  y = e.values[SensorManager.DATA_Y];
			    	  z = e.values[SensorManager.DATA_Z];
			      }  
			 };  
			sensorMgr.registerListener(sel, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
    }
    
	public static float getX()
	{
		return x;
	}
	
	public static float getY()
	{
		return y;
	}
	
	public static float getZ()
	{
		return z;
	}
	
	/**
	 *  获得x轴与重力夹角(角度)
	 * @return
	 */
	
	public static float getAngle()
	{
		if(y==0)
		{
			// With y at 0 the sign of x picks ±90; x of 0 also gives -90.
			return (x>0) ? 90 : -90;
		}
		else if(y>0)
		{
			//fourth
			return (float) (Math.atan (x/y) * 180 / Math.PI);
		}
		else
		{
			//second or third
			if(x>0)
			{
				// 180+(-180)~0
				// 0~180
				return (float)(Math.atan(x/y)*180/Math.PI)+180;
			}
			else
			{
				// 0~-180
				// -180~0
				return (float)(Math.atan(x/y)*180/Math.PI)-180;
			}
		}
	}

}
