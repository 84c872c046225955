/*
 * Treats any proxied call as an exit request: it asks the live MainFrame to exit and throws
 * IllegalStateException, or calls System.exit(0) when there is no frame.
 */
package unnamed;

import app.ui.MainFrame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ExitHandler implements InvocationHandler
{
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		MainFrame ui = MainFrame.getInstance2();
		if (ui != null) {
			ui.requestExit();
			throw new IllegalStateException();
		} else {
			System.exit(0);
		}
		return null;
	}
}
