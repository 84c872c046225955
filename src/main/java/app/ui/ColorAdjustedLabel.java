/*
 * Shows text in a foreground colour made by blending the inherited foreground with the background
 * through Dialogs2.blendColors, using the two fade values given at construction. The blend is
 * computed lazily and cached, and updateUI drops the cache.
 */
package app.ui;

import java.awt.Color;

import javax.swing.JLabel;

public class ColorAdjustedLabel extends JLabel
{
   private int   fadeStart;
   private int   fadeEnd;
   private Color cachedForeground;

   public ColorAdjustedLabel(
                             String label, 
                             int _fadeStart,
                             int _fadeEnd)
                              
   {
      super(label);
      
      fadeStart = _fadeStart;
      fadeEnd   = _fadeEnd;
   } // end ctor ColorAdjustedLabel()

   // Component interface
   public void updateUI()
   {
      super.updateUI();
      // Cleared after super.updateUI so the next getForeground blends against the colours the new
      // look and feel installed.
      cachedForeground = null;
   } // end updateUI()

   public Color getForeground()
   {
      if (cachedForeground == null)
      {
         Color foreground  = super.getForeground();
         Color back        = getBackground();
         if (foreground == null || back == null)
         {
            // Nothing is cached while either colour is unset, so a later call tries the blend
            // again.
            return foreground;
         }
         cachedForeground = Dialogs2.blendColors(foreground, back, fadeStart, fadeEnd);
      }
      return cachedForeground;
   } // end getForeground()
   
} // end class ColorAdjustedLabel
