/*
 * Forwards CodeSink callbacks to the listener registered for the owning DocumentWindow, reading
 * payloads from that window's session. Each emit method returns silently when no listener is
 * registered.
 */
package app.ui;

import app.core.CodeSink;

class DelegatingListener implements CodeSink {

	public void emitOp(int i) {
		if (DocumentWindow.getListener(owner) == null)
			return;
		// Code 3 clears the session's index array before the state is reported. Code 4 reports the
		// session result instead of its state, and every other code reports the state.
		if (i == 3)
			DocumentWindow.getSession(owner).setIndices((int[]) null);
		if (i != 4)
			DocumentWindow.getListener(owner).stateChanged(
					DocumentWindow.getSession(owner).getState());
		else
			DocumentWindow.getListener(owner).resultReady(
					DocumentWindow.getSession(owner).getResult());
	}

	public void emitQuad(int i, int j, int k, int l) {
		if (DocumentWindow.getListener(owner) == null)
			return;
		else
			DocumentWindow.getListener(owner).writeRange(i, j, k, l);
		return;
	}

	public void emitPair(int i, int j) {
		if (DocumentWindow.getListener(owner) == null)
			return;
		else
			DocumentWindow.getListener(owner).showPopupMenu(i, j);
		return;
	}

	private final DocumentWindow owner;

	DelegatingListener(DocumentWindow matrixowner) {
		owner = matrixowner;
	}
}
