package flgl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies a scale button: a value above 1000 sets the scale to value-1000, a negative
 * value divides the scale by -value, any other multiplies it by value.
 */
class ScaleButtonListener implements ActionListener
{
   private final ScaleControlPanel panel;

   ScaleButtonListener(ScaleControlPanel panel)
   {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event)
   {
      double value = ((ScaleControlPanel$ValueButton) event.getSource()).value;
      double scale = panel.getValue();
      // Examples with a scale of 3: 1001 sets 1, -2 gives 1.5, and 2 gives 6.
      if (value > 1000)
         scale = value - 1000;
      else if (value < 0)
         scale = scale / -value;
      else
         scale = scale * value;
      panel.setValue(scale);
   }
}
