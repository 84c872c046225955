/*
 * Public byte, char and index arrays, plus a single count field.
 */
package app.classfile;

public class ParseBuffers {
  public byte[] byteData;
  public char[] charData;
  public int[] indices;
  public int count;
}
