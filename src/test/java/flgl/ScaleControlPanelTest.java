/*
 * Builds a ScaleControlPanel from three button values and labels. It clicks the buttons to check
 * the value each sets, then reads the GridBagLayout constraints to check how the buttons are
 * arranged.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import org.junit.jupiter.api.Test;

class ScaleControlPanelTest {

    @Test
    void scaleButtonsSetTheScaleAndSitInOneCentredRow() {
        ScaleControlPanel panel = new ScaleControlPanel(new double[]{-2, 1001.0, 2},
                new String[]{"-", "1", "+"});
        Component[] c = panel.getComponents();  // value label, then the three buttons
        ScaleControlPanel$ValueButton minus = (ScaleControlPanel$ValueButton) c[1];
        ScaleControlPanel$ValueButton one = (ScaleControlPanel$ValueButton) c[2];
        ScaleControlPanel$ValueButton plus = (ScaleControlPanel$ValueButton) c[3];

        // The middle button sets 1; from there two presses of + give 4 and one press of - gives 2.
        one.doClick();
        assertEquals(1.0, panel.getValue());
        plus.doClick();
        plus.doClick();
        assertEquals(4.0, panel.getValue());
        minus.doClick();
        assertEquals(2.0, panel.getValue());

        // The label takes a whole row. The first button is pushed east with all the extra width,
        // and the last button is anchored west and ends the row, so the three buttons sit together
        // in the middle.
        GridBagLayout layout = (GridBagLayout) panel.getLayout();
        GridBagConstraints label = layout.getConstraints(c[0]);
        GridBagConstraints first = layout.getConstraints(minus);
        GridBagConstraints last = layout.getConstraints(plus);
        assertEquals(GridBagConstraints.REMAINDER, label.gridwidth);
        assertEquals(GridBagConstraints.EAST, first.anchor);
        assertEquals(1.0, first.weightx);
        assertEquals(GridBagConstraints.WEST, last.anchor);
        assertEquals(GridBagConstraints.REMAINDER, last.gridwidth);
        assertEquals(1, layout.getConstraints(one).gridwidth);
    }
}
