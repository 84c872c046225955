package app.ui;

import app.core.ByteCodec;

class SelectionTarget {

	public ByteCodec entry;

	public DocumentInfo handler;

	public String label;

	public int flags;

	public SelectionTarget(ByteCodec entry, DocumentInfo handler, String label, int flags) {
		this.entry = entry;
		this.handler = handler;
		this.label = label;
		this.flags = flags;
	}
}
