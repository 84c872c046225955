/*
 * Shows streamed text output in an InputTextBuffer view below a small toolbar, with a context menu
 * and keyboard shortcuts that share one MainMenuListener. Text arrives through write, writeBytes
 * or writeChars, which split it at '\n', '\r' or "\r\n" (even when that pair is split across
 * calls), keep any unterminated tail in lineBuffer and pass each finished line to
 * appendTextInternal. Before each insert, trimLines drops leading entries so the view stays
 * bounded, while topLine and pinned track the entry that selectNext starts scanning from. The
 * Resource and ProgressCallback methods refresh, save or reset the view.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import app.core.AbstractTextBuffer;
import app.core.InputTextBuffer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ConsolePanel extends JPanel implements Resource,ProgressCallback
{
  private InputTextBuffer   view;
  private JButton             runButton;
  private boolean             enabled;
  private ToolButton   toggleButton;
  private int                 maxLines  = 1000;
  private int                 keepLines = 100;
  private int                 topLine   = 0;
  private  String title;

  public static final int MODE_APPEND=1,MODE_SCROLL=2;
  private boolean pinned;
  
  /**
   * Builds the same toolbar, view and menus as the title-only constructor; title is what getTitle
   * returns.
   */
  public ConsolePanel(int mode1, int mode2, String title)
  {
    this.title = title;
    buildUI();
  }

  public ConsolePanel(String title)
  {
    this.title = title;    
    buildUI();
  }

  /**
   * Both constructors call this before anything else, because view, runButton and toggleButton are
   * assigned only here and are used without null checks elsewhere.
   */
  private void buildUI() {
	// Border layout holding the toolbar and the text view
	setLayout(new BorderLayout());

	// One listener instance, bound to this panel, serves the toolbar buttons, the keyboard
	// shortcuts and the popup menu items below.
	MainMenuListener l = new MainMenuListener(this);

	GBLPanel toolBar = new GBLPanel();
	// runButton is kept in a field so that setRunEnabled can toggle it later.
	runButton = toolBar.addButton(xorString( ""), 37379, l);
	runButton.setDefaultCapable(false);
	runButton.setEnabled(false);
	
	toolBar.addButton(xorString( ""), 36867, l).setDefaultCapable(false);
	toolBar.addButton(xorString( ""), 36883, l).setDefaultCapable(false);
	
	toolBar.finish();

	add(toolBar, xorString( ""));
	view = new InputTextBuffer();
	add(view, xorString( ""));

	Settings.getSettingsInstance().addListener(this);
	
	// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these shortcuts fire while focus is anywhere inside
	// the panel, including the text view, and not only on the panel itself.
	registerKeyboardAction(l, xorString( ""),KeyStroke.getKeyStroke('C', Dialogs2.menuShortcutMask),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	
	registerKeyboardAction(l, xorString( ""),KeyStroke.getKeyStroke(KeyEvent.VK_F9,0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	// F9 and Shift+F9 are registered separately because a KeyStroke matches its modifiers exactly.
	registerKeyboardAction(l, xorString( ""),KeyStroke.getKeyStroke(KeyEvent.VK_F9,ActionEvent.SHIFT_MASK),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	registerKeyboardAction(l, xorString( ""),KeyStroke.getKeyStroke('Q', Dialogs2.menuShortcutMask),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	
	registerKeyboardAction(l,xorString( ""), KeyStroke.getKeyStroke('P',Dialogs2.menuShortcutMask),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);	
	
	MnemonicMenu eamodeitems=new MnemonicMenu(xorString( ""), null);
	// At most one of these two platform-specific items is added, while the item after the if-chain
	// is added on every platform.
	if(PlatformInfo.isKnownType()) eamodeitems.addItem(xorString( ""),l);
	else if(PlatformInfo.isTypeOne()) eamodeitems.addItem(xorString( ""),l);
	eamodeitems.addItem(xorString( ""),l);

	// toggleButton is assigned inside this array initializer, and it must be set before
	// setRunEnabled below dereferences it.
	view.setPopupMenu(new ContextMenu(
			new Object[]{"", 
					xorString(""), 
					xorString(""),null,
			xorString(""),xorString(""),
			null,new MnemonicMenu(xorString(""),xorString(""),l),
			eamodeitems,
			null,new MnemonicMenu(xorString(""),xorString(""),l),
			null,toggleButton = new ToolButton(xorString(""), 'Q' + '\0')},l));
	
	// Brings the enabled field, runButton and toggleButton into the same disabled state at
	// startup.
	setRunEnabled(false);
}

  @Override
public void requestFocus()
  {
    view.focus();
  }
  
  public void loadFile(File f, String encoding)
  {
    // Hands the file and its encoding name straight to the view, which does the reading.
    view.setSource(f, encoding);
  }

  private void appendBuffer(StringBuffer b,int flags)
  {
    appendBufferInternal(b, flags,true);
  }
  private void appendBufferInternal(StringBuffer b,int modes, boolean underways)
  {
    trimLines();
    int line = view.getEntryCount();
    view.appendLine(b,modes);
    boolean append = (modes & MODE_APPEND) != 0;

    if (underways)
    {
      view.removeLastEntry();
      if (append)
        view.flushBuffer();
    }
    if (append)
      pinned = true;

    if (append || !pinned)
      topLine = line;

    if ((modes & MODE_SCROLL) != 0)
      pinned = false;
  }

  private void appendText(String b,int flags)
  {
    appendTextInternal(b, flags,true);
  }
  /**
   * Trims first, so that line (the entry count after trimming) is the index where the inserted
   * text starts, and topLine stays in the same numbering.
   */
  private void appendTextInternal(String b,int modes, boolean underway)
  {
    trimLines();
    int line = view.getEntryCount();
    view.insertLines(b,modes);
    boolean append = (modes & MODE_APPEND) != 0;

    // With underway set, the last entry is removed right after the insert, and MODE_APPEND also
    // flushes the view; write and writeChars pass false and skip this.
    if (underway)
    {
      view.removeLastEntry();
      if (append)
        view.flushBuffer();
    }
    // MODE_APPEND pins and moves topLine to the new text; without it, topLine moves only while
    // unpinned. MODE_SCROLL unpins afterwards, so with flags 3 topLine moves here, and the next
    // plain insert moves it again.
    if (append)
      pinned = true;

    if (append || !pinned)
      topLine = line;

    if ((modes & MODE_SCROLL) != 0)
      pinned = false;
  }

  /**
   * Removes the view's last entry; write and writeChars call this when a call that completed at
   * least one line ends with unterminated text.
   */
  public void commit()
  {
    view.removeLastEntry();
  }

  // Removes leading lines once the view grows past the line limits
  private void trimLines()
  {
    // With keepLines 100, 150 entries and topLine 30: del = 150 - 50 + 1 = 101, which is capped to
    // topLine, so 30 entries go; entries from topLine on survive this rule.
    int lines = view.getEntryCount();
    int del = 0;
    if (lines > keepLines - 1)
    {
      del = lines - keepLines / 2 + 1;
      if (topLine >= 0 && del > topLine)
        del = topLine;
    }
    // Past maxLines the topLine cap no longer applies: at 1000 entries del = 1000 - 500 + 1 = 501,
    // even if that cuts into text after topLine.
    if (lines > maxLines - 1)
    {
      del = lines - maxLines / 2 + 1;
    }
    if (del > 0)
    {
      view.deleteRange(0, del - 1);
    }
    // Shifts topLine by the number of entries removed so it keeps pointing at the same entry, and
    // clamps it at 0 when the removal went past it.
    topLine-=del;
    if(topLine<0)topLine=0;
  }
  /**
   * Set when the previous chunk ended on '\r', so a '\n' that opens the next chunk is skipped and
   * a "\r\n" split across two calls counts as one break.
   */
  private boolean endsWithCr=false;
  
  // Splits the text into lines; an unterminated tail stays in the line buffer
  public void write(String txt,int flags)
  {
    int offset=0;
    if(endsWithCr)
    {
      if(txt.length()>0 && txt.charAt(offset)=='\n')offset++;
    }
    boolean in_pending_text = false;

    // pendingBreak carries MODE_APPEND onto the first line this call completes; if no line
    // completes, it waits for a later call.
    if ((flags & MODE_APPEND) != 0)
      pendingBreak = true;
    for (;;)
    {
      int nllf = txt.indexOf('\n',offset), nlcr = txt.indexOf('\r',offset);
      // Picks the earlier of the next '\n' and the next '\r', or -1 when neither remains.
      int nl = nllf < 0 || nlcr >= 0 && nlcr < nllf ? nlcr : nllf;
      if (nl < 0)
      {
        if (in_pending_text)
        {
          commit();
          if ((flags & MODE_APPEND) != 0)
            view.flushBuffer();
        }

        // The unterminated tail stays in lineBuffer and becomes the start of the next call's first
        // line.
        lineBuffer.append(txt.substring(offset, txt.length()));
        break;
      }
      in_pending_text = true;
      lineBuffer.append(txt.substring(offset, nl));

      offset = nl + 1;
      endsWithCr=false;
      // A '\r' directly followed by '\n' consumes both, and a '\r' at the very end sets
      // endsWithCr. Tracing "ab\r\ncd" with flags 0: "ab" is appended as one line and offset moves
      // to 4; no break remains, so commit runs and "cd" waits in lineBuffer.
      if (txt.charAt(nl) == '\r')
      {
        if(txt.length()>offset)
        {
          if (txt.charAt(offset)=='\n')
          {
            offset++;
          }
        }
        else endsWithCr=true;
      }
      boolean newlines_remaining = txt.indexOf('\n', offset) != -1;
      int fl = (pendingBreak ? MODE_APPEND : 0);
      // MODE_SCROLL is passed only with a line after which txt holds no further '\n'.
      if ((flags & MODE_SCROLL) != 0 && !newlines_remaining)
        fl += MODE_SCROLL;

      appendTextInternal(lineBuffer.toString(), fl,false);
      pendingBreak = false;

      lineBuffer.setLength(0);
    }
  }
  public void writeBytes(byte[] txt, int offset, int len, int flags)
  {
	  // Decodes with the platform default charset and reuses write, so it shares endsWithCr,
	  // lineBuffer and pendingBreak with the other writers.
	  write(new String(txt, offset, len), flags);
  }
  /**
   * Uses the same line splitting as write, run directly on the array; the loops treat len as the
   * exclusive end index into txt, scanning from offset up to len.
   */
  public void writeChars(char[] txt, int offset, int len, int flags)
  {
    if(endsWithCr)
    {
      if(len>0 && txt[offset]=='\n')offset++;
    }
    boolean in_pending_text = false;

    if ((flags & MODE_APPEND) != 0)
      pendingBreak = true;
    for (;;)
    {
      int nl=-1;
      for(int i=offset;i<len;i++)
      {
        // Testing < ' ' first skips the two comparisons for printable characters, since '\n' and
        // '\r' are both control codes.
        if(txt[i]<' ' && (txt[i]=='\n' || txt[i]=='\r')){nl=i;break;}
      }
      if (nl < 0)
      {
        if (in_pending_text)
        {
          commit();
          if ((flags & MODE_APPEND) != 0)
            view.flushBuffer();
        }

        lineBuffer.append(txt, offset,len-offset);
        break;
      }
      lineBuffer.append(txt, offset, nl-offset);

      offset = nl + 1;
      endsWithCr=false;
      if (txt[nl] == '\r')
      {
        if(txt.length>offset)
        {
          if (txt[offset]=='\n')
          {
            offset++;
          }
        }
        else endsWithCr=true;
      }
      int fl = (pendingBreak ? MODE_APPEND : 0);
      if ((flags & MODE_SCROLL) != 0)
      {
        boolean newlines_remaining=true;
        for(int i=offset;i<len;i++)
        {
          if(txt[i]=='\n')
          {
            newlines_remaining=false;break;
          }
        }
        if(newlines_remaining)fl+=MODE_SCROLL;
      }

      appendTextInternal(lineBuffer.toString(), fl,false);
      in_pending_text=true;
      pendingBreak = false;

      lineBuffer.setLength(0);
    }
  }
  public void close()
  {
    // Resets topLine to 0 and flushes the view; lineBuffer and endsWithCr are left untouched, so a
    // pending unterminated tail is not written here.
    topLine = 0;
    view.flushBuffer();
  }

  /**
   * Scans entries from topLine forward and acts on the first one that resolveAt maps to a
   * WindowHandle: the panel is brought to front and that handle is refreshed. If none is found,
   * the selection is cleared and false is returned.
   */
  public boolean selectNext()
  {
    int count = view.getEntryCount();
    for (int i = topLine; i < count; i++)
    {
      WindowHandle e = view.resolveAt(i);
      if (e != null)
      {
        Dialogs2.bringToFront(this);
        e.refresh(false);
        return true;
      }
    }
    view.clearSelection();
    return false;
  }
  /**
   * Tries only the last entry rather than scanning backwards; an empty view returns false without
   * clearing the selection.
   */
  public boolean selectPrevious()
  {
    int count = view.getEntryCount();
    if (count == 0)
      return false;
    WindowHandle e = view.resolveAt(count - 1);
    if (e != null)
    {
      Dialogs2.bringToFront(this);
      e.refresh(false);
      return true;
    }
    view.clearSelection();
    return false;
  }
  public void clearSelection()
  {
    view.clearSelection();
  }

  public void handleEvent(int i)
  {}

  public void setRunEnabled(boolean en)
  {
    enabled = en;
    runButton.setEnabled(enabled);
    toggleButton.setEnabled(enabled);
  }

  @Override
  public void refresh()
  {
    view.updateView();
  }

  @Override
  public void save()
  {
    view.syncView();
    view.updateView();
  }

  @Override
  public AbstractTextBuffer getDocument()
  {
    return view;
  }

  @Override
  public String getTitle()
  {
    return title;
  }

  @Override
  public void onStart()
  {
    view.commitEdits();
    view.reset();
    view.release();
  }

  @Override
  public void onStop()
  {}

  @Override
  public void onUpdate(int flags, String cmd, String spec)
  {}

  public void setReadOnly(boolean ro)
  {
    view.setEditable(!ro);
  }

  /**
   * Package-level static accessors that expose the private view and enabled state to other classes
   * in app.ui.
   */
  static InputTextBuffer getView(ConsolePanel panel)
  { return panel.view; }

  static boolean isRunEnabled(ConsolePanel panel)
  { return panel.enabled; }

  /**
   * Holds the text of the current line until a break completes it, including across write calls.
   */
  private StringBuffer lineBuffer=new StringBuffer();
  /**
   * Set by MODE_APPEND and cleared once a line has been appended with it.
   */
  private boolean pendingBreak;

  /**
   * XORs each character with one of five key values chosen by its position modulo 5; the length is
   * unchanged, and applying it twice returns the input.
   */
  private static String xorString(String input) {
      char[] data = input.toCharArray();
      int len = data.length;
      for (int i = 0; i < len; i++) {
          data[i] ^= (i % 5 == 0) ? 'a' :
                     (i % 5 == 1) ? 0x1D :
                     (i % 5 == 2) ? 0x28 :
                     (i % 5 == 3) ? 0x4B :
                                     0x24;
      }
      return new String(data);
  }

}
