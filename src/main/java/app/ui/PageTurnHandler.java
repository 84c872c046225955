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
        int bounds = (Integer) FindDialog.getScrollTypeMethod().invoke(source, (Object[]) null);
        int start = 0;
        switch (bounds) {
            case 0:
                start = FindDialog.getScrollTop(HistogramView.getModel(document)) + (Integer) FindDialog.getUnitsToScrollMethod().invoke(source, (Object[]) null);
                break;
            case 1:
                int row = (Integer) FindDialog.getWheelRotationMethod().invoke(source, (Object[]) null);
                if (FindDialog.getVisibleRows(HistogramView.getModel(document)) >= 2) {
                    start = FindDialog.getScrollTop(HistogramView.getModel(document))
                            + row
                            * (FindDialog.getVisibleRows(HistogramView.getModel(document)) - 1);
                } else {
                    start = FindDialog.getScrollTop(HistogramView.getModel(document)) + row;
                }
                break;
            default:
                return null;
        }
        if (start < 0) {
            start = 0;
        }
        if (start > FindDialog.getValues(HistogramView.getModel(document)).length - FindDialog.getVisibleRows(HistogramView.getModel(document))) {
            start = FindDialog.getValues(HistogramView.getModel(document)).length - FindDialog.getVisibleRows(HistogramView.getModel(document));
        }
        if (start == FindDialog.getScrollTop(HistogramView.getModel(document))) {
            return null;
        }
        FindDialog.setScrollTop(HistogramView.getModel(document), start);
        if (FindDialog.isFollowMode(HistogramView.getModel(document))) {
            FindDialog.getOwner(HistogramView.getModel(document)).select(FindDialog.getDataSet(HistogramView.getModel(document)).items[FindDialog.getScrollTop(HistogramView.getModel(document))], false);
            FindDialog.computeRangeOf(HistogramView.getModel(document),
                    FindDialog.getOwner(HistogramView.getModel(document)).getSelectionStart(),
                    FindDialog.getOwner(HistogramView.getModel(document)).getSelectionEnd());
        }
        FindDialog.getGridView(HistogramView.getModel(document)).repaint();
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
