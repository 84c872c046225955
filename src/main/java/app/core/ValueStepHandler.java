/*
 * Handler for a dynamic proxy. For the one method whose signature string matches, it reads a type
 * and an amount from the event by reflection. It then has the board scroll to the target the codec
 * computes from the board's current line and that amount, with type 1 scaling the amount by the
 * page size.
 */
package app.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// InvocationHandler 实现：根据事件中的值计算新的选择位置
class ValueStepHandler implements InvocationHandler {
    private final Board board;

    ValueStepHandler(Board board) {
        this.board = board;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // 只处理特定方法的调用，忽略其他方法调用
        if (!method.toString().equals(decodeString(""))) {
            return null;
        }
        
        // 调用的第一个参数
        Object event = args[0];
        
        // 读取事件类型
        int direction = (Integer) ByteCodec.getButtonMethod().invoke(event, (Object[])null);

        if (direction == 0) {
            // 类型 0：直接按读取的值计算新的选择位置
            int currentX = (Integer) ByteCodec.getXMethod().invoke(event, (Object[])null);
            int lineIndex = board.lineIndex;
            // The codec turns the board's current line and the raw amount into the target passed
            // to scrollBy.
            int newSelection = Board.codecOf(board).lineOffset(lineIndex, currentX);
            board.scrollBy(newSelection, true, true);
        } else if (direction == 1) {
            // 类型 1：读取的值乘以步长后计算新的选择位置
            int currentY = (Integer) ByteCodec.getYMethod().invoke(event, (Object[])null);
            // Type 1 multiplies the amount by the codec's page line count: for example, an amount
            // of 2 with 20 lines per page passes 40.
            int stepSize = Board.codecOf(board).pageLines;
            int lineIndex = board.lineIndex;
            int newSelection = Board.codecOf(board).lineOffset(lineIndex, currentY * stepSize);
            board.scrollBy(newSelection, true, true);
        }

        return null;
    }

    /**
     * Same position-keyed XOR scheme as in the other classes, with its own five keys; it is its
     * own inverse and keeps the length.
     */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int keyIndex = i % 5;
            char c = chars[i];
            int key;

            switch (keyIndex) {
                case 0:
                    key = 013;
                    break;
                case 1:
                    key = 016;
                    break;
                case 2:
                    key = 0174;
                    break;
                case 3:
                    key = 060;
                    break;
                default:
                    key = 050;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
