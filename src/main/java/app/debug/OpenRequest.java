/*
 * Holds a title, key and component; when its message arrives, it adds them as a view on the given
 * ThreadListener with flags 2, position 0 and depth 0.
 */
package app.debug;

import app.ui.MessageListener;

import java.awt.Component;

public class OpenRequest implements MessageListener
{
	private String title;
	private String key;
	private Component component;


	public OpenRequest(String title, String key, Component component)
	{
		this.title = title;
		this.key = key;
		this.component = component;
	}


	public void onMessage(ThreadListener thread)
	{
		thread.addView(title, key, component, 2, 0, 0);
	}
}
