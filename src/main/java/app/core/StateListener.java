/*
 * Callbacks for a changed boolean value at an index and for a reset.
 */
package app.core;

// 状态监听器接口
public interface StateListener {
    public void onValueChanged(int index, boolean newValue);  // 值变化时的回调
    public void onReset();  // 重置时的回调
}
