/*
 * Carries the flags, Settings, ByteCodec and label that ChooseDirectoryAction reads from a
 * chooser's user data and passes to exportToFile.
 */
package app.ui;

import app.core.ByteCodec;

class SelectionTarget {

	public ByteCodec entry;

	public Settings handler;

	public String label;

	public int flags;

	public SelectionTarget(ByteCodec entry, Settings handler, String label, int flags) {
		this.entry = entry;
		this.handler = handler;
		this.label = label;
		this.flags = flags;
	}
}
