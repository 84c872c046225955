/*
 * A URLClassLoader that starts with no URLs and makes addURL public, so ClassCache can add roots
 * and jars as it scans.
 */
package app.debug;

import java.net.URL;
import java.net.URLClassLoader;

public class ScanClassLoader extends URLClassLoader
{
	private final ClassCache owner;


	public ScanClassLoader(ClassCache owner)
	{
		super(new URL[] {});
		this.owner = owner;
	}


	public void addPath(URL path)
	{
		addURL(path);
	}
}
