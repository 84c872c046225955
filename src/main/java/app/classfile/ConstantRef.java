/*
 * Field, method or interface-method reference entry that holds its two pool indexes in the order
 * they were read.
 */
package app.classfile;

class ConstantRef extends ConstantPoolEntry {
	public int classIndex;

	public int nameAndTypeIndex;

	public ConstantRef (int tag, int classIndex, int nameAndTypeIndex) {
		this.tag = tag;
		this.classIndex = classIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}
}
