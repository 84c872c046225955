/*
 * Shows a hash-table presentation view in an unshown frame and sends simulated mouse presses to
 * its drawing panel. The test then checks the selection the view records and how often it asks its
 * init data for an update. shownTable builds the same state for both tests: four buckets are
 * visible, bucket 1 holds two key/value entries and the others are empty.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class BasicPresentationHashViewTest {

    /**
     * Counts the update requests made through the ViewerInitData; shownTable resets it to 0 so
     * that only clicks are counted.
     */
    private int updates;

    private BasicPresentationHashView shownTable() {
        BasicPresentationHashView view = new BasicPresentationHashView(false) {
            public String getName() { return "hash"; }
            public int getPriority() { return 0; }
            public void update(Value value, DebugContext context) { }
        };
        view.build(new ViewerInitData() {
            public String getExpression() { return "table"; }
            public String getName() { return "table"; }
            public void update() { updates++; }
        });
        view.setItemCount(4, 3);
        JFrame frame = new JFrame();
        frame.add(view.getComponent());
        // addNotify makes the frame displayable without showing it, so validate can lay out the
        // view at 800 by 400.
        frame.addNotify();
        frame.setSize(800, 400);
        frame.validate();
        for (int i = 0; i < view.getVisibleItemCount(); i++) view.setItemEntryCount(i, 0);
        view.setItemEntryCount(1, 2);
        view.setItemData(1, 0, "k0", "v0", false, false, false, false);
        view.setItemData(1, 1, "k1", "v1", false, true, false, false);
        // The setup calls above may already have asked for updates, so the count starts again
        // here.
        updates = 0;
        return view;
    }

    /**
     * Sends the press at the centre of the target rectangle directly to each of the panel's mouse
     * listeners, without going through the event queue.
     */
    private static void press(PresentationHashPanel panel, Rectangle target) {
        MouseEvent press = new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0L, 0,
                (int) target.getCenterX(), (int) target.getCenterY(), 1, false);
        for (java.awt.event.MouseListener listener : panel.getMouseListeners()) listener.mousePressed(press);
    }

    private static PresentationHashPanel panelOf(BasicPresentationHashView view) {
        return (PresentationHashPanel) BasicPresentationHashView.getScrollPanel(view).getComponent(1);
    }

    @Test
    void clickOnAValueBoxSelectsThatEntryAndAsksForAnUpdate() {
        BasicPresentationHashView view = shownTable();
        assertEquals(4, view.getVisibleItemCount());
        // A press on the value box of entry 1 in bucket 1 must select that bucket and entry with
        // selection type 1 and ask for exactly one update.
        press(panelOf(view), view.getValueNodeRect_(1, 1));
        assertEquals(1, view.getSelectedIndex());
        assertEquals(1, view.getSelectedEntryIndex());
        assertEquals(1, view.getSelectionType());
        assertEquals(1, updates);
    }

    @Test
    void clickOnAnEmptyBucketClearsTheSelection() {
        BasicPresentationHashView view = shownTable();
        press(panelOf(view), view.getKeyNodeRect_(1, 0));
        assertEquals(0, view.getSelectionType());
        // Entry index -1 addresses the bucket's own box; bucket 2 is empty, so pressing it clears
        // the selected index to -1.
        press(panelOf(view), view.getNodeRect_(2, -1));
        assertEquals(-1, view.getSelectedIndex());
    }
}
