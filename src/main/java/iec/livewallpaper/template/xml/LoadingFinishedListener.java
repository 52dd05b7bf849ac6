/*
 * Callback contract a LoadingThread invokes once its runnable has finished.
 */
package iec.livewallpaper.template.xml;

public interface LoadingFinishedListener 
{
	void onLoadingFinished(LoadingThread thread);
}
