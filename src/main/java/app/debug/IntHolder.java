/*
 * A mutable int box that defaults to 0; its string form is just the number.
 */
package app.debug;

// 保存整数值的简单类
class IntHolder {
    public int value;

    public IntHolder() {
        value = 0;
    }

    public IntHolder(int newValue) {
        value = newValue;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
