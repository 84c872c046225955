/*
 * An abstract print preview: a scrolling preview canvas, a toolbar, and a bottom row of two
 * buttons. The toolbar holds previous and next buttons, a page-count combo, a scale combo and a
 * page label. Every button and combo reports to actionPerformed, which matches the command against
 * fixed labels and changes the page grid, the first page shown or the scale mode. It then calls
 * updateView to resize the canvas, enable navigation and refresh the label. Subclasses implement
 * close, and printPressed later reports whether the branch that sets printRequested ran.
 */
package flgl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class PrintPreviewPanel extends JPanel 
   implements ActionListener
{
   // Run parameters

   protected Printable printable;
   /**
    * The page size is in points. Width and height are swapped for landscape wherever they are
    * used.
    */
   protected PageFormat pageFormat;
   /**
    * Supplies the orientation, the page totals and the resolution for both the canvas and the
    * layout.
    */
   protected PrintPreviewPanel$Data data;
   
   // Current model settings

   protected int pagesAcross = 1;
   /**
    * pagesAcross by pagesDown is the grid shown now. The totals describe the whole job and are
    * filled in on the canvas's first paint.
    */
   protected int pagesDown = 1;
   protected int totalPagesAcross = 1;
   protected int totalPagesDown = 1;
   /**
    * The zero-based number of the page drawn in the top-left cell.
    */
   protected int pageIndex = 0;

   /**
    * Fit scales pages to the viewport. The other three modes draw points as pixels, at 100 dpi, or
    * at the data's resolution.
    */
   protected static final int MODE_FIT = 0;
   protected static final int MODE_ACTUAL = 1;
   protected static final int MODE_PERCENT = 2;
   protected static final int MODE_RESOLUTION = 3;
   
   protected int scaleMode = MODE_FIT;
   /**
    * Set to true just before close when the print command arrives; read through printPressed.
    */
   protected boolean printRequested = false;

   /**
    * Caps each axis when all pages are shown. It is static and not final, so every instance shares
    * it.
    */
   protected static int MAX_PAGES_PER_AXIS = 12;

   // Components

   protected JScrollPane scrollPane;
   protected PrintPreviewPanel$PreviewPanel previewPanel;
   protected JButton previousButton;
   protected JButton nextButton;
   protected JComboBox pageCombo;
   protected JLabel pageLabel;

   public PrintPreviewPanel(Printable pr, PageFormat pf, PrintPreviewPanel$Data d) {
      // Passing false turns off double buffering for this panel.
      super(false);
      printable = pr;
      pageFormat = pf;
      data = d;

      setLayout(new BorderLayout());
      
      // The preview panel and scrollpane

      scrollPane = new JScrollPane(previewPanel = new PrintPreviewPanel$PreviewPanel(this));
      scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
      scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
      add(scrollPane, decode(""));

      // The navigation toolbar

      Container tbPanel = new JPanel(false);
      ((FlowLayout) tbPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      ((FlowLayout) tbPanel.getLayout()).setHgap(0);
      ((FlowLayout) tbPanel.getLayout()).setVgap(0);

      // Both navigation buttons start disabled; updateView enables them once the page totals are
      // known.
      previousButton = new JButton(decode(""));
      previousButton.setToolTipText(decode(""));
      previousButton.addActionListener(this);
      previousButton.setEnabled(false);
      tbPanel.add(previousButton);

      nextButton = new JButton(decode(""));
      nextButton.setToolTipText(decode(""));
      nextButton.addActionListener(this);
      nextButton.setEnabled(false);
      tbPanel.add(nextButton);

      pageCombo = new JComboBox();
      // The combo starts with one choice, and the canvas appends more on its first paint when the
      // job has several pages.
      pageCombo.addItem(decode(""));
      pageCombo.addActionListener(this);
      tbPanel.add(pageCombo);
      
      // Each of the four choices is matched in actionPerformed to one of the four MODE constants.
      JComboBox scaleCombo = new JComboBox();
      scaleCombo.addItem(decode(""));
      scaleCombo.addItem(decode(""));
      scaleCombo.addItem(decode(""));
      scaleCombo.addItem(decode(""));
      scaleCombo.addActionListener(this);
      tbPanel.add(scaleCombo);
            
      // The text is filled in by updateView.
      pageLabel = new JLabel();
      tbPanel.add(pageLabel);
      
      add(tbPanel, decode(""));
      
      // The bottom button panel

      JPanel bottomPanel = new JPanel(false);
      bottomPanel.setLayout(new BorderLayout());
      bottomPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      
      // Both buttons are handled in actionPerformed by their action command, which defaults to the
      // button label.
      JButton okButton = new JButton(decode(""));
      okButton.addActionListener(this);
      bottomPanel.add(okButton, decode(""));

      JButton cancelButton = new JButton(decode(""));
      cancelButton.addActionListener(this);
      bottomPanel.add(cancelButton, decode(""));
      add(bottomPanel, decode(""));
   }
   
   /**
    * Combo events use the selected item's text and button events use the action command, so the
    * labels also act as commands. The branches are tested in order and the first match wins.
    */
   public void actionPerformed(ActionEvent e) {
      String command = (e.getSource() instanceof JComboBox)
         ? (String) ((JComboBox) e.getSource()).getSelectedItem()
         : e.getActionCommand();
         
      if(command.equals(decode(""))) {
         pagesAcross = 1;
         pagesDown = 1;
         updateView(true);
      }
      else if(command.equals(decode(""))) {
         // Moving to two pages side by side steps pageIndex back so that the pair stays within the
         // job; with 5 pages, index 4 becomes 3.
         if(pageIndex+2 > totalPagesAcross*totalPagesDown)
            pageIndex = totalPagesAcross*totalPagesDown-2;
         pagesAcross = 2;
         pagesDown = 1;
         updateView(true);
      }
      else if(command.equals(decode("")) 
      || command.equals(decode(""))) {
         // Showing every page restarts at page 0 and caps each axis, so a 15 by 2 job shows as 12
         // by 2.
         pageIndex = 0;         
         pagesAcross = totalPagesAcross;
         pagesDown = totalPagesDown;
         
         if(pagesAcross > MAX_PAGES_PER_AXIS)
            pagesAcross = MAX_PAGES_PER_AXIS;
         if(pagesDown > MAX_PAGES_PER_AXIS)
            pagesDown = MAX_PAGES_PER_AXIS;
         
         updateView(true);
      }
      else if(command.equals(decode(""))) {
         // Each step moves one page, not one screenful. Going past either end is prevented only by
         // updateView disabling the buttons, and because sizes do not change, only a repaint
         // follows.
         pageIndex++;
         updateView(false);
      }
      else if(command.equals(decode(""))) {
         pageIndex--;
         updateView(false);
      }
      else if(command.equals(decode(""))) {
         // A new scale mode changes the canvas's preferred size, so sizes are recomputed.
         scaleMode = MODE_FIT;
         updateView(true);
      }
      else if(command.equals(decode(""))) {
         scaleMode = MODE_ACTUAL;
         updateView(true);
      }
      else if(command.equals(decode(""))) {
         scaleMode = MODE_PERCENT;
         updateView(true);
      }
      else if(command.equals(decode(""))) {
         scaleMode = MODE_RESOLUTION;
         updateView(true);
      }
      else if(command.equals(decode(""))) {
         // The request is recorded before close so that printPressed can report it afterward.
         printRequested = true;
         close();
      }
      else if(command.equals(decode(""))) {
         close();
      }
   }
   
   /**
    * Subclasses dismiss the preview here; both bottom-row branches of actionPerformed call it.
    */
   abstract public void close();
   
   /**
    * Once the print branch has run, this stays true.
    */
   public boolean printPressed() {
      return printRequested;
   }
   
   /**
    * When newSizes is true, this recomputes the canvas's preferred size for the current scale mode
    * and grid, then revalidates so the scroll pane lays out again. When it is false, only the
    * buttons and label are refreshed before a repaint.
    */
   protected void updateView(boolean newSizes) {
      if(newSizes) {
         // Determine desired preview viewport size
         double pfw = pageFormat.getWidth();
         double pfh = pageFormat.getHeight();
         
         // Swap x and y if landscape
         if(data.isLandscape()) {
            double temp = pfw;
            pfw = pfh;
            pfh = temp;
         }
         
         Insets i = previewPanel.getInsets();
         
         if(scaleMode == MODE_ACTUAL) { 
            // Each cell takes the page size plus the left inset, and one right inset closes the
            // row. For 612 points, two pages across and insets of 5, that is (612+5)*2+5, which is
            // 1239.
            int width = (int) ((pfw + i.left)*pagesAcross + i.right + 0.5);
            int height = (int) ((pfh + i.top)*pagesDown + i.bottom + 0.5);
            previewPanel.setPreferredSize(new Dimension(width, height));
         }
         else if(scaleMode == MODE_PERCENT) {
            // This is the same layout with pages scaled to 100 dpi.
            int width = (int) 
                  (((pfw*100/72.0 + i.left)*pagesAcross + i.right + 0.5));
            int height = (int) 
                  (((pfh*100/72.0 + i.top)*pagesDown + i.bottom + 0.5));
            previewPanel.setPreferredSize(new Dimension(width, height));
         }
         else if(scaleMode == MODE_RESOLUTION) {
            // This is the same layout with pages scaled by the data's rounded dpi.
            int width = (int) (((pfw * data.getHorizontalResolution() / 72.0 
               + i.left)*pagesAcross + i.right + 0.5));
            int height = (int) (((pfh * data.getVerticalResolution()/ 72.0 
               + i.top)*pagesDown + i.bottom + 0.5));
            previewPanel.setPreferredSize(new Dimension(width, height));
         }
         else {
            // Fit mode: nominal size per page, pages are scaled to the viewport
            previewPanel.setPreferredSize(new Dimension(
                  (int) ((100 + i.left)*pagesAcross + i.right + 0.5),
                  (100 + i.top)*pagesDown + i.bottom));
         }
      }
      
      // Navigation is enabled only when part of the job is hidden. Previous needs pageIndex above
      // zero, and next needs pages beyond the last cell shown; with 6 pages, showing 2 from index
      // 4 disables next.
      previousButton.setEnabled(pageIndex > 0 && (pagesAcross < totalPagesAcross || pagesDown < totalPagesDown));
      nextButton.setEnabled(pageIndex+(pagesAcross * pagesDown) < totalPagesAcross*totalPagesDown && (pagesAcross < totalPagesAcross || pagesDown < totalPagesDown));
            
      // The label is blank when the whole job is on screen. Otherwise it takes one of three forms,
      // for two pages, one page, or more pages shown.
      if(pagesAcross*pagesDown == totalPagesDown*totalPagesAcross)
         pageLabel.setText("");
      else if(pagesAcross*pagesDown == 2)
         pageLabel.setText(
            new StringBuffer().append(decode("")).
               append(pageIndex+1).append(decode("")).
               append(pageIndex+2).append(decode("")).
               append(totalPagesDown*totalPagesAcross).toString());
      else if(pagesAcross*pagesDown == 1)
         pageLabel.setText(
            new StringBuffer().append(decode("")).
               append(pageIndex+1).append(decode("")).
               append(Math.max(totalPagesDown*totalPagesAcross, 1)).
               toString());
      else {
         // The last page number shown is clamped to the total, so 10 pages with 4 shown from index
         // 8 reports 9 to 10.
         int endPage = pageIndex+pagesAcross*pagesDown;
         if(endPage > totalPagesDown*totalPagesAcross)
            endPage = totalPagesDown*totalPagesAcross;
         pageLabel.setText(new StringBuffer().
            append(decode("")).append(pageIndex+1).
            append(decode("")).append(endPage).
            append(decode("")).
            append(totalPagesDown*totalPagesAcross).toString());
      }
      
      // New sizes need revalidate so the scroll pane picks up the preferred size before the
      // repaint.
      if(newSizes) {
         previewPanel.revalidate();
         previewPanel.repaint();
      }
      else previewPanel.repaint();
   }

   /**
    * Returns a copy of the text with each character XORed by a key chosen by its position modulo
    * five.
    */
   private static String decode(String obsTxt) {
      char[] acResult=obsTxt.toCharArray();
      for (int iPos=0, iLen=acResult.length; iPos<iLen; iPos++) {
         int key;
         switch (iPos % 5) {
            case 0:
               key = 44;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 102;
               break;
            case 3:
               key = 79;
               break;
            default:
               key = 67;
               break;
         }
         acResult[iPos]^=key;
      }
      return new String(acResult);
   }
   
}
