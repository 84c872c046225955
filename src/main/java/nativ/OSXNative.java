/*
 * Declares three static native methods, with bodies in native code, for start, stop and URL launch
 * calls.
 */
package nativ;

/** Native functions for OSX */
public class OSXNative {

	public static native int ICStart(int [] inst, int signature);

	public static native int ICStop(int [] inst);

	public static native int ICLaunchURL(
		int inst, 
		byte [] hint, 
		byte [] data, 
		int length, 
		int [] selStart, 
		int [] selEnd
	);
}
