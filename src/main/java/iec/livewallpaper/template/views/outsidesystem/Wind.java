/*
 * Holds a wind vector; logic only schedules the next gust delay once the previous one has run out.
 */
package iec.livewallpaper.template.views.outsidesystem;

import android.os.Handler;

import iec.livewallpaper.template.a.littletown.Func;

public class Wind 
{
	float windX = 0;
	float windY = 0;
	
	long nextWindMil = -1;
	int milLength = 3;
	
	Handler mHandler = new Handler();
	boolean systemAlive= true;
	
	public void logic()
	{
		if(nextWindMil<=0)
		{
			nextWindMil += milLength *1000 + Func.getRandom(0, 4000);
		}
		else if(windX!=0)
		{
			
		}
	}
}
