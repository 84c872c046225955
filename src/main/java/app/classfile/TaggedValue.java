/*
 * Wraps a JDI object reference together with a label in parentheses, and exposes it as a JDI Value
 * whose type and virtual machine accessors return null. toString and getDescription both give the
 * label text.
 */
package app.classfile;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class TaggedValue implements Value {
  private String description;
  private ObjectReference reference;

  public TaggedValue(String label, ObjectReference reference) {
    // A label "x" becomes "(x)".
    this.description = new StringBuffer()
      .append("(")
      .append(label)
      .append(")")
      .toString();

    this.reference = reference;
  }

  public Type type() {
    return null;
  }

  public VirtualMachine virtualMachine() {
    return null;
  }

  public String toString() {
    return description;
  }

  public String getDescription() {
    return description;
  }

  public ObjectReference getReference() {
    return reference;
  }
}
