/*
 * Runs a given Runnable, then tells an optional listener it is done, passing the thread itself.
 */
package iec.livewallpaper.template.xml;

public class LoadingThread extends Thread 
{
	private LoadingFinishedListener lfl;
	
	public LoadingThread(Runnable r)
	{
		super(r);
	}
	
	public void setOnLoadingFinishedListener(LoadingFinishedListener l)
	{
		this.lfl = l;
	}
	
	@Override
	public void run() 
	{
		super.run();
		// Skipped if the Runnable throws, since the exception leaves run first.
		if(lfl != null)
			lfl.onLoadingFinished(this);
	}
}
