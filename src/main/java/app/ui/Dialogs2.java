package app.ui;

import app.core.GlyphCache;
import org.apache.oro.text.awk.AwkCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

public class Dialogs2 {

  private static char[] encodeBuffer = new char[16];
  public static final int ENCODING_VALID = 1;
  public static int NO_RESULT = -1;
  public static final int CHECKED_FLAG = 0x10000;
  private static Method sharedInstanceGetter;
  private static Method windowGetter;
  public static final int RESULT_OK = 0;
  public static final int RESULT_NO = 1;
  public static final int RESULT_CANCEL = 2;
  private static Dimension emptyMinSize;
  public static Perl5Compiler expressionParser;
  public static AwkCompiler expressionEvaluator;
  private static String charsetName;
  private static boolean useRawBytes;
  private static char[] byteToCharTable;
  public static int CHARSET_UNSUPPORTED;
  public static int CHARSET_MISMATCH;
  public static int CHARSET_EXCEPTION;
  private static boolean charsetInitialized;
  private static String defaultCharsetName;
  public static byte[] oneByteBuffer;
  public static char[] oneCharBuffer;
  public static int menuShortcutMask;
  private static boolean dialogsEnabled;
  private static Clipboard systemClipboard;
  private static Object lock;
  private static Method windowFocusQuery;
  private static Rectangle viewRect;
  private static Rectangle iconRect;
  private static Rectangle textRect;
  private static Method buttonGapQuery;
  private static ArrayList refreshables;
  private static ArrayList refreshableComponents;
  public static final int ALIGN_LEFT = 1;
  public static final int ALIGN_CENTER = 2;
  public static final int ALIGN_RIGHT = 4;
  private static final int MASK_ALL = ALIGN_LEFT | ALIGN_CENTER | ALIGN_RIGHT;
  private static Method setWindowOpacityMethod;
  private static Method getWindowOpacityMethod;
  private static boolean removeContainerChildren;
  static boolean checkUnreadableDirs;
	private static String[] binaryClassNames;
	private static String[] textMimeTypes;
	private static Method threadStopMethod;
  static Class toolkitClass;
  static Class windowClass;
  static Class abstractButtonClass;
  static Class threadClass;

	static {
    //
    // optional dialog service, looked up reflectively
    try {
      Class dsClass = Class.forName(decryptString(""));
      sharedInstanceGetter = dsClass.getMethod(
        decryptString(""), (Class[])null);
      windowGetter = dsClass.getMethod(
        decryptString(""), (Class[])null);
    }
    catch (Throwable e) { sharedInstanceGetter = null; }
    emptyMinSize = new Dimension(0, 0);
    byteToCharTable = new char[256];
    CHARSET_UNSUPPORTED = 1;
    CHARSET_MISMATCH = 2;
    CHARSET_EXCEPTION = 3;
    oneByteBuffer = new byte[1];
    oneCharBuffer = new char[1];
    menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    dialogsEnabled = true;
    // the clipboard is fetched reflectively; it stays null on failure
    try {
      Method m = ((toolkitClass == null ?
        (toolkitClass = loadClass(
          decryptString(""))) : toolkitClass))
        .getMethod(
        decryptString(""), (Class[])null);
      try {
        systemClipboard = (Clipboard)
          m.invoke(Toolkit.getDefaultToolkit(), (Object[])null);
      }
      catch (Exception e) { ; }
    }
    catch (NoSuchMethodException e) {}
    lock = new Object();
    try {
      Method m = ((windowClass == null ?
        (windowClass = loadClass(
          decryptString(""))) : windowClass))
        .getMethod(decryptString(""), (Class[])null);
      windowFocusQuery = m;
    }
    catch (Throwable e) { ;}
    viewRect = new Rectangle();
    iconRect = new Rectangle();
    textRect = new Rectangle();
    try {
      buttonGapQuery = (abstractButtonClass == null ?
        (abstractButtonClass = loadClass(
          decryptString(""))) : abstractButtonClass)
        .getMethod(decryptString(""),
        (Class[])null);
    }
    catch (Throwable e) {}
    refreshables = new ArrayList();
    refreshableComponents = new ArrayList();
    try {
      setWindowOpacityMethod = null;
      getWindowOpacityMethod = null;
      setWindowOpacityMethod = (windowClass == null ?
        (windowClass = loadClass(
          decryptString(""))) :
        windowClass)
        .getMethod(
        decryptString(""),
        boolean.class);
      getWindowOpacityMethod = (windowClass == null ?
        (windowClass = loadClass(
        decryptString(""))) : windowClass)
        .getMethod(
        decryptString(""),
        (Class[])null);
    }
    catch (Exception e) { }
    removeContainerChildren = System.getProperty(
      decryptString(""))
    .startsWith(
      decryptString(""));
    if (PlatformInfo.isDebug()) {
      checkUnreadableDirs = System.getProperty(
        decryptString(""))
      .equals(
        decryptString(""));
		}
    binaryClassNames = new String[]{
      decryptString(""),
      decryptString(""),
      decryptString(""),
      decryptString(""),
      decryptString(""),
      decryptString(""),
      decryptString("")
		};
		textMimeTypes = new String[] {
      decryptString(""),
		};
    Method stopMethod = null;
    try {
      stopMethod = (threadClass == null ?
        (threadClass = loadClass(
        decryptString("")))
        : threadClass)
        .getMethod(decryptString(""),
        (Class[])null);
    }
    catch (Exception e) {stopMethod= null;}
    threadStopMethod = stopMethod;
  }
  public static StringBuffer
  joinWithSpaces(List args) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < args.size(); ++i) {
      if (i > 0)
        sb.append(" ");
      sb.append((Object)args.get(i));
    }
    return sb;
  }
  public static String[]
  toStringArray(List args) {
    String[] result = new String[args.size()];
    for (int i = 0; i < result.length; ++i)
      result[i] = args.get(i).toString();
    return result;
  }
  public static String[]
  splitOnWhitespace(String s) {
    StringTokenizer st = new StringTokenizer(s);
    int cnt = st.countTokens();
    String[] result = new String[cnt];
    for (int i = 0; i < cnt; i++)
      result[i] = st.nextToken();
    return result;
  }
  public static String[]
  splitOnNewlines(String s) {
    StringTokenizer st = new StringTokenizer(s, "\n");
    int cnt = st.countTokens();
    String[] result = new String[cnt];
    for (int i = 0; i < cnt; i++)
      result[i] = st.nextToken();
    return result;
  }
  public static void sleepMillis(int millis) {
    try {
      Thread.currentThread().sleep(millis);
    }
    catch (InterruptedException e) { }
  }
  public static int
  parseIntAt(String s, int start, SizeRecord info) {
    int pos = start;
    int startOff = pos;
    int length = s.length();
    if (pos >= length)
      return -1;
    info.count = 0;
    info.stamp = 0L;
    boolean hyphen = false;
    if (s.charAt(pos) == '-') {
      hyphen = true;
      ++pos;
    }
    while (pos < length ) {
      char c = s.charAt(pos);
      if (c >= '0' && c <= '9') {
        info.count = info.count*10 + c - '0';
        info.stamp = info.stamp*10 + c - '0';
        pos++;
      }
      else
        break;
    }
    if (pos == startOff)
      return -1;
    if (hyphen) {
      info.count = -info.count;
      info.stamp = -info.stamp;
    }
    return pos;
  }
  public static int
  parseIntList(String s, int start, IndexHolder info) {
    int initSize = 50;
    int x = initSize;
    int values[] = new int[initSize];
    int count = 0;
    int length = s.length();
    int pos = start;
    if (pos >= length)
      return -1;
    SizeRecord holder = new SizeRecord();
    while (pos < length && s.charAt(pos) == ' ') {
      pos = parseIntAt(s, pos+1, holder);
      if (pos < 0)
        return -1;
      if (count >= x) {
        x *= 2;

        int newValues[] = new int[x];
        System.arraycopy(values, 0, newValues, 0, values.length);
        values = newValues;
      }
      values[count++] = holder.count;
    }
    int result[] = new int[count];
    System.arraycopy(values, 0, result, 0, count);
    info.indices = result;

    return pos;
  }
  public static String
  escapeString(String s) {
    return escapeChars(s, true);
  }
  public static String
  escapeChars(String s, boolean escapeSpecial) {
    StringBuffer buff = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); ++i) {
      char c = s.charAt(i);
      if (c == '\\')
        buff.append(decryptString(""));
      else if ((c >= 32 && c < 128) ||
        (!escapeSpecial &&
          (c == '\n' || c == '\r' || c == '\t')))
        buff.append(c);
      else {
        if (c >= 256) {
          buff.append(decryptString(""));
          String hexStr = Integer.toHexString(c);
          int leadingZeroes = 4-hexStr.length();
          for (int nz = 0; nz < leadingZeroes; ++nz)
            buff.append('0');
          buff.append(hexStr);
        }
        else {
          buff.append('\\');
          buff.append((char)('0' + ((c & 0300) >> 6)));
          buff.append((char)('0' + ((c & 070) >> 3)));
          buff.append((char)('0' + ((c & 07) >> 0)));
        }
      }
    }
    return new String(buff);
  }
  //
  // reverses the escaping over [start, end): a doubled backslash,
  // backslash-u with four hex digits, or three octal digits
  public static String
  unescapeRange(String s, int start, int end) {
    StringBuffer result = new StringBuffer(end-start);
    for (int i= start; i < end; ++i) {
      if (s.charAt(i) != '\\') {
        result.append(s.charAt(i));
        continue;
      }
      if (++i >= end)
        break;
      if (s.charAt(i) == '\\')
        result.append('\\');
      else if (s.charAt(i) == 'u') {
        if (i + 5 <= end) {
          try {
            result.append((char)Integer.parseInt(s.substring(i+1, i+5), 16));
          }
          catch (NumberFormatException nfe) { }
          i += 4;
        }
      }
      else {
        if (i + 2 < end) {
          int f = (s.charAt(i)-'0') << 6;
          result.append(
            (char)(f +
            (((s.charAt(++i)-'0') << 3) + (s.charAt(++i)-'0'))));
        }
      }
    }
    return new String(result);
  }
  public static String
  joinTabSeparated(String[] s) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < s.length; ++i) {
      if (i > 0)
        buff.append("\t");
      buff.append(escapeString(s[i]));
    }
    return new String(buff);
  }
  public static String
  joinTabSeparatedEscaped(List list) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < list.size(); ++i) {
      if (i > 0)
        buff.append("\t");
      buff.append(escapeString((String)list.get(i)));
    }
    return new String(buff);
  }
  public static String[]
  splitTabs(String s) {
    return splitTabsUnescaped(s, 0, s.length());
  }
  //
  // start and end are character offsets, and end is exclusive (normal
  // java convention)
  public static String[]
  splitTabsUnescaped(String s, int start, int end) {
    int cnt = 1;

    // one more field than the number of tab separators found
    for (int i = start; i < end; ++i) {
      if (s.charAt(i)== '\t')
        cnt++;
    }
    String[] result = new String[cnt];
    int endFieldPos;
    int which = 0;
    boolean done = false;
    while (!done) {
      endFieldPos = s.indexOf('\t', start);

      if (endFieldPos == -1 || endFieldPos >= end) {
        endFieldPos = end;
        done = true;
      }

      result[which++] = unescapeRange(s, start, endFieldPos);
      // next field starts after the tab
      start = endFieldPos + 1;
    }

    return result;
  }
  public static String
  joinTabs(String[] s) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < s.length; ++i) {
      if (i > 0)
        buff.append("\t");
      buff.append(s[i]);
    }
    return new String(buff);
  }
  //
  // start and end are character offsets, and end is exclusive (normal
  // java convention)
  public static String[]
  splitTabsRange(String s, int start, int end) {
    int cnt = 1;

    // one more field than the number of tab separators found
    for (int i = start; i < end; ++i) {
      if (s.charAt(i)== '\t')
        cnt++;
    }
    String[] result = new String[cnt];
    int endFieldPos;
    int which = 0;
    boolean done = false;
    while (!done) {
      endFieldPos = s.indexOf('\t', start);

      if (endFieldPos == -1 || endFieldPos >= end) {
        endFieldPos = end;
        done = true;
      }

      result[which++] = s.substring(start, endFieldPos);
      start = endFieldPos + 1;
    }

    return result;
  }
  public static void
  selectButtonByText(ButtonGroup group, String text) {
    for (Enumeration e = group.getElements(); e.hasMoreElements();) {
      AbstractButton ab = (AbstractButton)e.nextElement();
      if (ab.getText().equals(text)) {
        ab.setSelected(true);
        break;
      }
    }
  }
  public static void
  setGroupEnabled(ButtonGroup group, boolean enabled) {
    for (Enumeration e = group.getElements();
        e.hasMoreElements();) {
      AbstractButton ab = (AbstractButton)e.nextElement();
      ab.setEnabled(enabled);
    }
  }
  public static void
  selectButtonByName(ButtonGroup group, String name) {
    for (Enumeration e = group.getElements(); e.hasMoreElements();) {
      AbstractButton ab = (AbstractButton)e.nextElement();
      if (ab.getName().equals(name)) {
        ab.setSelected(true);
        break;
      }
    }
  }
  public static void
  closeReader(Reader r) {
    if (null == r)
      return;
    try {
      r.close();
    }
    catch (IOException e) {
      showIoError(e);
    }
  }
  public static void
  closeWriter(Writer w) {
    if (null == w)
      return;
    try {
      w.close();
    }
    catch (IOException e) {
      showIoError(e);
    }
  }
  public static void
  closeOutputStream(OutputStream os) {
    if (null == os)
      return;
    try {
      os.close();
    }
    catch (IOException e) {
      showIoError(e);
    }
  }
  public static void
  closeInputStream(InputStream is) {
    if (null == is)
      return;
    try {
      is.close();
    }
    catch (IOException e) {
      showIoError(e);
    }
  }
  public static void
  closeRandomAccessFile(RandomAccessFile f) {
    if (null == f)
      return;
    try {
      f.close();
    }
    catch (IOException e) {
      showIoError(e);
    }
  }
  private static void
  showIoError(IOException ioe) {
    showWarningIn(MainFrame.getInstance2(),
      decryptString("")+ioe.getMessage()+
      decryptString("")+
      decryptString(""));
  }
  public static String
  encodeInt4Chars(int i) {
    for (int o = 3; o >= 0; --o) {
      encodeBuffer[o] = (char)(' ' + (i & 077));
      i >>= 6;
    }
    return new String(encodeBuffer, 0, 4);
  }
  public static void
  encodeIntChars(int i, char[] buff, int offset) {
    encodeIntCharsN(i, buff, offset, 4);
  }
  public static void
  encodeIntCharsN(int i, char[] buff, int offset, int N) {
    for (int o = N-1; o >= 0; --o) {
      buff[o+offset] = (char)(' ' + (i & 077));
      i >>= 6;
    }
  }
  public static String
  encodeFourInts(int i1, int i2, int i3, int i4) {
    encodeIntChars(i1, encodeBuffer, 0);
    encodeIntChars(i2, encodeBuffer, 4);
    encodeIntChars(i3, encodeBuffer, 8);
    encodeIntChars(i4, encodeBuffer, 12);
    return new String(encodeBuffer, 0, 16);
  }
  public static int
  decodeInt(String s, int offset) {
    return decodeIntRange(s, offset, 4);
  }
  public static int
  decodeIntRange(String s, int offset, int N) {
    int result = 0;
    for (int i = 0; i < N; ++i)
      result = result*64+s.charAt(offset+i)-' ';
    return result;
  }
  public static String
  describeFileError(Exception ex, java.io.File file, String verb) {
    return decryptString("")+ file.getAbsolutePath()+decryptString("")+ verb
      + decryptString("")+ ex.getMessage();
  }
  public static String
  describeFileErrorSuffix(Exception ex, java.io.File file, String verb) {
    return decryptString("")+verb+
      decryptString("")+file.getAbsolutePath()
      +decryptString("")+ ex.getMessage();
  }
  public static String
  describeFileErrorOnly(Exception ex, java.io.File file) {
    return decryptString("") + file.getAbsolutePath()
      + decryptString("")+
      ex.getMessage();
  }
  public static String
  describeFile(java.io.File file) {
    return decryptString("")+file.getAbsolutePath()+
      decryptString("");
  }
  private static OptionDialog
  createMessageDialog(Component cp, String title, String msg,
        String yesLabel, String noLabel, int buttonType,
        int initialResult) {
    Window pf;

    if (cp instanceof Window || cp == null)
      pf = (Window)cp;
    else
      pf = SwingUtilities.getWindowAncestor(cp);
    OptionDialog dialog;
		if (pf == null || pf instanceof Frame)
			dialog = new OptionDialog((Frame)pf, msg, yesLabel, noLabel, buttonType,
				initialResult);
		else {
			if (pf instanceof Dialog)
				dialog = new OptionDialog((Dialog)pf, msg, yesLabel, noLabel, buttonType,
					initialResult);
			else
				dialog = new OptionDialog((Frame)null, msg, yesLabel, noLabel, buttonType,
					initialResult);
		}
    dialog.setModal(true);
    setWindowTranslucent(dialog, true);
    dialog.setTitle(title);

    return dialog;
  }
  public static int
  showChoiceDialog(Component cp, String msg, String questionText,
    String yesLabel, String noLabel) {
    return showDialogWithResult(cp, msg, questionText, yesLabel,
      noLabel, 3, RESULT_OK);
  }
  public static int 
  showDialogWithResult(Component cp, String msg, String title,
    String yesLabel, String noLabel, int buttonType,
    int initialResult) {
    OptionDialog dialog = createMessageDialog(cp, title, msg,
      yesLabel, noLabel, buttonType, initialResult);
    dialog.pack();
    dialog.pack();
    dialog.setLocationRelativeTo(cp);
    dialog.setVisible(true);
    if (dialog.isOptionChecked())
      return CHECKED_FLAG+dialog.getResult();
    return dialog.getResult();
  }
  public static void
  showMessage(String msg) {
    showMessageIn(getDefaultWindow(), msg);
  }
  /**
   * Component can be null, Component or Window.
   */
  public static void
  showMessageIn(Component cp, String msg) {
    showMessageWithTitle(cp, decryptString(""), msg);
  }
  public static void
  showMessageWithTitle(Component cp, String title, String msg) {
    showDialogWithResult(cp, msg, title, decryptString(""),
      decryptString(""), 0,
      RESULT_OK);
  }
  //
  // warnings and errors that need no dialog go to the error stream
  public static void
  logWarning(String msg) {
    System.err.println(msg);
  }
  public static void
  logError(String msg) {
    System.err.println(msg);
  }
  public static void
  showWarning(String msg) {
    showWarningIn(getDefaultWindow(), msg);
  }
  public static void
  showWarningIn(Component cp, String msg) {
    showDialogWithResult(cp, msg,
      decryptString(""),
      decryptString(""), decryptString(""),
      1, RESULT_OK);
  }
  public static void
  showWarningBody(Component cp, String msg) {
    showWarningWithTitle(cp, decryptString(""),
      msg);
  }
  public static void
  showWarningWithTitle(Component cp, String title, String msg) {
    showDialogWithResult(cp, msg, title,
      decryptString(""),
      decryptString(""),
      1, RESULT_OK);
  }
  public static Window
  getDefaultWindow() {
    Window result = null;
    if (sharedInstanceGetter != null) {
      try {
        Object dialogService = sharedInstanceGetter.invoke(null,
          (Object[])null);
        result = (Window)windowGetter.invoke(dialogService,
          (Object[])null);
      }
      catch (Throwable e) { }
    }
    if (result == null)
      result = MainFrame.getInstance2();
    return result;
  }
  public static boolean
  confirmYes(Component parentComp, String qText) {
    return RESULT_OK ==
      showChoiceDialog(parentComp, qText, decryptString(""),
      decryptString(""),decryptString(""));
  }
  public static boolean
  confirmFileAction(Component parentComp, File file) {
    return confirmAction(parentComp,
      decryptString("") + file.getPath() + decryptString(""));
  }
  public static boolean
  confirmAction(Component parentComp, String qText) {
    return RESULT_OK ==
      showChoiceDialog(parentComp, qText, decryptString(""),decryptString(""),
        decryptString(""));
  }
  public static int
  askChoice(Component parentComp, String title, String qText) {
    int result =
      showChoiceDialog(parentComp, title, decryptString(""),qText+decryptString(""),
        decryptString(""));
    if (result == NO_RESULT)
      result = RESULT_CANCEL;
    return result;
  }
  public static boolean
  confirmWithMessage(Component parentComp, String title, String qText) {
    return RESULT_OK !=
      showChoiceDialog(parentComp, title, decryptString(""),qText+decryptString(""),
        decryptString(""));
  }
  public static boolean
  askYesNoCancel(Component parentComp, String title, String qText,
      String yesText, String noText, boolean isCancel) {
    int result =
      showChoiceDialog(parentComp, title,
        decryptString("") + qText,
        yesText + "" + noText, isCancel ? noText : yesText);
    if (RESULT_OK == result)
      return true;
    else if (RESULT_NO == result)
      return false;
    else
      return !isCancel;
  }
  public static void
  removeActionListeners(List comps, ActionListener l) {
    for (int i = 0; i < comps.size(); ++i) {
      removeListenersRecursive((JComponent)comps.get(i), l);
    }
  }
  public static void
  removeListenersRecursive(JComponent comp, ActionListener l) {
    if (comp instanceof AbstractButton)
      ((AbstractButton)comp).removeActionListener(l);
    if (comp instanceof JToolBar) {
      int ct = comp.getComponentCount();
      for (int i = 0; i < ct; ++i) {
        Component c = comp.getComponent(i);
        if (c instanceof JComponent) {
          removeListenersRecursive((JComponent)c, l);
        }
      }
      return;
    }
    if (comp instanceof JMenuBar) {
      JMenuBar mb = (JMenuBar)comp;
      int ct = mb.getMenuCount();
      for (int i = 0; i < ct; ++i) {
        removeListenersRecursive((JMenu)mb.getMenu(i), l);
      }
      return;
    }
    if (comp instanceof JMenu) {
      JMenu menu = (JMenu)comp;
      int ct = menu.getMenuComponentCount();
      for (int i = 0; i < ct; ++i) {
        Component c = menu.getMenuComponent(i);
        if (c instanceof JComponent) {
          removeListenersRecursive((JComponent)c, l);
        }
      }
      return;
    }
  }
  public static String
  classNameToPath(String className, String suffix) {
    if (suffix != null && className.indexOf('.') < 0)
      return suffix;
    int startPos = className.indexOf('$');
    if (startPos >= 0) {
      StringBuffer buff = new StringBuffer(className.length());
      int endPos = 0;
      while (endPos >= 0) {
        buff.append(className.substring(endPos, startPos));
        endPos = className.indexOf('.', startPos+1);
        if (endPos >= 0)
          startPos = className.indexOf('$', endPos+1);
      }
      className = new String(buff);
    }
    if (null != suffix) {
      int lastDot = className.lastIndexOf('.');
      if (lastDot < 0)
        return suffix;
      return className.substring(0,lastDot+1).replace('.', 
        File.separatorChar)+suffix;
    }
    else
      return  className.replace('.', File.separatorChar)+
        decryptString("");   
  }
  public static DocumentWindow locateFile(
    String fileName, File docFile, int startRow, int endRow,
    int startCol, int endCol, long contentMask) {
    return locateFileOptions(fileName, docFile, startRow, endRow,
      startCol, endCol, true, false, contentMask);
  }
  public static DocumentWindow locateFileOptions(
    String fileName, File docFile, int startRow, int endRow,
    int startCol, int endCol, boolean focus,
    boolean accidentalDoubleClick, long contentMask) {
    int flag =
      (focus ? 2 : 128) | 4 |
        (accidentalDoubleClick ? 1024 : 0);
    if (fileName.startsWith("") && fileName.endsWith(""))
      return DocumentWindow.openFileAtSelection(fileName,
        -1, flag,
        null, startRow, endRow, startCol, endCol, contentMask);
    if (new File(fileName).isAbsolute())
      return DocumentWindow.openFileAtSelection(fileName,
        -1, flag,
        null, startRow, endRow, startCol, endCol, contentMask);
    else {
      String includePath = null;
      includePath = Settings.getSettingsInstance().getString(76);
      boolean found = false;
      if (includePath != null && includePath.length() > 0) {
        int startPos = 0;
        int endPos = 1;
        int len = includePath.length();
        while (endPos < len - 1) {
          while (startPos < len && includePath.charAt(startPos) <= ' ')
            ++startPos;
          endPos = includePath.indexOf('\n', startPos);
          if (endPos < 0)
            endPos = len;
          if (endPos > startPos + 1) {
            found = true;
            String thisPath = includePath.substring(startPos, endPos);
            if (thisPath.startsWith(decryptString("")))
              thisPath = docFile == null ? null : docFile.getAbsolutePath();
            if (thisPath != null) {
              DocumentWindow result = DocumentWindow.openFileAtSelection(
                (new File(thisPath, fileName)).getAbsolutePath(),
                -1, flag,
                null, startRow, endRow,
              startCol, endCol, contentMask);
              if (null != result)
                return result;
            }
          }
          startPos = endPos + 1;
        }
      }
      //
      // once an include path is set, don't fall back to the
      // document's directory
      if (found)
        return null;
    }
    if (docFile != null) {
      File dFile = new File(docFile, fileName);
      String path = null;
      try {
        path = dFile.getCanonicalPath();
      }
      catch (java.io.IOException ioe) {
        path = RelativePathFile.normalizePath(dFile.getAbsolutePath());
      }
      return
        DocumentWindow.openFileAtSelection(path, -1,
        flag,
        null, startRow, endRow, startCol, endCol, contentMask);
    }
    return null;
  }
  public static String 
  buildFileName(String desc, File myFile, String suffix,
    String forceSuffix) {
    if (null == myFile)
      return desc+suffix;
    String relPath = myFile.getName();
    if (forceSuffix != null && relPath.endsWith(forceSuffix))
      relPath = relPath.substring(0,
        relPath.length()-forceSuffix.length());
    return relPath+suffix+decryptString("")+getParentPath(myFile);
  }
  public static JPanel
  createPanel() {
    JPanel result = new JPanel(false);
    result.setMinimumSize(emptyMinSize);
    return result;
  }
  public static String getParentPath(File f) {
    File parent = f.getParentFile();
    if (parent != null)
      return parent.getAbsolutePath();
    return null;
  }
  public static String getParentPathOf(String path) {
    File parent = new File(path).getParentFile();
    if (parent != null)
      return (parent).getAbsolutePath();
    return null;
  }
	public static Perl5Compiler getExpressionParser() {
		if (expressionParser == null)
			expressionParser = new Perl5Compiler();
		return expressionParser;
	}
	public static AwkCompiler getExpressionEvaluator() {
		if (expressionEvaluator == null)
			expressionEvaluator = new AwkCompiler();
		return expressionEvaluator;
	}
	public static Pattern parseExpression(String exp)
    throws MalformedPatternException {
		return getExpressionParser().compile(exp);
  }
	public static Pattern parseExpressionAt(String exp,
    int startPos) throws MalformedPatternException {
		return getExpressionParser().compile(exp, startPos);
  }
	public static Pattern parseWithEvaluator(String expression,
    int crow)throws MalformedPatternException {
    return getExpressionEvaluator().compile(expression, crow);
  }
  public static boolean matchesExpression(String s, String expr) {
    Pattern exp = null;
    try {
      exp = parseExpressionAt(expr, 0);
    }
    catch (MalformedPatternException fe) {
      System.err.println(decryptString(""));
      Thread.dumpStack();
      return false;
    }
    PatternMatcherInput s2 = new PatternMatcherInput(s);
    Perl5Matcher je2 = new Perl5Matcher();
    return je2.contains(s2, exp);
  }
  public static int
  countLines(char[] buff) {
    int result = 1;
    for (int i = 0; i < buff.length; ++i) {
      if (buff[i] == '\n' || buff[i] == '\r') {
        ++result;
        // deal with typical win32 end of line sequence
        if (buff[i] == '\r' && i + 1 < buff.length && buff[i+1] == '\n')
          ++i;
      }
    }
    return result;
  }
  public static int countLinesBytes(byte[] buff, int length) {
    int result = 1;
    for (int i = 0; i < length; ++i) {
      if (buff[i] == '\n' || buff[i] == '\r') {
        ++result;
        // deal with typical win32 end of line sequence
        if (buff[i] == '\r' && i + 1 < buff.length && buff[i+1] == '\n')
          ++i;
      }
    }
    return result;
  }
  /**
   * Interpolation search over a sorted array: returns the index of the
   * last element <= value, -1 if even the smallest value is too large.
   */
  public static int interpolationSearch(int array[], int value) {
    int index = -1;
    int low = 0;
    int high = array.length-1;
    while (low <= high) {
      index = (int)(low+(long)(high-low)*(value-array[low]+1)/
        (array[high]-array[low]+1));
      if (index < low)
        return low-1;
      if (index > high)
        return high;
      int midVal = array[index];
      if (midVal < value)
        low = index+1;
      else if (midVal > value)
        high = index-1;
      else
        return index;
    }
    return low-1;
  }
  //
  // uses a 1-1 char to byte mapping
  public static byte[]
  toBytesRaw(String s) {
    char[] chars = s.toCharArray();
    byte[] result = new byte[chars.length];
    for (int i = 0; i < chars.length; ++i)
      result[i] = (byte)chars[i];
    return result;
  }
  public static String
  bytesToCharsRaw(byte[] bytes, int off, int len) {
    char[] cs = new char[len];
    for (int i = 0; i < len; ++i)
      cs[i] = (char)(bytes[off+i]&0xFF);
    return new String(cs);
  }
  public static void
  applyConfigCharset() {
    setCharset(Settings.getSettingsInstance().getString(74), true);
  }
  public static String
  getCharsetName() {
    if (useRawBytes)
      return decryptString("");
    if (charsetName == null)
      return decryptString("");
    return charsetName;
  }
  //
  // String arg can be null, return true if isn't changing the current
  // charset.
  public static boolean
  isCharsetEqual(String cs) {
    if (cs == null || cs.startsWith(""))
      if (charsetName == null)
        return true;
    if (cs != null && cs.equals(charsetName))
      return true;
    return false;
  }
  public static int
  probeCharset(String cs, boolean showWarnings) {
    int result = 0; // value indicating to caller that charset is valid
    byte[] converted = new byte[2];
    outer:
    for (int first = 0; first < 256; ++first) {
      for (int second = 0; second < 256; ++second) {
        try {
          converted[0] = (byte)first;
          converted[1] = (byte)second;
          String s;
          if (cs == null)
            s = new String(converted);
          else
            s = new String(converted, cs);
          if (s.length() == 1 && s.charAt(0) == '\ufffd') {
            // substituted character for unknown encoding
          }
          else {
            if (s.length() != 2) {
              result = CHARSET_MISMATCH;
              break outer;
            }
            else {
              byte[] bytes;
              if (cs == null)
                bytes = s.getBytes();
              else
                bytes = s.getBytes(cs);
              if (bytes.length != 2) {
                result = CHARSET_MISMATCH;
                break outer;
              }
            }
          }
        }
        catch (UnsupportedEncodingException usee) {
          result = CHARSET_UNSUPPORTED;
          break outer;
        }
        catch (Throwable e) {
          result = CHARSET_EXCEPTION;
          break outer;
        }
      }
    }
    if (showWarnings) {
      if (result == CHARSET_UNSUPPORTED)
        showWarning(decryptString("")+cs+
          decryptString("")+
          decryptString(""));
      else if (result == CHARSET_MISMATCH || result == CHARSET_EXCEPTION) {
        String reason = result == CHARSET_MISMATCH ? 
          decryptString("") :
          decryptString("");
        if (cs != null)
          showWarning(decryptString("")+cs+
            decryptString("")+reason+
            decryptString("")+
            decryptString("")+
            decryptString(""));
        else
          showWarning(decryptString("") +
            reason+
            decryptString("")+
            decryptString("")+
            decryptString(""));
      }
    }
    return result;
  }
  //
  // params - charset and whether to show warnings if charset fails
  public static boolean setCharset(String charset_, boolean showWarnings) {
    if (charset_.startsWith(""))
      charset_ = null;
    if (charsetInitialized) {
      if (charsetName == null && charset_ == null)
        return false;
      if (charsetName != null && charsetName.equals(charset_))
        return false;
      if (defaultCharsetName == null && charset_ == null)
        return false;
      if (defaultCharsetName != null && defaultCharsetName.equals(charset_))
        return false;
    }
    defaultCharsetName = charset_;
    String oldCharsetName = charsetName;
    charsetName = charset_;
    if (null != charsetName) {
      if (0 != probeCharset(charsetName, showWarnings))
        charsetName = null;
    }
    if ((null == charsetName) && (0 != probeCharset(null, showWarnings))) {
      // tells the table building logic to copy all byte values
      // directly to chars
      useRawBytes = true;
    }
    // no reason to rebuild table if didn't actually change
    if (charsetInitialized) {
      if (((oldCharsetName == null) && (charsetName == null)) ||
        ((oldCharsetName != null) && oldCharsetName.equals(charsetName)))
        return false;
    }
    rebuildCharTable();
    charsetInitialized = true;
    return true;
  }
  private static void
  rebuildCharTable() {
    byte[] b = new byte[1];
    for (int i = 0; i < 256; ++i) {
      if (useRawBytes)
        byteToCharTable[i] = (char)i;
      else {
        try {
          b[0] = (byte)i;
          String s;
          if (charsetName == null)
            s = new String(b);
          else
            s = new String(b, charsetName);
          if (s.length() == 1)
            byteToCharTable[i] = s.charAt(0);
          else
            byteToCharTable[i] = (char)i;
        }
        catch (UnsupportedEncodingException usee) { ;}
      }
    }
    //
    // if the lower half is plain ascii and the upper half all maps to
    // one character, use a 1-1 mapping for the upper half instead
    if (!useRawBytes) {
      boolean asciiDefault = true;
      for (int i = 0; i < 128; ++i) {
        if (byteToCharTable[i] != i) {
          asciiDefault = false;
          break;
				}
			}
      boolean otherDefault = asciiDefault;
      char othersVal = 0;
      if (otherDefault) {
        othersVal = byteToCharTable[128];
        for (int i = 128; i < 256; ++i) {
          if (byteToCharTable[i] != othersVal) {
            otherDefault = false;
            break;
					}
				}
      }
      if (asciiDefault && otherDefault) {
				// copies 1-1 map entries down
				for (int i = 128; i < 256; ++i)
					byteToCharTable[i] = (char)i;
			}
    }
	}
  public static String
  decodeBytesMapped(byte[] buff, int off, int len) {
    char[] result = new char[len];
    for (int i = 0; i < len; ++i)
      result[i] = byteToCharTable[buff[off+i]&0xff];
    return new String(result);
  }
  public static String
  decodeBytes(byte[] buff) {
    return decodeBytesMapped(buff, 0, buff.length);
  }
  public static byte[]
  encodeString(String input) {
    if (charsetName != null) { // a real charset was specified
      try {
        return input.getBytes(charsetName);
      }
      catch (UnsupportedEncodingException usee) { }
    }
    if (useRawBytes)
      // use 1-1 character mapping
      return toBytesRaw(input);
    return input.getBytes();
  }
  public static char
  byteToChar(byte b) {
		return byteToCharTable[((int)b)&0xff];
	}
  public static byte
  charToByte(char c) {
    if (charsetName != null) {
      try {
        oneCharBuffer[0] = c;
        return new String(oneCharBuffer).getBytes(charsetName)[0];
        }
        catch (UnsupportedEncodingException e) {}
    }
    if (useRawBytes)
      return (byte)c; // not real default charset, just use 1-1 mapping
    else {
      oneCharBuffer[0] = c;
      return new String(oneCharBuffer).getBytes()[0];
    }
  }
  public static ArrayList
  toArrayList(Object[] objs) {
    ArrayList result = new ArrayList();
    for (int i = 0; i < objs.length; ++i)
      result.add(objs[i]);
    return result;
  }
  //
  // given a file return its rootmost ancestor
  public static java.io.File
  getRootFile(java.io.File file) {
    java.io.File parentFile = file.getParentFile();
    while (parentFile != null) {
      file = parentFile;
      parentFile = file.getParentFile();
    }
    return file;
  }
  public static boolean
  writeFileBytes(File fileOut, byte[] contents, int length,
      boolean askConfirm, Component parentComp) {
    if (askConfirm && (fileOut.exists()) &&
        !confirmFileAction(parentComp, fileOut))
      return false;
    java.io.FileOutputStream fos;
    try {
      fos = new java.io.FileOutputStream(fileOut);
    }
    catch (IOException ioe) {
      showMessageIn(parentComp, describeFileError(ioe, fileOut, decryptString("")));
      return false;
    }
    MainFrame.pushWaitCursor();
    try {
      fos.write(contents, 0, length);
      fos.flush();
      closeOutputStream(fos);
    }
    catch (IOException ioex) {
      showMessageIn(parentComp,
        describeFileErrorSuffix(ioex, fileOut, decryptString("")) +
        decryptString(""));
      closeOutputStream(fos);
      MainFrame.popWaitCursor();
      return false;
    }
    MainFrame.popWaitCursor();
    return true;
  }
  public static void
  setDialogsEnabled(boolean ena) {
    dialogsEnabled = ena;
  }
  public static boolean
  getDialogsEnabled() { return dialogsEnabled; }
  //
  // asks the component reflectively; falls back to requesting focus
  public static boolean isComponentFocused(
     Component component) {
    try {
     Method m = component.getClass().getMethod(
                        decryptString(""),
                    (Class[])null);
     try {
       return ((Boolean)m.invoke(component, (Object[])null)).booleanValue();
     }
     catch (Exception e) { component.requestFocus(); }
    }
    catch (NoSuchMethodException e) { component.requestFocus(); }
    return true;
  }
  public static Clipboard getSystemClipboard() {
    return systemClipboard;
  }
  public static DataRecord
  readFileBytes(File file) {
		DataRecord result = new DataRecord();
    int max = (int)file.length();
    byte[] bytes = new byte[max];
    int bytesRead=0, result1, nRemain;
    FileInputStream inReader = null;
    try {
			inReader = new FileInputStream(file);
			nRemain = max;
    }
    catch (FileNotFoundException fnfe) {
			result.text = fnfe.getMessage();
			return result;
    }
    try {
      while (nRemain > 0 && 0 <= (result1 = inReader.read(bytes, bytesRead, nRemain))) {
        bytesRead += result1;
        nRemain -= result1;
      }
    }
    catch (IOException ioex) {
			result.text = ioex.getMessage();
			return result;
    }
    if (max > bytesRead) {
      result.text = decryptString("");
    }
    closeInputStream(inReader);
    result.count = bytesRead;
    result.bytes = bytes;
		return result;
  }
  public static void deleteRecursively(File file) {
    File[] children = file.listFiles();
    if (children == null)
      return;
    for (int i = 0; i < children.length; ++i) {
      File child = children[i];
      if (child.isFile())
        child.delete();
      //
      // skip directories that can't be entered
      else if (isDirectorySafe(child)) {
        deleteRecursively(child);
        // now delete the directory itself
        child.delete();
      }
    }
  }
  public static boolean isChildOf(File parent, File child) {
    if (!isDirectorySafe(parent))
      return false;
    String parentStr = parent.getAbsolutePath();
    String childStr = child.getAbsolutePath();
    if (!childStr.startsWith(parentStr))
      return false;
    int prefNameLen = parentStr.length() -
      (parentStr.endsWith(File.separator) ? 1 : 0);

    return childStr.length() > prefNameLen &&
      childStr.charAt(prefNameLen) == File.separatorChar;
  }
  //
  // a file is replaced by its parent directory
  public static File getDirectoryOf(File f) {
    if (f != null && !isDirectorySafe(f)) {
      f = f.getParentFile();
    }
    return f;
  }
  //
  // given two files, return the deepest directory containing both,
  // or null if they share none
  public static File commonParent(File f1, File f2) {
    if (f1 == null || f2 == null)
      return null;
    f1 = getDirectoryOf(f1);
    f2 = getDirectoryOf(f2);

    String path1 = f1.getAbsolutePath();
    String path2 = f2.getAbsolutePath();
    if (!path1.endsWith(File.separator))
      path1 += File.separator;
    if (!path2.endsWith(File.separator))
      path2 += File.separator;
    int maxLen = Math.min(path1.length(), path2.length());
    int pos = 0;
    int i;
    for (i = 0; i < maxLen && path1.charAt(i) == path2.charAt(i); ++i)
      if (path1.charAt(i) == File.separatorChar)
        pos = i;
    if (pos == 0)
      return null;
    return new File(path1.substring(0, pos+1));
  }
  public static String urlToPath(URL url) {
    String path = urlDecode(url.getFile());
    int bang = path.lastIndexOf('!');
    if (bang >= 0)
      path = path.substring(0, bang);
    if (path.startsWith(decryptString("")))
      path = path.substring(decryptString("").length());
    if (path.startsWith(decryptString("")))
      path = path.substring(decryptString("").length());
    if (File.separatorChar != '/')
      path = path.replace('/', File.separatorChar);
    // drop the separator in front of a drive letter
    if (PlatformInfo.isTypeOne() && path.charAt(0) == File.separatorChar &&
        path.length() > 2 && path.charAt(2) == ':')
      path = path.substring(1);
    return path;
  }
  //
  // decodes %XX escapes; returns the argument when there are none
  private static String urlDecode(String result) {
    int len = result.length();
    if (len == 0)
      return result;
    if (result.indexOf('%') < 0)
      return result;
    char[] buff = new char[len];
    int out = 0;
    for (int i = 0; i < len; ++i) {
      char c = result.charAt(i);
      if (c != '%') {
        buff[out++] = c;
        continue;
      }
      if (i >= len-2)
        break;
      buff[out++] = (char)((hexDigitValue(result.charAt(++i)) << 4)|
            (hexDigitValue(result.charAt(++i))));
    }
    return new String(buff, 0, out);
  }
  private static int hexDigitValue(int c) {
    if (c >= '0' && c <= '9')
      return c-'0';
    if (c >= 'a' && c <= 'z')
      return c-'a'+10;
    if (c >= 'A' && c <= 'Z')
      return c-'A'+10;
    return 0;
  }
  public static char hexDigitChar(int h) {
    if (h < 10)
      return (char)('0'+h);
    return (char)('A'+h-10);
  }
  //
  // create a new, uniquely numbered directory
  public static File createTempDirectory() {
    String dirName =
      System.getProperty(decryptString(""));
    int ix = 0;
    while (true) {
      File f = new File(dirName, decryptString("")+ix);
      if (!f.exists() && f.mkdir())
        return f;
      ++ix;
    }
  }
  public static void collectFiles(File parent, Set set) {
    set.add(parent);
    File[] children = parent.listFiles();
    if (null == children)
      return;
    //
    // skip files already collected so cyclic links terminate
    for (int j = 0; j < children.length; ++j) {
      if (!set.contains(children[j]))
      collectFiles(children[j], set);
    }
  }
  public static boolean
  isWindowActive(Window window_) {
    try {
      return ((Boolean)windowFocusQuery.invoke(window_, (Object[])null))
        .booleanValue();
    }
    catch (Throwable e) { return null != window_.getFocusOwner(); }
  }
  public static boolean isRegionDirty(
      JComponent parent,
      JComponent child,
      Rectangle region) {
    if (!parent.isShowing() || !child.isShowing())
      return false;
    RepaintManager rm = RepaintManager.currentManager(parent);

    Rectangle dirtyRegion = rm.getDirtyRegion(parent);

    if (dirtyRegion.width < region.width ||
          dirtyRegion.height < region.height)
        return false;
    // convert dirty region to screen coordinates
		Point dirtyScreenPos = parent.getLocationOnScreen();
		dirtyRegion.translate(dirtyScreenPos.x, dirtyScreenPos.y);
    // convert region to screen coordinates
    Rectangle regionCopy = new Rectangle(region);
    Point regionScreenPos = child.getLocationOnScreen();
    regionCopy.translate(regionScreenPos.x, regionScreenPos.y);
    return dirtyRegion.contains(regionCopy);
	}
  public static void setClipboardContents(Clipboard clipboard,
      Transferable selection, ClipboardOwner text_selectControl,
      boolean showError) {
    try {
      clipboard.setContents(selection, text_selectControl);
    }
    catch (IllegalStateException e) {
      // clipboard may be locked, briefly try again
      sleepMillis(10);
      try {
        clipboard.setContents(selection, text_selectControl);
      }
      catch (IllegalStateException e2) {
        sleepMillis(100);
        try {
          clipboard.setContents(selection, text_selectControl);
        }
        catch (IllegalStateException e3) {
          if (showError)
            showMessage(decryptString(""));
        }
      }
    }
    catch (RuntimeException re) {
      if (!re.getClass().getName().equals(decryptString("")))
        throw re;
      showMessage(decryptString(""));
    }
  }
  public static Transferable
  getClipboardContents(Clipboard clipboard,
      Object requestor, boolean showMsgOnFailure, Component parent) {
    try {
      return clipboard.getContents(requestor);
    }
    catch (IllegalStateException ise) {
      // clipboard may be locked, briefly try again
      sleepMillis(10);
      try {
        return clipboard.getContents(requestor);
      }
      catch (IllegalStateException ise2) {
        sleepMillis(100);
        try {
          return clipboard.getContents(requestor);
        }
        catch (IllegalStateException ise3) {
          if (showMsgOnFailure)
            showMessageIn(parent,
              decryptString(""));
        }
      }
    }
    catch (ClassCastException cce) {
      if (showMsgOnFailure)
        showMessageIn(parent,
          decryptString(""));
    }
    return null;
  }
  //
  // return position after final char of string
  // only changes characters in array
  public static int collapseCrLf(char[] chars) {
    int result = 0;
    for (int i = 0; i < chars.length; ++i) {
      if (chars[i] == '\r') {
        if (i + 1 < chars.length &&
            chars[i + 1] == '\n')
          ++i;
        chars[result++] = '\n';
      }
      else
        chars[result++] = chars[i];
    }
    return result;
  }
  public static String unescapeJava(String val) {
    //
    // optimize case where no escape values present
    int firstEsc = val.indexOf('\\');
    if (firstEsc < 0)
      return val;
    StringBuffer result = new StringBuffer(val.length());
    int os = val.length();
    for (int i = 0; i < os; ++i) {
      if (val.charAt(i) != '\\') {
        result.append(val.charAt(i));
        continue;
      }
      if (++i >= os)
        break;
      char c = val.charAt(i);
      if (c == '\\')
        result.append('\\');
      else if (c == 'b')
        result.append('\b');
      else if (c == 't')
        result.append('\t');
      else if (c == 'n')
        result.append('\n');
      else if (c == 'f')
        result.append('\f');
      else if (c == 'r')
        result.append('\r');
      else if (c == '\"')
        result.append('\"');
      else if (c == '\'')
        result.append('\'');
      else if (c == 'u') {
        if (i + 5 <= os) {
          try {
            result.append((char)Integer.parseInt(val.substring(i+1,i+5),16));
          }
          catch (NumberFormatException nfe) { ;}
          i += 4;
        }
      }
      else {
        if (c >= '0' && c <= '8') { // takes up to three octal digits
          int mchar = (c-'0');
          if (i + 1 < os && val.charAt(i+1) >= '0' && val.charAt(i+1) <= '8')
            mchar = (mchar << 3)+(val.charAt(++i)-'0');
          if (i + 1 < os && c <= '3' &&
            val.charAt(i+1) >= '0' && val.charAt(i+1) <= '8')
            mchar = (mchar << 3)+(val.charAt(++i)-'0');
          result.append((char)mchar);
        }
        else // otherwise just emit literal next char
          result.append(c);
      }
    }
    return new String(result);
  }
  public static String escapeJava(String val) {
    StringBuffer result = new StringBuffer(val.length());
    for (int i = 0; i < val.length(); ++i) {
      char c = val.charAt(i);
      if ((c >= 0040 && c < 0200 && c != '\\' && c != '\"' && c != '\'') ||
        c > 0237) {
        result.append(c);
      }
      else {
        result.append('\\');
        if (c == '\\')
          result.append('\\');
        else if (c == '\b')
          result.append('b');
        else if (c == '\t')
          result.append('t');
        else if (c == '\n')
          result.append('n');
        else if (c == '\f')
          result.append('f');
        else if (c == '\r')
          result.append('r');
        else if (c == '\"')
          result.append('\"');
        else if (c == '\'')
          result.append('\'');
        else {
          result.append('u');
          String fb = Integer.toHexString(c);
          for (int pad = 4-fb.length(); pad-- > 0;)
            result.append('0');
          result.append(fb);
        }
      }
    }
    return new String(result);
  }
  public static String escapeHtml(String s) {
    return escapeHtmlText(s, false);
  }
  public static String escapeHtmlText(String s, boolean initLineBreak) {
    StringBuffer buff = new StringBuffer(s.length()*3/2);
    int n = s.length();
    boolean lastWasSpace = false;
    for (int i = 0; i < n; ++i) {
      char ch = s.charAt(i);
      switch (ch) {
      case '&':
        buff.append(decryptString(""));
        break;
      case '<':
        buff.append(decryptString(""));
        break;
      case '>':
        buff.append(decryptString(""));
        break;
      case '"':
        buff.append(decryptString(""));
        break;
      case ' ':
        if (lastWasSpace)
          buff.append(decryptString(""));
        else
          buff.append(" "); 
        break;
      case '\n':
        if (initLineBreak)
          buff.append(decryptString(""));
        else
          buff.append(decryptString(""));
        break;
      case '\u000C':
        buff.append(decryptString(""));
        break;
      case '\r':
        buff.append(decryptString(""));
        break;
      case '\t':
        buff.append(decryptString(""));
        break;
      case '\u0008':
        buff.append(decryptString(""));
        break;
      default:
        if (ch < 32) {
          buff.append(decryptString("")+
            hexDigitChar(ch>>8)+
            hexDigitChar(ch&0xFF)+
            decryptString(""));
        }
        else
          buff.append(ch);
      }
      lastWasSpace = (ch == ' ');
    }
    return buff.toString();
  }
  public static String escapeQuotedText(
    String input, boolean singleQuote) {
    StringBuffer buff = new StringBuffer(input.length());
    for (int i = 0; i < input.length(); ++i) {
      char c = input.charAt(i);
      switch (c) {
        case 010:
          buff.append(decryptString(""));
          break;
        case '\t':
          buff.append(decryptString(""));
          break;
        case '\n':
          buff.append(decryptString(""));
          break;
        case '\u000C':
          buff.append(decryptString(""));
          break;
        case '\r':
          buff.append(decryptString(""));
          break;
        case '\"':
          if (!singleQuote)
            buff.append(decryptString(""));
          else
            buff.append(c);
          break;
        case '\'':
          if (singleQuote)
            buff.append(decryptString(""));
          else
            buff.append(c);
          break;
        default:
          if (c < 040) {
            buff.append(decryptString(""));
            buff.append(hexDigitChar(c>>8));
            buff.append(hexDigitChar(c&0xFF));
          }
          else
            buff.append(c);
      }
    }
    return buff.toString();
  }
  public static Frame
  getOwningFrame(Component c) {
    Window w = SwingUtilities.windowForComponent(c);
    if (w == null)
      return MainFrame.getInstance2();
    Window result = w;
    while (!(result instanceof Frame)) {
      if (result.getOwner() == null)
        return MainFrame.getInstance2();
      result = result.getOwner();
    }
    if (result instanceof Frame)
      return (Frame)result;
    return MainFrame.getInstance2();
  }
  public static Window
  getOwningWindow(Component c) {
    Window w;
    if (c instanceof Window)
      w = (Window)c;
    else
      w = SwingUtilities.windowForComponent(c);
    if (w == null)
      return MainFrame.getInstance2();
    Window result = w;
    while ((!(result instanceof Frame) && !(result instanceof Dialog)) ||
      !result.isVisible()) {
      result = result.getOwner();
      if (result == null)
        return MainFrame.getInstance2();
    }
    if (result instanceof Frame || result instanceof Dialog)
      return result;
    return MainFrame.getInstance2();
  }
  public static void
  bringToFront(Component c) {
    ensureVisibleAndFront(c, true);
  }
  public static void ensureVisibleAndFront(Component c, boolean bringToFront) {
    Component lastChild = c;
    Component parent;
    Window targetWindow = null;
    if (c instanceof Window)
      targetWindow = (Window)c;
    else {
      parent = c.getParent();
      while (parent != null) {
        if (parent instanceof JSplitPane && lastChild instanceof Scalable) {
          //
          // move the split pane divider, if needed, so that the
          // component in this split pane is large enough
          Dimension draw = ((Scalable)lastChild).getPreferredSize2();
          boolean isHorizontal = (((JSplitPane)parent).getOrientation() ==
					JSplitPane.HORIZONTAL_SPLIT);
          int currentSize = isHorizontal ? lastChild.getWidth() : lastChild.getHeight();
          int drawSize = isHorizontal ? draw.width : draw.height;
          double scale = ((Scalable)lastChild).getZoom();
          if (currentSize < (drawSize*scale)) {
            int desiredSize = (int)(drawSize*scale);
            double minPos = ((Scalable)lastChild).getScale();
            boolean isUpper = ((JSplitPane)parent).getLeftComponent() == lastChild;
            Insets insets = ((JSplitPane)parent).getInsets();
            int totalSize = ((JSplitPane)parent).getHeight() -
              ((JSplitPane)parent).getDividerSize() -
              insets.top;
            if (isUpper) {
              if (desiredSize > totalSize*minPos)
                desiredSize = (int)(totalSize*minPos);
              if ( ((JSplitPane)parent).getDividerLocation() < desiredSize) {
                ((JSplitPane)parent).setDividerLocation(desiredSize);
              }
            }
            else {
              desiredSize = totalSize-desiredSize;
              if (desiredSize < totalSize*(1-minPos))
                desiredSize = (int)(totalSize*(1-minPos));
              if ( ((JSplitPane)parent).getDividerLocation() >
                desiredSize)
                ((JSplitPane)parent).setDividerLocation(desiredSize);
            }
          }
        }
        else if (parent instanceof ComponentApplier)
          ((ComponentApplier)parent).apply(lastChild);
        else if (parent instanceof JTabbedPane)
          ((JTabbedPane)parent).setSelectedComponent(lastChild);
        else if (parent instanceof JInternalFrame)
          ((JInternalFrame)parent).toFront();
        else if (parent instanceof Window) {
          targetWindow = (Window)parent;
          break;
        }
        lastChild = parent;
        parent = parent.getParent();
      }
    }
    if (targetWindow != null && bringToFront) {
      if (targetWindow instanceof Frame &&
        ((Frame)targetWindow).getState() == Frame.ICONIFIED)
        ((Frame)targetWindow).setState(Frame.NORMAL);
      if (!targetWindow.isVisible())
        targetWindow.setVisible(true);
      targetWindow.toFront();
    }
	}
  public static void
  underlineLabelText(Graphics g, JLabel label) {
    underlineLabelText(g, label, false);
  }
  public static void
  underlineLabelText(Graphics g, JLabel label, boolean thick) {
    Insets insets = label.getInsets();
    viewRect.x = insets.left;
    viewRect.y = insets.top;
    viewRect.width = label.getWidth() - (insets.left + insets.right);
    viewRect.height = label.getHeight() - (insets.top + insets.bottom);
    iconRect.setBounds(0, 0, 0, 0);
    textRect.setBounds(0, 0, 0, 0);
    FontMetrics fm = g.getFontMetrics();
    SwingUtilities.layoutCompoundLabel(label, fm, label.getText(), label.getIcon(),
      label.getVerticalAlignment(), label.getHorizontalAlignment(),
      label.getVerticalTextPosition(), label.getHorizontalTextPosition(),
      viewRect, iconRect, textRect, label.getIconTextGap());
    g.setColor(label.getForeground());
    int offset = fm.getAscent() + fm.getDescent() - 1;
    g.fillRect(textRect.x, textRect.y + offset, textRect.width,
      1 + (thick ? fm.getHeight()/15 : 0));
  }
  public static int
  getButtonIconTextGap(AbstractButton button) {
    if (button.getText() == null)
      return 0;
    if (buttonGapQuery != null) {
      try {
        return ((Integer)buttonGapQuery.invoke(button, (Object[])null)).intValue();
      }
      catch (Throwable e) { }
    }
    BasicButtonUI ui = (BasicButtonUI)button.getUI();
    if (ui == null)
      return 0;
    return ui.getDefaultTextIconGap(button);
  }
  public static void
  underlineButtonText(Graphics g, AbstractButton button) {
    Insets insets = button.getInsets();
    viewRect.x = insets.left;
    viewRect.y = insets.top;
    viewRect.width = button.getWidth() - (insets.left + insets.right);
    viewRect.height = button.getHeight() - (insets.top + insets.bottom);
    iconRect.setBounds(0, 0, 0, 0);
    textRect.setBounds(0, 0, 0, 0);
    FontMetrics fm = g.getFontMetrics();
    SwingUtilities.layoutCompoundLabel(button, fm, button.getText(), button.getIcon(),
      button.getVerticalAlignment(), button.getHorizontalAlignment(),
      button.getVerticalTextPosition(), button.getHorizontalTextPosition(),
      viewRect, iconRect, textRect, getButtonIconTextGap(button));
    g.setColor(button.getForeground());
    int offset = fm.getAscent() + fm.getDescent() - 1;
    g.fillRect(textRect.x, textRect.y + offset, textRect.width,
      1 + fm.getHeight()/15);
  }
  public static void
  showTextDialog(Component c, String title, String text) {
    Window w = c instanceof Window ? (Window)c :
      SwingUtilities.windowForComponent(c);
    CenteredDialog dialog;
    if (w instanceof JFrame)
      dialog = new TextDialog((JFrame)w, title, text);
    else
      dialog = new TextDialog((JDialog)w, title, text);
    dialog.setLocationRelativeTo(c);
    dialog.setVisible(true);
  }
  public static void
  addRefreshable(Resettable r) {
    refreshables.add(r);
  }
  public static void
  removeRefreshable(Resettable r) {
    refreshables.remove(r);
  }
  public static void
  addRefreshableComponent(Component c) {
    refreshableComponents.add(c);
  }
  public static void
  removeRefreshableComponent(Component c) {
    refreshableComponents.remove(c);
  }
  //
  // refresh the UI of every frame, its owned windows and all
  // registered refreshables
  public static void
  updateAllUI() {
    GlyphCache.refreshAll();
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; ++i) {
      updateComponentTree(frames[i]);
      frames[i].validate();
      try {
        Window[] owned = frames[i].getOwnedWindows();
        for (int j = 0; j < owned.length; ++j) {
          updateComponentTree(owned[j]);
          owned[j].validate();
        }
      }
      catch (ArrayStoreException e) { }
    }
    for (int i = 0; i < refreshables.size(); ++i)
      ((Resettable)refreshables.get(i)).reset();
    for (int i = 0; i < refreshableComponents.size(); ++i)
      updateComponentTree((Component)refreshableComponents.get(i));
  }
  private static void
  updateComponentTree(Component c) {
    Component[] children = null;
    if (c instanceof Resettable)
      ((Resettable)c).reset();
    if (c instanceof JComponent)
      ((JComponent)c).updateUI();
    if (c instanceof JMenu)
      children = ((JMenu)c).getMenuComponents();
    else if (c instanceof Container)
      children = ((Container)c).getComponents();
    if (children != null) {
      for (int i = 0; i < children.length; ++i)
        updateComponentTree(children[i]);
    }
    if (c instanceof JTree) {
      ((JComponent)c).updateUI();
      ((JTree)c).setRowHeight(0);
    }
    else if (c instanceof JComponent) {
      try {
        ((JComponent)c).updateUI();
      }
      catch (Throwable e) { }
    }
  }
  //
  // sum of the locations up to and including the enclosing window
  public static Point
  getLocationInWindow(Component c) {
    Point result = new Point(0, 0);
    for (Component comp = c; comp != null; comp = comp.getParent()) {
      Point location = comp.getLocation();
      result.x += location.x;
      result.y += location.y;
      if (comp instanceof Window)
        break;
    }
    return result;
  }
  public static Color
  blendColors(Color c1, Color c2, int firstMask, int secondMask) {
    float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
    float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);
    for (int pass = 0; pass < 3; ++pass) {
      int mask = pass == 0 ? firstMask : secondMask;
      if (pass == 2)
        mask = MASK_ALL - firstMask - secondMask;
      if (mask == 1 &&
          (hsb1[0] >= 0.11 && hsb1[0] <= 0.77 || hsb1[1] <= 0.3 || hsb1[2] <= 0.5) &&
          (hsb2[0] >= 0.11 && hsb2[0] <= 0.77 || hsb2[1] <= 0.3 || hsb2[2] <= 0.5))
        return Color.red;
      if (mask == 2 &&
          (hsb1[0] <= 0.17 || hsb1[0] >= 0.5 || hsb1[1] <= 0.3 || hsb1[2] <= 0.5) &&
          (hsb2[0] <= 0.17 || hsb2[0] >= 0.5 || hsb2[1] <= 0.3 || hsb2[2] <= 0.5))
        return Color.green;
      if (mask == 4 &&
          (hsb1[0] <= 0.5 || hsb1[0] >= 0.77 || hsb1[1] <= 0.3 || hsb1[2] <= 0.5) &&
          (hsb2[0] <= 0.5 || hsb2[0] >= 0.77 || hsb2[1] <= 0.3 || hsb2[2] <= 0.5))
        return Color.blue;
    }
    hsb1[0] = blendComponent(hsb1[0], hsb2[0], true);
    hsb1[1] = blendComponent(hsb1[1], hsb2[1], false);
    hsb1[2] = blendComponent(hsb1[2], hsb2[2], false);
    return Color.getHSBColor(hsb1[0], hsb1[1], hsb1[2]);
  }
  private static float
  blendComponent(float low, float high, boolean isHue) {
    if (low > high) {
      float tmp = low;
      low = high;
      high = tmp;
    }
    if (isHue) {
      if (high - low >= 0.5F)
        return (low + high) / 2.0F;
      return (0.5F - (high - low)) % 1.0F;
    }
    float below = low;
    float between = high - low;
    float above = 1.0F - high;
    if (below >= above && below >= 2.0F * between)
      return 0.0F;
    if (above >= below && above >= 2.0F * between)
      return 1.0F;
    return (low + high) / 2.0F;
  }
  public static String
  getStackTrace(Throwable e) {
    StringWriter sw = new StringWriter();
    e.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }
  public static boolean
  isWindowOpacitySupported() {
    return setWindowOpacityMethod != null;
  }
  public static void
  setWindowTranslucent(Window window, boolean value) {
    if (setWindowOpacityMethod == null)
      return;
    try {
      setWindowOpacityMethod.invoke(window, Boolean.valueOf(value));
    }
    catch (Exception e) { }
  }
  public static boolean
  isWindowTranslucent(Window window) {
    if (getWindowOpacityMethod == null)
      return false;
    try {
      return ((Boolean)getWindowOpacityMethod.invoke(window,
        (Object[])null)).booleanValue();
    }
    catch (Exception e) {
      return false;
    }
  }
  public static IconToggleButton
  createRolloverButton(Component c) {
    IconToggleButton button = new IconToggleButton(FileIcon.getIcon(19, 10, 0),
      FileIcon.getIcon(20, 10, 0), c);
    button.setToolTipText("");
    button.setActionCommand(decryptString(""));
    return button;
  }
  public static void
  removeMenuListeners(List elements, ActionListener l) {
    for (int i = 0; i < elements.size(); ++i)
      removeMenuElementListeners((MenuElement)elements.get(i), l);
  }
  public static void
  removeMenuElementListeners(MenuElement element, ActionListener l) {
    if (element == null)
      return;
    MenuElement[] subElements = element.getSubElements();
    for (int i = 0; i < subElements.length; ++i)
      removeMenuElementListeners(subElements[i], l);
    Component comp = element.getComponent();
    if (comp instanceof AbstractButton)
      ((AbstractButton)comp).removeActionListener(l);
    if (removeContainerChildren && comp instanceof Container)
      ((Container)comp).removeAll();
  }
  static boolean
  isUnreadableDirectory(File file) {
    if (checkUnreadableDirs && file.isDirectory()) {
      try {
        file.listFiles();
        return false;
      }
      catch (Throwable e) {
        return true;
      }
    }
    return false;
  }
  public static boolean
  isDirectorySafe(File file) {
    boolean isDir = file.isDirectory();
    if (isDir && isUnreadableDirectory(file))
      return false;
    return isDir;
  }
  //
  // reads everything; the number of chars read is stored in count[0]
  public static char[]
  readAllChars(Reader reader, int[] count) {
    int size = 1000;
    char[] buff = new char[size];
    int total = 0;
    try {
      int read;
      while ((read = reader.read(buff, total, size - total)) >= 0) {
        total += read;
        if (total >= size) {
          char[] bigger = new char[size * 2];
          System.arraycopy(buff, 0, bigger, 0, size);
          buff = bigger;
          size *= 2;
        }
      }
    }
    catch (IOException e) {
      return null;
    }
    count[0] = total;
    return buff;
  }
  public static String
  getFlavorText(DataFlavor[] flavors, String[] mimeTypes,
      Transferable transferable, boolean checkOnly) {
    if (mimeTypes == null)
      mimeTypes = textMimeTypes;
    for (int i = 0; i < flavors.length; ++i) {
      String mimeType = flavors[i].getMimeType();
      int j;
      for (j = 0; j < mimeTypes.length && !mimeTypes[j].startsWith(mimeType); ++j)
        ;
      if (j == mimeTypes.length)
        continue;
      if (checkOnly && transferable == null) {
        String name = flavors[i].getRepresentationClass().getName();
        for (int k = 0; k < binaryClassNames.length; ++k) {
          if (binaryClassNames[k].equals(name))
            return "";
        }
        return null;
      }
      try {
        Reader reader = flavors[i].getReaderForText(transferable);
        if (checkOnly) {
          closeReader(reader);
          return "";
        }
        int[] count = new int[1];
        char[] chars = readAllChars(reader, count);
        closeReader(reader);
        return new String(chars, 0, count[0]);
      }
      catch (Exception e) { }
    }
    return null;
  }
  public static void
  stopThread(Thread thread) {
    if (threadStopMethod == null)
      return;
    try {
      threadStopMethod.invoke(thread, (Object[])null);
    }
    catch (Exception e) { }
  }
  //
  // returns null on success, else an error message
  public static String
  copyFile(File source, File dest) {
    if (dest.exists())
      return decryptString("") + dest.getAbsolutePath() +
        decryptString("");
    InputStream in;
    try {
      in = new BufferedInputStream(new FileInputStream(source));
    }
    catch (FileNotFoundException e) {
      return describeFileError(e, source, decryptString(""));
    }
    File parentFile = dest.getParentFile();
    if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs())
      return decryptString("") + parentFile.getAbsolutePath() +
        decryptString("");
    OutputStream out;
    try {
      out = new BufferedOutputStream(new FileOutputStream(dest));
    }
    catch (FileNotFoundException e) {
      return describeFileError(e, dest, decryptString(""));
    }
    byte[] buff = new byte[4096];
    try {
      int read;
      while ((read = in.read(buff, 0, 4096)) >= 0) {
        try {
          out.write(buff, 0, read);
        }
        catch (IOException e) {
          return describeFileErrorSuffix(e, dest, decryptString(""));
        }
      }
    }
    catch (IOException e) {
      return describeFileErrorSuffix(e, source, decryptString(""));
    }
    closeOutputStream(out);
    closeInputStream(in);
    return null;
  }
  public static void
  setEnabledAndVisible(Component c, boolean value) {
    c.setEnabled(value);
    c.setVisible(value);
  }
  public static String
  escapeQuotes(String s) {
    StringBuffer buff = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); ++i) {
      char c = s.charAt(i);
      if (c == '\\')
        buff.append(decryptString(""));
      else if (c == '"')
        buff.append(decryptString(""));
      else
        buff.append(c);
    }
    return new String(buff);
  }
  public static String
  escapeNonAscii(String s, boolean escapeNewlines) {
    StringBuffer buff = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); ++i) {
      char c = s.charAt(i);
      if (c == '\0')
        buff.append(decryptString(""));
      else if (c > '\u007f' || escapeNewlines && c == '\n') {
        buff.append("");
        String hexStr = Integer.toHexString(c);
        int leadingZeroes = 4-hexStr.length();
        for (int nz = 0; nz < leadingZeroes; ++nz)
          buff.append('0');
        buff.append(hexStr);
      }
      else
        buff.append(c);
    }
    return new String(buff);
  }
  public static String
  unescapeNonAscii(String s, int start, int end) {
    StringBuffer result = new StringBuffer(end-start);
    for (int i = start; i < end; ++i) {
      if (s.charAt(i) != '\0') {
        result.append(s.charAt(i));
        continue;
      }
      if (++i >= end)
        break;
      if (s.charAt(i) == '\0')
        result.append('\0');
      else if (i + 4 <= end) {
        try {
          result.append((char)Integer.parseInt(s.substring(i, i+4), 16));
        }
        catch (NumberFormatException nfe) { }
        i += 3;
      }
    }
    return new String(result);
  }
  static Class
  loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

	/**
	 * Decodes a string literal stored XOR-masked with a five-value key.
	 */
	private static String decryptString(String aObfuscated) {
		char[] text = aObfuscated.toCharArray();
		char ch;
		for (int i = 0, xl = text.length; i < xl; ++i) {
			ch = text[i];
			switch (i%5) {
				case 0: ch ^= 0x4F; break;
				case 1: ch ^= '"'; break;
				case 2: ch ^= '3'; break;
				case 3: ch ^= '<'; break;
				case 4: ch ^= 0x1D; break;
			}
			text[i] = ch;
		}
		return new String(text);
	}
}
