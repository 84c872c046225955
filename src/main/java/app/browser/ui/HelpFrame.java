/*
 * Builds a Swing help-browsing window: a menu bar, back and forward buttons, a location field, a
 * main HTML pane and, when a base URL is given, a split pane whose left side holds two further
 * HTML panes and an index panel backed by a DictionaryIndex. Text search is shared state:
 * searchTerms is read by searchPane, and searchText runs it over every editor nested in the main
 * pane, then picks one result by focus, selection or caret. Menu and button commands arrive in
 * actionPerformed and are matched by string, with some work deferred through
 * SwingUtilities.invokeLater. Every literal string passes through decodeString before use. The
 * frame adds itself to the MainFrame item list while visible and removes itself when hidden.
 */
package app.browser.ui;

import app.ui.MainFrame;
import app.ui.ButtonIcons;
import app.ui.ButtonPanel;
import app.ui.CenteredDialog;
import app.ui.Dialogs2;
import app.ui.ExtensionListFilter;
import app.ui.FileChooser;
import app.ui.MnemonicMenu;
import app.ui.MenuItemButton;
import app.ui.PlatformInfo;

import flgl.gui_util.GBLPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import nativ.W32Native;

public
class HelpFrame
 extends JFrame
 implements ActionListener
{
 /**
  * Main content pane; the selection, copy and search methods all start their editor walk from
  * here.
  */
 HelpPane htmlPane;
 private static final int SEARCH_COLUMNS = 20;
 MenuItemButton backButton;
 MenuItemButton forwardButton;
 JTextField searchField;
 private JTabbedPane tabs;
 private JLabel statusLabel;
 int tabIndex = -1;
 /**
  * Terms read by searchPane; null or empty means there is nothing to find, and the first term's
  * length sets the selection width when searchText scrolls.
  */
 String[] searchTerms = null;
 /**
  * Term k is highlighted with entry k % 4, so the fifth term (k = 4) reuses green.
  */
 private Color[] highlightColors =
     { Color.green, Color.cyan, Color.orange, Color.yellow };
 /**
  * Formats at most three fraction digits and drops a trailing separator, so 2.5 prints as "2.5"
  * and 2.0 as "2".
  */
 private static DecimalFormat decimalFormat;
 private JSplitPane splitPane;
 static boolean collapsed;
 /**
  * Zero size given to the index panel so the split pane divider can shrink it fully.
  */
 private static Dimension minSize;
 URL baseUrl;
 private String title;
 private String iconFile;
 URL homeUrl;
 private static Object[] noArgs;
 /**
  * Reflective focus-owner lookup; each caller checks for null and swallows invocation failures,
  * leaving the focus owner null.
  */
 private static Method focusOwnerMethod;
 FileChooser fileChooser;
 JDialog findDialog;
 JTextField findField;
 JCheckBox matchCaseBox;
 JCheckBox wrapBox;
 /**
  * Cleared at the start of every searchText call.
  */
 String lastFound;
 private static Rectangle tinyRect;
 /**
  * Tracks the divider state so setSidebarShown can ignore requests that change nothing.
  */
 private boolean sidebarShown = true;

 // Lazily loaded classes, looked up by their encoded names
 static Class firstKitClass;

 static Class secondKitClass;

 static Class ownerClass;




/**
 * Each ternary loads its class on first use and stores it in the static field, so the second
 * reference in the same call reuses the cached Class instead of loading again.
 */
static 
 {
  // Registering a kit class name with its class loader lets every JEditorPane create that kit for
  // the given content type.
  JEditorPane.registerEditorKitForContentType
   (decodeString(""), (firstKitClass == null
     ? (firstKitClass = loadClass
      (decodeString("")))
     : firstKitClass).getName(),
    (firstKitClass == null
     ? (firstKitClass = loadClass
      (decodeString("")))
     : firstKitClass).getClassLoader());
  JEditorPane.registerEditorKitForContentType
   (decodeString(""),
    (secondKitClass == null
     ? (secondKitClass = loadClass
      (decodeString("")))
     : secondKitClass).getName(),
    (secondKitClass == null
     ? (secondKitClass = loadClass
      (decodeString("")))
     : secondKitClass).getClassLoader());
  decimalFormat = new DecimalFormat();
  decimalFormat.setMaximumFractionDigits(3);
  decimalFormat.setDecimalSeparatorAlwaysShown(false);
  collapsed = false;
  minSize = new Dimension(0, 0);
  noArgs = new Object[0];
  // Stays null when the method is not available
  try
   {
    // A missing class here raises NoClassDefFoundError through loadClass and fails class
    // initialization; only a missing method is tolerated.
    focusOwnerMethod = (ownerClass == null
      ? (ownerClass = loadClass
       (decodeString("")))
      : ownerClass).getMethod
     (decodeString(""));
   }
  catch (NoSuchMethodException free)
   {
   }
  tinyRect = new Rectangle(0, 0, 1, 1);
}

/**
 * A null urlArg skips the split pane, tabs and index entirely, leaving only the toolbar, main pane
 * and status bar.
 */
public
 HelpFrame(URL urlArg, URL homeUrlArg, String titleArg, String iconFileArg)
  throws MalformedURLException
{
 this.baseUrl = urlArg;
 this.title = titleArg;
 this.iconFile = iconFileArg;
 // A non-null base URL turns on the sidebar layout; the later isWordnet blocks depend on the panes
 // created in the first one.
 boolean isWordnet = this.baseUrl != null;
 JMenuBar menuBar = new JMenuBar();
 menuBar.add(new MnemonicMenu
  (decodeString(""), 'F',
   decodeString(""), this));
 menuBar.add(new MnemonicMenu
  (decodeString(""), 'E',
   decodeString(""), this));
 menuBar.add(new MnemonicMenu
  (decodeString(""), 'V', decodeString(""), this));
 setJMenuBar(menuBar);
 ButtonPanel controlPanel = new ButtonPanel();
 controlPanel.addButtons
  (new AbstractButton[]
   { this.backButton = new MenuItemButton
      (decodeString(""), decodeString(""),
       ButtonIcons.load(decodeString(""))),
     this.forwardButton = new MenuItemButton
      (decodeString(""), decodeString(""),
       ButtonIcons.load(decodeString("")))},
   new NavigationListener(this));
 controlPanel.addSeparator();
 this.searchField = new JTextField("", SEARCH_COLUMNS);
 this.searchField.addActionListener(new LocationListener(this));
 controlPanel.add(this.searchField);
 getContentPane().add(controlPanel, decodeString(""));
 HelpPane indexPane = null;
 HelpPane sidebarPane = null;
 if (isWordnet)
  {
   this.splitPane = new JSplitPane();
   this.splitPane.setOneTouchExpandable(true);
   getContentPane().add(this.splitPane, decodeString(""));
   this.tabs = new JTabbedPane();
   indexPane = new HelpPane(this, false);
   sidebarPane = new HelpPane(this, false);
  }
 this.htmlPane = new HelpPane(this, true);
 // A custom caret with selection visibility forced on, so search selections stay visible without
 // focus.
 this.htmlPane.setCaret(new VisibleCaret(this));
 this.htmlPane.getCaret().setSelectionVisible(true);
 HoverListener2 hoverListener2 = new HoverListener2(this);
 HoverListener hoverListener = new HoverListener(this);
 IndexPanel indexPanel = null;
 if (isWordnet)
  {
   URL pathFileUrl = new URL(this.baseUrl, decodeString(""));
   DictionaryIndex index = null;
   // Local URLs of that protocol are turned into a file path for the index; any other URL is
   // handed to the index directly.
   if (pathFileUrl.getProtocol().equals(decodeString("")))
     index = new DictionaryIndex
      (Dialogs2.urlToPath(pathFileUrl), false);
    else
     index = new DictionaryIndex(pathFileUrl);
   indexPanel = new IndexPanel(index);
   indexPanel.setMinimumSize(minSize);
   indexPanel.addAnchorListener(new AnchorNavigationListener(this));
   PageLinkListener pageListener = new PageLinkListener(this);
   indexPane.addHyperlinkListener(pageListener);
   sidebarPane.addHyperlinkListener(pageListener);
   indexPane.addHyperlinkListener(hoverListener2);
   sidebarPane.addHyperlinkListener(hoverListener2);
   indexPane.addMouseListener(hoverListener);
   sidebarPane.addMouseListener(hoverListener);
  }
 this.htmlPane.addHyperlinkListener(hoverListener2);
 this.htmlPane.addMouseListener(hoverListener);
 if (isWordnet)
  {
   JScrollPane indexScroll = new JScrollPane(indexPane);
   this.tabs.add(decodeString(""), indexScroll);
   JScrollPane sidebarScroll = new JScrollPane(sidebarPane);
   this.tabs.add(decodeString(""), sidebarScroll);
   this.tabs.add(decodeString(""), indexPanel);
   this.splitPane.setLeftComponent(this.tabs);
  }
 JScrollPane scrollPane = new JScrollPane(this.htmlPane);
 if (isWordnet)
   this.splitPane.setRightComponent(scrollPane);
  else
    getContentPane().add(scrollPane);
 Dimension screenSize = getToolkit().getScreenSize();
 // The window takes three quarters of the screen width and two thirds of its height, e.g. 1440 by
 // 720 on a 1920 by 1080 screen.
 setSize(screenSize.width * 3 / 4, screenSize.height * 2 / 3);
 if (isWordnet)
  {
   // Divider at 3/16 of screen width, a quarter of the window width: 360 pixels on a 1920-wide
   // screen.
   this.splitPane.setDividerLocation(screenSize.width * 3 / 16);
   HelpPane.loadEntryOf(indexPane, new URL
    (this.baseUrl, decodeString("")), null, false, false, false, -1);
   HelpPane.loadEntryOf(sidebarPane, new URL
    (this.baseUrl, decodeString("")), null, false, false, false, -1);
  }
 JPanel statusContainer = new JPanel(false);
 statusContainer.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
 this.statusLabel = new JLabel(" ");
 // The rollover button wrapping the status label is only added when window opacity is supported;
 // its clicks go to actionPerformed.
 if (Dialogs2.isWindowOpacitySupported())
  {
   AbstractButton helpButton = Dialogs2.createRolloverButton(this.statusLabel);
   helpButton.addActionListener(this);
   statusContainer.add(helpButton);
  }
 statusContainer.add(this.statusLabel);
 getContentPane().add(statusContainer, decodeString(""));
 this.homeUrl = homeUrlArg;
 // The initial load is queued on the event thread, so it runs only after the constructor has
 // finished and every field, including homeUrl, is set.
 SwingUtilities.invokeLater(new LoadUrlTask(this));
}

/**
 * Returns null for events whose source is not a HelpPane, so callers must check.
 */
static HelpPane editorOf(EventObject eventArg)
{
 if (eventArg.getSource() instanceof HelpPane)
   return (HelpPane)eventArg.getSource();
  else
   return null;
}

/**
 * Highlights every match of the search terms in all editors without moving the caret or selection.
 */
public boolean highlightAll(boolean visibleArg)
{
 return
  searchText(true, false, false, visibleArg, false);
}

// Depth of the editor showing the given document, or -1 if none does
static int indexOfDocument(Component componentArg, Document docArg)
{
 // Only editors add to the depth; plain containers between them are passed through, so an editor
 // holding another editor that shows the document yields 1.
 boolean documentFound = false;
 if (componentArg instanceof JEditorPane)
  {
   documentFound = true;
   Document pageDoc = ((JEditorPane)componentArg).getDocument();
   if (docArg.equals(pageDoc))
     return 0;
  }
 if (componentArg instanceof Container)
  {
   Container container = (Container)componentArg;
   int componentCount = container.getComponentCount();
   for (int k = 0; k < componentCount; ++k)
    {
     Component component = container.getComponent(k);
     int subIndex = indexOfDocument(component, docArg);
     if (subIndex >= 0)
       return subIndex + (documentFound ? 1 : 0);
    }
   return -1;
  }
  else
  return -1;
}

/**
 * Depth-first, parent before children, so the starting pane itself is always first in the list.
 */
private static void collectEditors(Component componentArg, ArrayList listArg)
{
 if (componentArg instanceof JEditorPane)
  {
   listArg.add(componentArg);
   JEditorPane paneObj = (JEditorPane)componentArg;
  }
 if (componentArg instanceof Container)
  {
   Container container = (Container)componentArg;
   int componentCount = container.getComponentCount();
   for (int k = 0; k < componentCount; ++k)
    {
     Component component = container.getComponent(k);
     collectEditors(component, listArg);
    }
   return;
  }
}

/**
 * A focused pane with a selection wins at once; otherwise the last pane in walk order that has a
 * selection is copied, and nothing happens if none does.
 */
void copySelection()
{
 ArrayList editorList = new ArrayList();
 collectEditors(htmlPane, editorList);
 Iterator iterator = editorList.iterator();
 JTextComponent selectionAnchor = null;
 Component focusOwner = null;
 if (focusOwnerMethod != null)
  {
   try
    {
     focusOwner = (Component)focusOwnerMethod.invoke(this, noArgs);
    }
   catch (Throwable throwable)
    {
    }
  }
 while (iterator.hasNext())
  {
   JTextComponent pane = (JEditorPane)iterator.next();
   boolean selectionExists =
    pane.getSelectionStart() < pane.getSelectionEnd();
   if (pane.equals(focusOwner) && selectionExists)
    {
     pane.copy();
     return;
    }
   if (selectionExists)
     selectionAnchor = pane;
  }
 if (selectionAnchor != null)
   selectionAnchor.copy();
}

/**
 * Picks a target by priority: the focused pane, else the last pane with a selection, else the last
 * with the caret past offset 0, else the last pane visited.
 */
void selectAllText()
{
 ArrayList editorList = new ArrayList();
 collectEditors(this.htmlPane, editorList);
 Iterator iterator = editorList.iterator();
 JTextComponent textWithSelection = null;
 JTextComponent textWithCaret = null;
 JTextComponent paneObj = null;
 Component focusOwner = null;
 if (focusOwnerMethod != null)
  {
   try
    {
     focusOwner = (Component)focusOwnerMethod.invoke(this, noArgs);
    }
   catch (Throwable throwable)
    {
    }
  }
 while (iterator.hasNext())
  {
   JTextComponent pane = (JEditorPane)iterator.next();
   if (pane.equals(focusOwner))
    {
     pane.selectAll();
     Dialogs2.isComponentFocused(pane);
     return;
    }
   boolean selectionExists = pane.getSelectionStart() < pane.getSelectionEnd();
   boolean caretExists = pane.getCaretPosition() > 0;
   if (selectionExists)
     textWithSelection = pane;
   if (caretExists)
     textWithCaret = pane;
   paneObj = pane;
  }
 JTextComponent textObj = paneObj;
 if (textWithCaret != null)
   textObj = textWithCaret;
 if (textWithSelection != null)
   textObj = textWithSelection;
 textObj.selectAll();
 Dialogs2.isComponentFocused(textObj);
}

/**
 * Every editor is searched, so with highlighting on all of them are recolored even though only one
 * result is returned.
 */
public boolean searchText
 (boolean boundMatchArg, boolean matchCaseArg, boolean bestMatchArg,
  boolean highlightArg, boolean scrollArg)
{
 this.lastFound = null;
 ArrayList editorList = new ArrayList();
 collectEditors(this.htmlPane, editorList);
 Iterator iterator = editorList.iterator();
 int selectionMatch = -1;
 int caretMatch = -1;
 int focusMatch = -1;
 int anyMatch = -1;
 JEditorPane selectionPane = null;
 JEditorPane caretPane = null;
 JEditorPane focusPane = null;
 JEditorPane anyPane = null;
 Component focusOwner = null;
 if (focusOwnerMethod != null)
  {
   try
    {
     focusOwner = (Component)focusOwnerMethod.invoke(this, noArgs);
    }
   catch (Throwable throwable)
    {
    }
  }
 while (iterator.hasNext())
  {
   JEditorPane pane = (JEditorPane)iterator.next();
   boolean isFocused = pane.equals(focusOwner);
   boolean textSelected = pane.getSelectionStart() < pane.getSelectionEnd();
   boolean textHasCaret = pane.getCaretPosition() > 0;
   // searchPane is called for each pane before its result is classified, so highlight side effects
   // happen regardless of which pane wins.
   int match = searchPane
    (pane, boundMatchArg, matchCaseArg, bestMatchArg, highlightArg);
   if (match != -1 && isFocused)
    {
     focusMatch = match;
     focusPane = pane;
    }
   if (match != -1 && textSelected)
    {
     selectionMatch = match;
     selectionPane = pane;
    }
   if (match != -1 && textHasCaret)
    {
     caretMatch = match;
     caretPane = pane;
    }
   if (match != -1)
    {
     anyMatch = match;
     anyPane = pane;
    }
  }
 // Prefer the focused pane, then one with a selection, then one with a caret
 int finalMatch = anyMatch;
 JEditorPane finalPane = anyPane;
 if (caretMatch >= 0)
  {
   finalMatch = caretMatch;
   finalPane = caretPane;
  }
 if (selectionMatch >= 0)
  {
   finalMatch = selectionMatch;
   finalPane = selectionPane;
  }
 if (focusMatch >= 0)
  {
   finalMatch = focusMatch;
   finalPane = focusPane;
  }
 if (!scrollArg || finalMatch == -1)
   return (finalMatch != -1);
 // The selection spans the first term's length even when the match came from a later term.
 if (this.searchTerms != null && this.searchTerms.length != 0)
  {
   finalPane.setCaretPosition(finalMatch);
   finalPane.moveCaretPosition
    (finalMatch + this.searchTerms[0].length());
   Dialogs2.isComponentFocused(finalPane);
  }
 return (finalMatch != -1);
}

// Returns the first match after the caret, else the first match found, or -1
public int searchPane
 (JEditorPane paneArg, boolean boundMatchArg, boolean matchCaseArg,
  boolean bestMatchArg, boolean highlightArg)
{
 // Only DefaultStyledDocument supports the attribute changes below; any other document reports no
 // match.
 Document doc = paneArg.getDocument();
 if (!(doc instanceof DefaultStyledDocument))
   return -1;
 int docLength = doc.getLength();
 SimpleAttributeSet commandAttr = new SimpleAttributeSet();
 // Existing highlights are cleared to white before the term check, so a call with no terms still
 // wipes earlier highlighting.
 if (highlightArg)
  {
   StyleConstants.setBackground(commandAttr, Color.white);
   try
    {
     ((DefaultStyledDocument)doc).setCharacterAttributes
      (0, docLength, commandAttr, false);
    }
   catch (NullPointerException npe)
    {
    }
  }
 if (this.searchTerms == null || this.searchTerms.length == 0)
   return -1;
 int initialCaretPos = paneArg.getCaretPosition();
 int bestUnmatchedPos = -1;
 int bestMatchedPos = -1;
 String text = null;
 try
  {
   text = doc.getText(0, docLength);
  }
 catch (BadLocationException exception)
  {
   return -1;
  }
 // Only the document text is lowered; terms are compared as stored, so a case-insensitive search
 // matches only lower-case terms.
 if (!matchCaseArg)
   text = text.toLowerCase();
 for (int k = 0; k < this.searchTerms.length; ++k)
  {
   StyleConstants.setBackground
    (commandAttr, highlightColors[k % highlightColors.length]);
   String queryTerm = this.searchTerms[k];
   boolean alreadyWrapped = false;
   boolean usedHighlight = false;
   if (boundMatchArg && queryTerm.endsWith(""))
    {
     queryTerm = queryTerm.substring(0, queryTerm.length() - 1);
     usedHighlight = true;
    }
   int termLength = queryTerm.length();
   int startIndex = -1;
   // Forward search starts at 0 when highlighting and at the caret otherwise; backward search
   // starts at the end when highlighting, or termLength + 1 before the caret, e.g. caret 50 and
   // length 4 give 45.
   if (!bestMatchArg)
     startIndex = highlightArg ? 0 : initialCaretPos;
    else 
    {
     startIndex = highlightArg
      ? docLength - 1 : initialCaretPos - termLength - 1;
    }
   int matchStart = -1;
   do
    {
     boolean searchNext = false;
     if (!bestMatchArg)
      {
       if (startIndex < docLength)
         matchStart = text.indexOf
          (queryTerm, startIndex);
        else
         matchStart = -1;
       if (matchStart < 0)
        {
         // Wrap around once unless every match is being highlighted
         if (!highlightArg && !alreadyWrapped)
          {
           // Setting matchStart to -termLength makes the step below restart at index 0 on the next
           // pass.
           matchStart = -termLength;
           alreadyWrapped = true;
           searchNext = true;
          }
         else
          break;
        }
      }
     else 
      {
       if (startIndex >= 0)
         matchStart = text.lastIndexOf
          (queryTerm, startIndex);
        else
         matchStart = -1;
       if (matchStart < 0)
        {
         if (!highlightArg && !alreadyWrapped)
          {
           // With docLength 100 and length 4 the step below resumes the backward search at 97,
           // from the end.
           matchStart = docLength + 1;
           alreadyWrapped = true;
           searchNext = true;
          }
         else
          break;
        }
      }
     if (!searchNext)
      {
       boolean validMatch = true;
       // A match is rejected when preceded by a letter, digit or one of + - / _ . so only whole
       // tokens count.
       if (boundMatchArg && matchStart > 0)
        {
         char ch = text.charAt(matchStart - 1);
         if (Character.isLetterOrDigit(ch) ||
             ch == '+' ||
             ch == '-' ||
             ch == '/' ||
             ch == '_' ||
             ch == '.')
          {
           validMatch = false;
          }
        }
       // The trailing check allows a following period, so a term at a sentence end still matches;
       // it is skipped when the term's last character was stripped above.
       if (boundMatchArg && !usedHighlight &&
           matchStart + termLength < docLength)
        {
         char ch = text.charAt(matchStart + termLength);
         if (Character.isLetterOrDigit(ch) ||
             ch == '+' ||
             ch == '-' ||
             ch == '/' ||
             ch == '_')
          {
           validMatch = false;
          }
        }
       if (!validMatch)
         searchNext = true;
      }
     if (!searchNext)
      {
       // bestUnmatchedPos keeps the first match strictly after the caret and bestMatchedPos the
       // first match at all; both carry across terms, so the earliest term to set them wins.
       if (matchStart > initialCaretPos && bestUnmatchedPos == -1)
         bestUnmatchedPos = matchStart;
       if (bestMatchedPos == -1)
         bestMatchedPos = matchStart;
       // Without highlighting the first valid match ends this term's loop; with it, every match is
       // colored and the scan continues.
       if (!highlightArg)
         break;
       ((DefaultStyledDocument)doc).setCharacterAttributes
        (matchStart, termLength, commandAttr, false);
      }
     if (!bestMatchArg)
       startIndex = matchStart + termLength;
      else 
       startIndex = matchStart - termLength;
    }
   while (true);
  }
 // When nothing lies after the caret, the first match found, possibly before the caret, is
 // returned instead.
 if (bestUnmatchedPos == -1)
   bestUnmatchedPos = bestMatchedPos;
 return bestUnmatchedPos;
}

/**
 * Each command is compared in turn; an unknown command falls through to a message dialog.
 */
public void actionPerformed(ActionEvent eventArg)
{
 String actionName = eventArg.getActionCommand();
 if (actionName.equals
   (decodeString("")))
  {
   setVisible(false);
  }
 else 
  if (actionName.equals
    (decodeString("")))
   {
    openFileChooser();
   }
  else 
   if (actionName.equals
     (decodeString("")))
    {
     SwingUtilities.invokeLater(new UpdateStateTask(this));
    }
  else 
   if (actionName.equals
     (decodeString("")))
    {
     SwingUtilities.invokeLater(new ResetStateTask(this));
    }
  else 
   if (actionName.equals
     (decodeString("")))
    {
     showFindDialog();
    }
  else 
   if (actionName.equals
     (decodeString("")))
    {
     repaint();
    }
  else 
   if (actionName.equals
     (decodeString("")))
    {
     htmlPane.reload();
    }
  else 
   if (actionName.equals
     (decodeString("")))
    {
     // The source must be an AbstractButton; its selected state is passed on to Dialogs2.
     boolean isSelected = ((AbstractButton)eventArg.getSource()).isSelected();
     Dialogs2.ensureVisibleAndFront(this, isSelected);
    }
  else 
    Dialogs2.showMessage
     (decodeString(""));
}

private void openFileChooser()
{
 // Built once and reused, so the filter and OpenFileListener are attached only a single time.
 if (this.fileChooser == null)
  {
   this.fileChooser = new FileChooser
    (0, this, decodeString(""), 0);
   ExtensionListFilter filter = new ExtensionListFilter
    (decodeString(""));
   this.fileChooser.addChoosableFileFilter(filter);
   this.fileChooser.setFileFilter(filter);
   this.fileChooser.initFilterField();
   this.fileChooser.addActionListener(new OpenFileListener(this));
  }
 this.fileChooser.setDialogVisible(true);
}

public void showFindDialog()
{
 // The dialog is built on first use and then kept, so the field and check boxes keep their values
 // between openings.
 if (this.findDialog == null)
  {
   this.findDialog = new CenteredDialog(this, decodeString(""));
   GBLPanel panel = new GBLPanel();
   this.findDialog.getContentPane().add(panel, decodeString(""));
   panel.addLabel(decodeString(""), 33280);
   this.findField = new JTextField(20);
   panel.add(this.findField, 33419);
   this.matchCaseBox = new JCheckBox(decodeString(""));
   panel.add(this.matchCaseBox, 33803);
   this.wrapBox = new JCheckBox(decodeString(""));
   panel.add(this.wrapBox, 33803);
   panel.add(new JPanel(false), 1055);
   panel.addButtonPanel
    (decodeString(""),
     decodeString(""),
     513, new FindActionListener(this));
   panel.finish();
   this.findDialog.pack();
   this.findDialog.setLocationRelativeTo(this);
  } 
 this.findDialog.setVisible(true);
}

public boolean navigateTo(URL urlArg)
{
 // A null URL loads nothing and is reported as success.
 if (urlArg == null)
   return true;
 return HelpPane.loadEntryOf(htmlPane, urlArg, null, true, false, false, -1);
}

public boolean showHomePage()
{
 return navigateTo(this.homeUrl);
}

/**
 * Same as navigateTo except that the fifth flag passed to loadEntryOf is true.
 */
public boolean navigateNoHistory(URL urlArg)
{
 if (urlArg == null)
   return true;
 return HelpPane.loadEntryOf(htmlPane, urlArg, null, true, true, false, -1);
}

/**
 * Returns the start offset of the first A tag whose NAME equals the anchor exactly, or -1 when
 * none does.
 */
public static int findAnchorOffset(HTMLDocument docArg, String anchorArg)
{
 HTMLDocument.Iterator iterator = docArg.getIterator(HTML.Tag.A);
 while (iterator.isValid())
  {
   AttributeSet attrs = iterator.getAttributes();
   String nameValue = (String)attrs.getAttribute(HTML.Attribute.NAME);
   if (nameValue != null && nameValue.equals(anchorArg))
     return iterator.getStartOffset();
   iterator.next();
  }
 return -1;
}

/**
 * If no FRAME element carries the name, the iterator runs out and the method returns null.
 */
static Element findFrameElement(HTMLDocument docArg, String frameNameArg)
{
 ElementIterator elementIter = new ElementIterator(docArg);
 Element elem = null;
 while ((elem = elementIter.next()) != null)
  {
   AttributeSet attrs = elem.getAttributes();
   if (hasTag(attrs, HTML.Tag.FRAME))
    {
     String nameValue =
      (String)attrs.getAttribute(HTML.Attribute.NAME);
     if (nameValue != null && nameValue.equals(frameNameArg))
      {
       break;
      }
    }
  }
 return elem;
}

private static boolean hasTag(AttributeSet attrsArg, HTML.Tag tagArg)
{
 Object tagObj = attrsArg.getAttribute(StyleConstants.NameAttribute);
 // Identity comparison works because HTML.Tag values are shared constants.
 if ((tagObj instanceof HTML.Tag) && ((HTML.Tag)tagObj) == tagArg)
   return true;
 return false;
}

/**
 * Requires the sidebar layout; without a base URL tabs is null, and an unknown title gives index
 * -1, which clears the tab selection.
 */
public void selectTab()
{
 this.tabs.setSelectedIndex
  (this.tabs.indexOfTab(decodeString("")));
}

public void setSidebarShown(boolean shownArg)
{
 if (this.splitPane == null || shownArg == this.sidebarShown)
   return;
 // Hiding moves the divider to 0; showing uses a proportional 0.25, which only takes effect once
 // the split pane has a size on screen.
 if (!shownArg)
   this.splitPane.setDividerLocation(0);
  else
   this.splitPane.setDividerLocation(0.25);
 this.sidebarShown = shownArg;
}

public void setVisible(boolean visibleArg)
{
 // The MainFrame item list follows visibility: added when shown, removed when hidden.
 super.setVisible(visibleArg);
 if (visibleArg)
   MainFrame.getInstance2().addNewItem
    (decodeString("") + title +
     "",
     "" + title + "", this);
  else
   MainFrame.getInstance2().removeItem(this);
}

void showUrlStatus(URL urlArg)
{
 this.statusLabel.setText(urlArg.toString());
}

void clearStatus()
{
 this.statusLabel.setText(" ");
}

public void addNotify()
{
 // The icon is set only after super.addNotify has created the native window, and only when an icon
 // file name was given.
 super.addNotify();
 if (PlatformInfo.isTypeOne() && this.iconFile != null)
   W32Native.setIcon(this, new File(MainFrame.getAppDir(), this.iconFile).getAbsolutePath());
}

 /**
  * Turns the checked ClassNotFoundException into an error so it can be used inside static
  * initializer expressions.
  */
 static Class loadClass(String nameArg)
{
 try
  {
   return Class.forName(nameArg);
  }
 catch (ClassNotFoundException exception)
  {
   throw new NoClassDefFoundError(exception.getMessage());
  }
}

 // Decodes an encoded string literal with a repeating five-value XOR key
 private static String decodeString(String strArg)
{
 // toCharArray gives a fresh array, so the argument is left untouched; applying the method twice
 // returns the input, since XOR undoes itself, and position 6 (6 % 5 = 1) uses key 8.
 char[] chars = strArg.toCharArray();
 int len = chars.length;
 for (int j = 0; j < len; ++j)
  {
   int key = 0;
   switch (j % 5)
    {
     case 0: { key = 5; break; }
     case 1: { key = 8; break; }
     case 2: { key = 127; break; }
     case 3: { key = 113; break; }
     default: { key = 122; }
    }
   chars[j] ^= key;
  }
 return new String(chars);
}

}
