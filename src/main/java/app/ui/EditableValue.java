/*
 * Contract for editors that read, write and lock a value.
 */
package app.ui;

public interface EditableValue {
    public void setValue2(Object obj);

    public Object getValue2();

    public void setEditable(boolean enabled);
}
