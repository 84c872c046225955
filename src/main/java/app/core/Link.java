/*
 * A singly linked node holding an int and a next reference. All access goes through static helpers
 * that take the node explicitly, and the setters return the value just stored so calls can be
 * nested in expressions.
 */
package app.core;

// 链表节点，保存一个整数值和指向下一个节点的引用
class Link {
    private int index;   // 节点保存的整数值
    private Link next;   // 指向下一个节点的引用
    private final ByteCodec byteCodec;

    private Link(ByteCodec byteCodec) {
        this.byteCodec = byteCodec;
    }

    Link(ByteCodec byteCodec, AccessMarker marker) {
        this(byteCodec);
    }

    // 设置下一个节点
    static Link setNext(Link owner, Link next) {
        owner.next = next;
        return next;
    }

    static int getIndex(Link link) {
        return link.index;
    }

    static Link getNext(Link link) {
        return link.next;
    }

    static int setIndex(Link link, int index) {
        link.index = index;
        return index;
    }

}
