/*
 * Mutable holder that pairs an object with one public boolean flag.
 */
package app.classfile;

public class FlaggedValue {
  public Object value;
  public boolean flag;

  public FlaggedValue(Object value, boolean flag) {
    this.value = value;
    this.flag = flag;
  }
}
