/*
 * Scrolls a histogram view's model when a matching reflective method call arrives. It reads an
 * event kind from the first argument through getters held by MatrixWindow and computes a new top
 * row. It clamps that row to the data and, if the row changed, stores it. In follow mode it then
 * resyncs the owner's selection and range, and it repaints the grid.
 */
package app.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class PageTurnHandler implements InvocationHandler {

    private final HistogramView document;

    PageTurnHandler(HistogramView document) {
        this.document = document;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (!method.toString().equals(decode(""))) {
            return null;
        }
        Object source = args[0];
        int bounds = (Integer) MatrixWindow.firstGetter.invoke(source, (Object[]) null);
        int start = 0;
        // Kind 0 adds the second getter's value to the current top. Kind 1 moves by pages of
        // visibleRows - 1 rows, so 10 visible rows and row 2 move 18. Any other kind is ignored.
        switch (bounds) {
            case 0:
                start = HistogramView.getModel(document).scrollTop + (Integer) MatrixWindow.secondGetter.invoke(source, (Object[]) null);
                break;
            case 1:
                int row = (Integer) MatrixWindow.thirdGetter.invoke(source, (Object[]) null);
                if (HistogramView.getModel(document).visibleRows >= 2) {
                    start = HistogramView.getModel(document).scrollTop
                            + row
                            * (HistogramView.getModel(document).visibleRows - 1);
                } else {
                    start = HistogramView.getModel(document).scrollTop + row;
                }
                break;
            default:
                return null;
        }
        // The upper clamp runs before the lower one, so with fewer values than visible rows the
        // negative limit ends at 0. For example, 50 values, 20 visible and start 40 give 30.
        if (start > HistogramView.getModel(document).values.length - HistogramView.getModel(document).visibleRows) {
            start = HistogramView.getModel(document).values.length - HistogramView.getModel(document).visibleRows;
        }
        if (start < 0) {
            start = 0;
        }
        if (start == HistogramView.getModel(document).scrollTop) {
            return null;
        }
        HistogramView.getModel(document).scrollTop = start;
        // computeRange reads the owner's selection bounds after select has moved the selection to
        // the entry at the new top row.
        if (HistogramView.getModel(document).followMode) {
            HistogramView.getModel(document).owner.select(HistogramView.getModel(document).dataSet.entries[HistogramView.getModel(document).scrollTop], false);
            HistogramView.getModel(document).computeRange(HistogramView.getModel(document).owner.getSelectionStart(), HistogramView.getModel(document).owner.getSelectionEnd());
        }
        HistogramView.getModel(document).gridView.repaint();
        return null;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (new int[]{0x14, 0x60, 0x38, 0x54, 0x7e})[i % 5];
        }
        return new String(chars);
    }
}
