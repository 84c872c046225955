/*
 * Constant-pool entry holding a string decoded by DataInputStream.readUTF; every name the scanner
 * uses comes from one.
 */
package app.classfile;

class ConstantUtf8 extends ConstantPoolEntry {
	public String value;

	public ConstantUtf8 (int tag, String value) {
		this.tag = tag;
		this.value = value;
	}
}
