package app.ui;

import app.core.CodeSink;

class DelegatingListener implements CodeSink {

	public void emitOp(int i) {
		if (MatrixOwner.getListener(owner) == null)
			return;
		if (i == 3)
			MatrixOwner.getSession(owner).setIndices((int[]) null);
		if (i != 4)
			MatrixOwner.getListener(owner).stateChanged(
					MatrixOwner.getSession(owner).getState());
		else
			MatrixOwner.getListener(owner).resultReady(
					MatrixOwner.getSession(owner).getResult());
	}

	public void emitQuad(int i, int j, int k, int l) {
		if (MatrixOwner.getListener(owner) == null)
			return;
		else
			MatrixOwner.getListener(owner).writeRange(i, j, k, l);
		return;
	}

	public void emitPair(int i, int j) {
		if (MatrixOwner.getListener(owner) == null)
			return;
		else
			MatrixOwner.getListener(owner).showPopupMenu(i, j);
		return;
	}

	private final MatrixOwner owner;

	DelegatingListener(MatrixOwner matrixowner) {
		owner = matrixowner;
	}
}
