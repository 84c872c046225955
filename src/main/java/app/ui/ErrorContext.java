/*
 * Callbacks the error reporter uses to find a parent component, map a throwable to a numeric
 * action code, and supply replacement notice text.
 */
package app.ui;

import java.awt.Component;

public interface ErrorContext {
	public abstract Component getParentComponent();

	public abstract int classify(Throwable throwable);

	public abstract String getOutOfMemoryMessage();

	public abstract String getGenericMessage();

	public abstract String getDataMessage();

	public abstract String getTimeoutMessage();

	public abstract String getExtraInfo();
}
