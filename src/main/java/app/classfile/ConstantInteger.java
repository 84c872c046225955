/*
 * Constant-pool entry holding an int that readConstantPool reads from the stream.
 */
package app.classfile;

class ConstantInteger extends ConstantPoolEntry {
	public int value;

	public ConstantInteger (int tag, int value) {
		this.tag = tag;
		this.value = value;
	}
}
