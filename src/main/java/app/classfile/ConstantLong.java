/*
 * Constant-pool entry holding a long; readConstantPool gives it two slots.
 */
package app.classfile;

class ConstantLong extends ConstantPoolEntry {
	public long value;

	public ConstantLong (int tag, long value) {
		this.tag = tag;
		this.value = value;
	}
}
