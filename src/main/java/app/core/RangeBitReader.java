package app.core;

// 带范围边界的位读取类
public class RangeBitReader extends FileBitReader {
    private int startOffset;  // 范围起始偏移量
    private int endOffset;    // 范围结束偏移量
    private final WrappingTextBuffer wrappingTextBuffer;

    // 构造函数
    public RangeBitReader(WrappingTextBuffer wrappingTextBuffer) {
        super(wrappingTextBuffer);
        this.wrappingTextBuffer = wrappingTextBuffer;

        // 范围边界初始化为 -1
        endOffset = -1;
        startOffset = -1;
    }

    /**
     * 设置起始偏移量
     *
     * @param self       位读取器对象
     * @param minOffset  起始偏移量
     * @return 返回设置后的起始偏移量值
     */
    static int setStartOffset(RangeBitReader self, int minOffset) {
        self.startOffset = minOffset;
        return self.startOffset;
    }

    /**
     * 设置结束偏移量
     *
     * @param self       位读取器对象
     * @param maxOffset  结束偏移量
     * @return 返回设置后的结束偏移量值
     */
    static int setEndOffset(RangeBitReader self, int maxOffset) {
        self.endOffset = maxOffset;
        return self.endOffset;
    }

    /**
     * 获取起始偏移量
     *
     * @param self 位读取器对象
     * @return 返回起始偏移量
     */
    static int getStartOffset(RangeBitReader self) {
        return self.startOffset;
    }

    /**
     * 获取结束偏移量
     *
     * @param self 位读取器对象
     * @return 返回结束偏移量
     */
    static int getEndOffset(RangeBitReader self) {
        return self.endOffset;
    }

}
