/*
 * Declares a sink for single ints, ranges, int arrays and bytes, with flush and close to end the
 * output.
 */
package app.core;

// 输出接口
public interface Output {
    public void writeValue(int value);  // 数据写入方法
    public void flush();  // 刷新方法
    public void writeRange(int offset, int length, int startX, int reserved);
    public void writeArray(int[] array, int size);
    public void writeByte(int value);
    public void close();
}
