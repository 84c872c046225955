/*
 * On an action, if the codec is active, clears its flag and calls both refresh methods only when
 * clearing actually changed the flag.
 */
package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 处理切换的监听器：清除标志，若状态改变则刷新
class ToggleListener implements ActionListener {
    private final ByteCodec byteCodec;

    ToggleListener(ByteCodec byteCodec) {
        this.byteCodec = byteCodec;
    }

    public void actionPerformed(ActionEvent e) {
        if (ByteCodec.isActive(byteCodec)) {
            // The flag is captured before clearing so that events arriving while it is already
            // clear trigger no refresh.
            boolean oldFlag = byteCodec.isFlagSet();
            ByteCodec.setFlag(byteCodec, false);
            if (oldFlag != byteCodec.isFlagSet()) {
                ByteCodec.refreshFirst(byteCodec);
                ByteCodec.refreshSecond(byteCodec);
            }
        }
    }
}
