/*
 * readConstantPool stores each name-and-type entry here, keeping its two indexes in classIndex and
 * nameAndTypeIndex in the order they were read.
 */
package app.classfile;

class ConstantMethodRef extends ConstantPoolEntry {
	public int classIndex;

	public int nameAndTypeIndex;

	public ConstantMethodRef (int tag, int classIndex, int nameAndTypeIndex) {
		this.tag = tag;
		this.classIndex = classIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}
}
