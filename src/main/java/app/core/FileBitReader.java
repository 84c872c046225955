/*
 * Adds an id, a file and a file name to the bit reader. Each instance takes the text buffer's
 * shared counter as its id and then advances that counter by two.
 */
package app.core;

import java.io.File;

// 带文件信息的位读取类
public class FileBitReader extends BitReader {
    protected int id;         // 标识
    protected File file;      // 文件对象引用
    protected String fileName; // 文件名
    private final AbstractTextBuffer textBuffer;

    // 构造函数
    public FileBitReader(AbstractTextBuffer abstractTextBuffer) {
        super(abstractTextBuffer);
        this.textBuffer = abstractTextBuffer;

        // 分配ID并更新计数器
        id = AbstractTextBuffer.getCounter();
        AbstractTextBuffer.addToCounter(2);
    }
}
