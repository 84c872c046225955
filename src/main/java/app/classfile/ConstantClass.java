/*
 * Constant-pool entry holding one pool index; readConstantPool also stores string entries in it.
 */
package app.classfile;

class ConstantClass extends ConstantPoolEntry {
	public int nameIndex;

	public ConstantClass (int tag, int nameIndex) {
		this.tag = tag;
		this.nameIndex = nameIndex;
	}
}
