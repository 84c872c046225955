/*
 * Constant-pool entry holding a float that readConstantPool reads from the stream.
 */
package app.classfile;

class ConstantFloat extends ConstantPoolEntry {
	public float value;

	public ConstantFloat (int tag, float value) {
		this.tag = tag;
		this.value = value;
	}
}
