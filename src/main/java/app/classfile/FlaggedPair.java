/*
 * Mutable holder for an object with two separate public boolean fields.
 */
package app.classfile;

public class FlaggedPair {
  public Object value;
  public boolean flag;
  public boolean marked;

  public FlaggedPair(Object value, boolean flag, boolean marked) {
    this.value = value;
    this.flag = flag;
    this.marked = marked;
  }
}
