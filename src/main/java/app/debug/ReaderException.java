/*
 * A checked exception that carries only a message.
 */
package app.debug;

// 带消息的异常类
public class ReaderException extends Exception {
    // 构造函数
    public ReaderException(String message) {
        super(message);  // 调用父类Exception的构造函数
    }
}
