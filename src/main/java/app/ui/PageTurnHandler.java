package app.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class PageTurnHandler implements InvocationHandler {

    private final GridCanvas document;

    PageTurnHandler(GridCanvas document) {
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
                start = FindDialog.getScrollTop(GridCanvas.getModel(document)) + (Integer) FindDialog.getUnitsToScrollMethod().invoke(source, (Object[]) null);
                break;
            case 1:
                int row = (Integer) FindDialog.getWheelRotationMethod().invoke(source, (Object[]) null);
                if (FindDialog.getVisibleRows(GridCanvas.getModel(document)) >= 2) {
                    start = FindDialog.getScrollTop(GridCanvas.getModel(document))
                            + row
                            * (FindDialog.getVisibleRows(GridCanvas.getModel(document)) - 1);
                } else {
                    start = FindDialog.getScrollTop(GridCanvas.getModel(document)) + row;
                }
                break;
            default:
                return null;
        }
        if (start < 0) {
            start = 0;
        }
        if (start > FindDialog.getValues(GridCanvas.getModel(document)).length - FindDialog.getVisibleRows(GridCanvas.getModel(document))) {
            start = FindDialog.getValues(GridCanvas.getModel(document)).length - FindDialog.getVisibleRows(GridCanvas.getModel(document));
        }
        if (start == FindDialog.getScrollTop(GridCanvas.getModel(document))) {
            return null;
        }
        FindDialog.setScrollTop(GridCanvas.getModel(document), start);
        if (FindDialog.isFollowMode(GridCanvas.getModel(document))) {
            FindDialog.getOwner(GridCanvas.getModel(document)).select(FindDialog.getDataSet(GridCanvas.getModel(document)).items[FindDialog.getScrollTop(GridCanvas.getModel(document))], false);
            FindDialog.computeRangeOf(GridCanvas.getModel(document),
                    FindDialog.getOwner(GridCanvas.getModel(document)).getSelectionStart(),
                    FindDialog.getOwner(GridCanvas.getModel(document)).getSelectionEnd());
        }
        FindDialog.getGridView(GridCanvas.getModel(document)).repaint();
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
