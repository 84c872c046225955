package app.core;

// 保存计数、偏移量、缓冲区和标志等读取状态的基础类
public class BitReader {
    private int limit;        // 限制值
    private int count;        // 计数
    private int blockSize;    // 块大小
    private int offset;       // 偏移量
    private int index;        // 索引，初始为 -1
    private int length;       // 长度
    private int value;        // 当前值
    private byte[] byteBuf;   // 字节缓冲区
    private char[] charBuf;   // 字符缓冲区
    protected int end;        // 行的字节数，含换行符
    protected byte[] bytes;   // 字节数据
    protected char[] chars;   // 字符数据
    private Link current;      // 当前链表节点
    private int flags;        // 控制标志
    private final ByteCodec byteCodec;

    // 构造函数
    public BitReader(ByteCodec byteCodec) {
        this.byteCodec = byteCodec;

        // 初始化字节和字符缓冲区
        bytes = new byte[11];
        chars = new char[11];

        index = -1;
    }

    public int getEnd() {
        return end;
    }


    /**
     * 增加偏移量
     *
     * @param self      位读取器对象
     * @param increment 偏移量增加值
     * @return 返回调整后的偏移量值
     */
    static int addOffset(BitReader self, int increment) {
        self.offset += increment;
        return self.offset;
    }

    /**
     * 设置计数值
     *
     * @param self  位读取器对象
     * @param count 计数值
     * @return 返回设置后的计数值
     */
    static int setCount(BitReader self, int count) {
        self.count = count;
        return self.count;
    }

    /**
     * 设置偏移量
     *
     * @param self   位读取器对象
     * @param offset 偏移量值
     * @return 返回设置后的偏移量值
     */
    static int setOffset(BitReader self, int offset) {
        self.offset = offset;
        return self.offset;
    }

    /**
     * 减少计数值
     *
     * @param self      位读取器对象
     * @param decrement 减少的计数值
     * @return 返回减少后的计数值
     */
    static int subtractCount(BitReader self, int decrement) {
        self.count -= decrement;
        return self.count;
    }

    /**
     * 设置字节缓冲区
     *
     * @param self     位读取器对象
     * @param buffer   字节缓冲区
     * @return 返回设置后的字节缓冲区
     */
    static byte[] setByteBuf(BitReader self, byte[] buffer) {
        self.byteBuf = buffer;
        return buffer;
    }

    /**
     * 设置字符缓冲区
     *
     * @param self   位读取器对象
     * @param buffer 字符缓冲区
     * @return 返回设置后的字符缓冲区
     */
    static char[] setCharBuf(BitReader self, char[] buffer) {
        self.charBuf = buffer;
        return buffer;
    }

    /**
     * 设置限制值
     *
     * @param self   位读取器对象
     * @param limit  限制值
     * @return 返回设置后的限制值
     */
    static int setLimit(BitReader self, int limit) {
        self.limit = limit;
        return self.limit;
    }

    /**
     * 设置索引
     *
     * @param self  位读取器对象
     * @param index 索引值
     * @return 返回设置后的索引值
     */
    static int setIndex(BitReader self, int index) {
        self.index = index;
        return self.index;
    }

    /**
     * 设置块大小
     *
     * @param self        位读取器对象
     * @param blockSize   块大小
     * @return 返回设置后的块大小值
     */
    static int setBlockSize(BitReader self, int blockSize) {
        self.blockSize = blockSize;
        return self.blockSize;
    }

    /**
     * 获取计数值
     * @param self 位读取器对象
     * @return 返回当前计数值
     */
    static int getCount(BitReader self) {
        return self.count;
    }

    /**
     * 获取当前链表节点
     * @param self 位读取器对象
     * @return 返回当前链表节点
     */
    static Link getCurrent(BitReader self) {
        return self.current;
    }

    /**
     * 获取限制值
     * @param self 位读取器对象
     * @return 返回当前限制值
     */
    static int getLimit(BitReader self) {
        return self.limit;
    }

    /**
     * 获取字节缓冲区
     * @param self 位读取器对象
     * @return 返回字节缓冲区
     */
    static byte[] getByteBuf(BitReader self) {
        return self.byteBuf;
    }

    /**
     * 获取字符缓冲区
     * @param self 位读取器对象
     * @return 返回字符缓冲区
     */
    static char[] getCharBuf(BitReader self) {
        return self.charBuf;
    }

    /**
     * 获取标志位
     * @param self 位读取器对象
     * @return 返回当前标志位
     */
    static int getFlags(BitReader self) {
        return self.flags;
    }

    /**
     * 获取索引
     * @param self 位读取器对象
     * @return 返回当前索引
     */
    static int getIndex(BitReader self) {
        return self.index;
    }

    /**
     * 获取偏移量
     * @param self 位读取器对象
     * @return 返回当前偏移量
     */
    static int getOffset(BitReader self) {
        return self.offset;
    }

    /**
     * 获取块大小
     * @param self 位读取器对象
     * @return 返回块大小
     */
    static int getBlockSize(BitReader self) {
        return self.blockSize;
    }

    /**
     * 获取长度
     * @param self 位读取器对象
     * @return 返回长度
     */
    static int getLength(BitReader self) {
        return self.length;
    }

    /**
     * 设置当前值
     * @param self 位读取器对象
     * @param value 新值
     * @return 返回设置后的值
     */
    static int setValue(BitReader self, int value) {
        self.value = value;
        return self.value;
    }

    /**
     * 获取当前值
     * @param self 位读取器对象
     * @return 返回当前值
     */
    static int getValue(BitReader self) {
        return self.value;
    }

    /**
     * 按位或上标志位（先截断为 byte）
     * @param self 位读取器对象
     * @param flag 为 true 时或上 1
     * @return 返回设置后的标志位
     */
    static int setFlags(BitReader self, boolean flag) {
        self.flags = (byte) self.flags | (flag ? 1 : 0);
        return self.flags;
    }

    /**
     * 按位与上标志位（先截断为 byte）
     * @param self 位读取器对象
     * @param flag 为 true 时与上 1，否则与上 0
     * @return 返回设置后的标志位
     */
    static int clearFlags(BitReader self, boolean flag) {
        self.flags = (byte) self.flags & (flag ? 1 : 0);
        return self.flags;
    }

    /**
     * 偏移量加一
     * @param self 位读取器对象
     * @return 返回加一之前的偏移量
     */
    static int nextOffset(BitReader self) {
        return self.offset++;
    }

    /**
     * 设置当前链表节点
     * @param self 位读取器对象
     * @param current 当前链表节点
     * @return 返回设置后的当前链表节点
     */
    static Link setCurrent(BitReader self, Link current) {
        self.current = current;
        return self.current;
    }

    /**
     * 设置长度
     * @param self 位读取器对象
     * @param length 长度
     * @return 返回设置后的长度
     */
    static int setLength(BitReader self, int length) {
        self.length = length;
        return self.length;
    }

    /**
     * 偏移量减一
     * @param self 位读取器对象
     * @return 返回减一之前的偏移量
     */
    static int previousOffset(BitReader self) {
        return self.offset--;
    }

    /**
     * 减少偏移量
     * @param self 位读取器对象
     * @param step 偏移量减少值
     * @return 返回减少后的偏移量
     */
    static int subtractOffset(BitReader self, int step) {
        self.offset -= step;
        return self.offset;
    }

    /**
     * 增加计数值
     * @param self 位读取器对象
     * @param reduce 计数增加值
     * @return 返回增加后的计数值
     */
    static int addCount(BitReader self, int reduce) {
        self.count += reduce;
        return self.count;
    }

}
