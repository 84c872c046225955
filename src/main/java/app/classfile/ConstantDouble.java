/*
 * Constant-pool entry holding a double that readConstantPool reads from the stream.
 */
package app.classfile;

class ConstantDouble extends ConstantPoolEntry {
	public double value;

	public ConstantDouble (int tag, double value) {
		this.tag = tag;
		this.value = value;
	}
}
