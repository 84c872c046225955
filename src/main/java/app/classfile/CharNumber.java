/*
 * Wraps a char as a Number: the int, long, float and double conversions give its unsigned code,
 * and toString returns the character itself, so 'A' gives "A" rather than "65".
 */
package app.classfile;

 class CharNumber extends Number {
    public char getValue() {
	return val;
    }
    /**
     * Keeps only the low 8 bits, so a char of 233 becomes -23.
     */
    public byte byteValue() {
	return (byte)val;
    }

    public double doubleValue() {
	return val;
    }

    public float floatValue() {
	return val;
    }

    public int intValue() {
	return val;
    }

    public long longValue() {
	return val;
    }

    public short shortValue() {
	return (short)val;
    }

    private char val;
    public CharNumber(char val) {
	this.val = val; 
    }

    public String toString() {
	return String.valueOf(val);
    }
}
