/*
 * Declares a single callback, onObjectRunningOut, taking no arguments.
 */
package iec.livewallpaper.template.views.scene;

public interface SceneObjectRunningOutListener {
	public void onObjectRunningOut();
}
