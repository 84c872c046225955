/*
 * Base type of every stored constant-pool entry, carrying the tag byte it was read with.
 */
package app.classfile;

class ConstantPoolEntry {
	public int tag;

	ConstantPoolEntry () {
	}
}
