package app.graph;

import app.ui.Dialogs2;
import app.ui.FileIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer extends DefaultListCellRenderer {

    private boolean flagged;
    private final EditorWindow owner;

    //======================================================================
    //  constructors
    //======================================================================

    ItemCellRenderer(EditorWindow owner) {

     // initialize

     this.owner = owner;
    }

    //======================================================================
    //  rendering
    //======================================================================

    /**
     * Returns the custom component that renders a JList item
     *
     * @param list the list containing the item being rendered.
     * @param value the object being rendered.
     * @param index the ordinal position of the item in the list.
     * @param isSelected true if the item is currently selected.
     * @param cellHasFocus	true if the item currently has the focus.
     */

    public Component getListCellRendererComponent(JList<?> list, Object value,
       int index, boolean isSelected, boolean cellHasFocus) {

     // call superclass

     super.getListCellRendererComponent(list, value,
      index, isSelected, cellHasFocus);

     // leave other objects to the default rendering

     if (!(value instanceof LabelEntry)) {
      if (!(value instanceof ListItem)) return this;
     }

     // extract entry and display flags

     int displayFlags = 0;
     LabelEntry entry;
     if (value instanceof LabelEntry) {
      entry = (LabelEntry)value;
     } else {
      entry = ((ListItem)value).entry;
      displayFlags = ((ListItem)value).position;
     }

     // entries without a label take the title label's colors

     if (LabelEntry.getLabelOf(entry) == null) {
      if (!getText().equals(" ")) {
       setBackground(EditorWindow.getTitleLabel(owner).getBackground());
       setForeground(EditorWindow.getTitleLabel(owner).getForeground());
       setBorder(EditorWindow.getPanelBorder());
      }

      flagged = false;	// avoid painting bogus underline

      return this;
     }

     // determine icon type for label

     String name = LabelEntry.getLabelOf(entry);
     Dimension d = getPreferredSize();

     int fileType = 6;
     if (LabelEntry.hasOwnParentheses(entry)) {
      fileType = 7;
     } else if (!name.startsWith("")){
      fileType = 5;
     }

     Color color = Color.green;
     if ((displayFlags & EditorWindow.getPanelGap()) != 0) {
      if ((displayFlags & EditorWindow.getPanelWidth()) != 0) {
       color = Color.gray;
      } else {
       color = Color.orange;
      }
     }

     boolean hierarchy = (displayFlags & EditorWindow.getPanelHeight()) != 0;

     // regular label for the element

     setIcon(FileIcon.getColoredIconWithFlags(fileType,
      d.height - 2, color, hierarchy ? 16 : 0));

     // font style from the entry's flags

     int flags = LabelEntry.getFlags(entry);

     Font f;
     if ((f = getFont()) != null) {
      int g = f.getStyle();
      if (flags > 0 && (flags & 0x400) != 0) {
       setFont(f.deriveFont(g | Font.ITALIC));
      } else {
       setFont(f.deriveFont(g & 0xfffd));
      }
     }
    
     flagged = (flags != -1 && (flags & 8) != 0);

     // return rendered component to the caller

     return this;
    }

    /**
     * Paints the cell, underlining it when the entry is flagged.
     */

    public void paintComponent(Graphics g) {
     super.paintComponent(g);

     if (flagged) Dialogs2.underlineLabelText(g, this);
    }


    //======================================================================
    //  geometry
    //======================================================================

    /**
     * Returns the preferred dimension.
     * A cell whose text is a single space is a short spacer row.
     *
     * @return the preferred size, a third of the height for spacer rows.
     */

    public Dimension getPreferredSize() {
     Dimension d = super.getPreferredSize();

     if (getText().equals(" ")) {
              return new Dimension(d.width, (d.height + 1) / 3);
     }

        return d;
    }

   
}
