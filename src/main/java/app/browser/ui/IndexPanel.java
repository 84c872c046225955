/*
 * Index browser panel with a search field above a vertical split. The top list shows index matches
 * for the typed text, and the bottom list shows the terms linked from the selected match. Choosing
 * a link builds an AnchorEvent and notifies the registered ResultListeners. Static forwarding
 * methods at the end expose the private update steps to other package classes. The result list
 * must be filled before the link list, since links come from the selected result.
 */
package app.browser.ui;

import app.ui.TooltipList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionListener;

public class IndexPanel extends JPanel {
   private JTextField searchField;
   private DefaultListModel resultModel;
   private DefaultListModel linkModel;
   private JList resultList;
   private JList linkList;
   private EventListenerList listeners;
   /**
    * Supplies the matches for the typed text and the terms referenced by a match's nextChars.
    */
   private DictionaryIndex index;

   public IndexPanel(DictionaryIndex index) {
      // false turns off double buffering for this panel; the inner panels do the same.
      super(false);
      this.listeners = new EventListenerList();
      this.index = index;
      this.setLayout(new BorderLayout());
      // 0 is JSplitPane.VERTICAL_SPLIT, so the result list sits above the link list.
      JSplitPane pane = new JSplitPane(0);
      pane.setBorder(BorderFactory.createEmptyBorder());
      // Layout constraint strings throughout are decoded at run time.
      this.add(pane, decodeString(""));
      // One empty 5-pixel border instance is shared by all three inner panels.
      Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
      JPanel topPanel = new JPanel(false);
      topPanel.setLayout(new BorderLayout());
      topPanel.setBorder(border);
      pane.setTopComponent(topPanel);
      this.searchField = new JTextField();
      DocumentListener listener = new DocumentUpdateHandler(this);
      this.searchField.getDocument().addDocumentListener(listener);
      JPanel searchPanel = new JPanel(false);
      searchPanel.setLayout(new BorderLayout());
      searchPanel.setBorder(border);
      searchPanel.add(new JLabel(decodeString("")), decodeString(""));
      searchPanel.add(this.searchField, decodeString(""));
      this.add(searchPanel, decodeString(""));
      this.resultModel = new DefaultListModel();
      this.resultList = new TooltipList(this.resultModel);
      // 0 is single selection, so getSelectedValue later refers to at most one match.
      this.resultList.setSelectionMode(0);
      topPanel.add(new JLabel(decodeString("")), decodeString(""));
      topPanel.add(new JScrollPane(this.resultList), decodeString(""));
      ListSelectionListener listener1 = new ListSelectionHandler(this);
      this.resultList.addListSelectionListener(listener1);
      this.linkModel = new DefaultListModel();
      this.linkList = new TooltipList(this.linkModel);
      this.linkList.setSelectionMode(0);
      // The link list gets its own handler, separate from the result list's, so a link choice is
      // handled apart from a match choice.
      this.linkList.addListSelectionListener(new SelectionClearHandler(this));
      JPanel bottomPanel = new JPanel(false);
      bottomPanel.setLayout(new BorderLayout());
      bottomPanel.setBorder(border);
      bottomPanel.add(new JLabel(decodeString("")), decodeString(""));
      bottomPanel.add(new JScrollPane(this.linkList), decodeString(""));
      pane.setBottomComponent(bottomPanel);
      // Splits the available height evenly between the two lists.
      pane.setDividerLocation(0.5D);
   }

   private void updateResults() {
      // The selection is dropped before the model is emptied and refilled, so no old index stays
      // selected against new contents.
      this.resultList.getSelectionModel().clearSelection(); // Clear previous selection state
      // Lookups are lowercased, so letter case in the field never changes the matches.
      String searchTerm = this.searchField.getText().toLowerCase();
      List matches = this.index.lookup(searchTerm);
      // Emptying is skipped when the model is already empty; an empty match list leaves the result
      // list empty.
      if(this.resultModel.size() > 0) {
         this.resultModel.removeAllElements();
      }

      for(int i = 0; i < matches.size(); ++i) {
         this.resultModel.addElement(matches.get(i));
      }

   }

   /**
    * Rebuilds the link list from the selected match: each nextChars value is mapped through
    * index.termAt, the terms are sorted by natural order and then added. With no match selected,
    * the list is left empty.
    */
   private void updateLinks() {
      if(this.linkModel.size() > 0) {
         this.linkModel.removeAllElements();
      }

      SearchResult result = (SearchResult)this.resultList.getSelectedValue();
      if(result == null) {
         return;
      }
      ArrayList nextResults = new ArrayList();
      for(int i = 0; i < result.nextChars.length; ++i) {
         nextResults.add(this.index.termAt(result.nextChars[i]));
      }

      // Sorting needs the terms to be mutually comparable; otherwise Collections.sort throws
      // ClassCastException.
      Collections.sort(nextResults);
      for(int i = 0; i < result.nextChars.length; ++i) {
         this.linkModel.addElement(nextResults.get(i));
      }

   }

   /**
    * Fires only when both a link and a match are selected; the event carries the link's group and
    * kind together with the match's headings.
    */
   private void openSelectedLink() {
      IndexEntry entry = (IndexEntry)this.linkList.getSelectedValue();
      if(entry == null) {
         return;
      }

      SearchResult result = (SearchResult)this.resultList.getSelectedValue();
      if(result == null) {
         return;
      }

      AnchorEvent event = new AnchorEvent(this, entry.group, entry.kind, result.headings);
      this.fireAnchorEvent(event);
   }

   public void addAnchorListener(ResultListener listener) {
      this.listeners.add(ResultListener.class, listener);
   }

   public void removeAnchorListener(ResultListener listener) {
      this.listeners.remove(ResultListener.class, listener);
   }

   private void fireAnchorEvent(AnchorEvent event) {
      Object[] listeners = this.listeners.getListenerList();

      // The listener array holds class and listener in pairs, so stepping by 2 from the end visits
      // each listener, the last added first.
      for(int i = listeners.length - 2; i >= 0; i -= 2) {
         if(listeners[i + 1] instanceof ResultListener) {
            ((ResultListener)listeners[i + 1]).onResult(event);
         }
      }

   }

   /**
    * Static forwarders let other package classes holding a panel run the private update and open
    * steps.
    */
   static void refreshResults(IndexPanel panel) {
      panel.updateResults();
   }

   static void refreshLinks(IndexPanel panel) {
      panel.updateLinks();
   }

   static void openLink(IndexPanel panel) {
      panel.openSelectedLink();
   }

   /**
    * Exposes the link list so package code can read its selection.
    */
   static JList getLinkList(IndexPanel panel) {
      return panel.linkList;
   }

   // String decryption method
   private static String decodeString(String encryptedString) {
      // XOR with five keys cycling by index; decoding reuses the same routine.
      char[] chars = encryptedString.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^
                 ((i % 5 == 0) ? 96 :
                 (i % 5 == 1) ? 106 :
                 (i % 5 == 2) ? 92 :
                 (i % 5 == 3) ? 107 : 20));
      }
      return new String(chars);
   }
}
