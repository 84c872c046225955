/*
 * Reports an uncaught throwable, or asks for user feedback when the throwable is null, through a
 * modal form, and posts the confirmed report as plain text to a configured host and path. init
 * stores the application name, version, server location, contact address, ErrorContext and
 * deadline in static fields, so it has to run first for those values to appear. reportWithDialog
 * lets the context classify the throwable: some codes only show a notice, the rest open the form.
 * The form's buttons reach ReportButtonListener, which sets the static confirmed flag and disposes
 * the static dialog. If posting fails, the user may copy the report to the clipboard.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class ErrorReporter {

	public ErrorReporter() {
	}

	/**
	 * Instance entry point that reports with no explicit parent component.
	 */
	public void handle(Throwable throwable) {
		report(throwable);
	}

	/**
	 * Only assigns static state, so a second call replaces every value. The system property is set
	 * to the name of a class loaded by name and cached in propertyClass.
	 */
	public static void init(ErrorContext errorcontext, String s, String s1, String s2, String s3, String s4, long l) {
		handler = errorcontext;
		appName = s;
		appVersion = s1;
		host = s2;
		path = s3;
		email = s4;
		deadline = l;
		System.setProperty(xorString(""),
				(propertyClass == null
						? (propertyClass = loadClass(xorString("")))
						: propertyClass).getName());
	}

	/**
	 * A null throwable skips classification and opens the form in feedback mode.
	 */
	public static void showMessage(Component component) {
		report(null, component);
	}

	public static void report(Throwable throwable) {
		report(throwable, null);
	}

	public static void report(Throwable throwable, Component component) {
		reportWithDialog(throwable, component, null);
	}

	/**
	 * When s is non-null it becomes the first line of the report body.
	 */
	public static void reportWithDialog(Throwable throwable, Component component, String s) {
		Component component2 = null;
		if (component != null)
			component2 = component;
		// An explicit component wins over the context's parent. Exceptions thrown by the context
		// are swallowed here and in every later context call, so a faulty context cannot abort
		// reporting.
		if (component2 == null && handler != null)
			try {
				component2 = handler.getParentComponent();
			} catch (Throwable throwable1) {
			}
		if (throwable != null) {
			// The trace is printed before any filtering, so it still reaches stderr for throwables
			// that are dropped below.
			throwable.printStackTrace(System.err);
			// A throwable of one fixed class name is dropped silently once its trace has been
			// printed.
			if (throwable.getClass().getName().equals(xorString("")))
				return;
			// This branch comes before the reporting check, so each OutOfMemoryError shows its
			// notice. It then sets reporting, which silences all later non-memory throwables.
			if (throwable instanceof OutOfMemoryError) {
				String s1 = null;
				if (handler != null)
					try {
						s1 = handler.getOutOfMemoryMessage();
					} catch (Throwable throwable2) {
					}
				// If the context returns null or throws, a default text is built around appName.
				// The other notices fall back the same way.
				if (s1 == null)
					s1 = (new StringBuffer()).append(xorString(""))
							.append(appName).append(xorString(""))
							.append(xorString("")).toString();
				showNotice(s1, component2);
				reporting = true;
				return;
			}
			// Nothing in this class resets reporting, so after the first handled throwable every
			// later one (memory errors aside) only reaches stderr.
			if (reporting)
				return;
			// With no context, or when classify throws, the code stays 0. Code 1 returns before
			// reporting is set, so ignored throwables do not block later ones.
			int i = 0;
			if (handler != null)
				try {
					i = handler.classify(throwable);
				} catch (Throwable throwable3) {
				}
			if (i == 1)
				return;
			reporting = true;
			// Example: a code of 0 at a time past the deadline (epoch milliseconds) becomes 3, so
			// the timeout notice replaces the form. Before the deadline the form opens.
			if (i == 0 && System.currentTimeMillis() > deadline)
				i = 3;
			// Codes 2, 3 and 4 show a notice and return without the form, but reporting is already
			// true. Any other code falls through to the form.
			if (i == 2) {
				String s2 = null;
				if (handler != null)
					try {
						s2 = handler.getGenericMessage();
					} catch (Throwable throwable4) {
					}
				if (s2 == null)
					s2 = (new StringBuffer()).append(appName)
							.append(xorString("")).append(appName)
							.append(xorString(""))
							.append(xorString("")).toString();
				showNotice(s2, component2);
				return;
			}
			if (i == 4) {
				String s3 = null;
				if (handler != null)
					try {
						s3 = handler.getDataMessage();
					} catch (Throwable throwable5) {
					}
				if (s3 == null)
					s3 = (new StringBuffer()).append(appName)
							.append(xorString("")).append(xorString(""))
							.append(appName).append(xorString(""))
							.append(xorString("")).toString();
				showNotice(s3, component2);
				return;
			}
			if (i == 3) {
				String s4 = null;
				if (handler != null)
					try {
						s4 = handler.getTimeoutMessage();
					} catch (Throwable throwable6) {
					}
				if (s4 == null)
					s4 = (new StringBuffer()).append(appName)
							.append(xorString("")).append(appName)
							.append(xorString("")).append(xorString("")).toString();
				showNotice(s4, component2);
				return;
			}
		}
		// Walks up the parents to the nearest Window so the dialog gets a Frame or Dialog owner.
		// Otherwise an unowned dialog is created.
		if (component2 != null) {
			Component component3 = component2;
			for (; component3 != null && !(component3 instanceof Window); component3 = component3
					.getParent())
				;
			if (component3 != null && component3 instanceof Frame)
				dialog = new JDialog((Frame) component3);
			else if (component3 != null && component3 instanceof Dialog)
				dialog = new JDialog((Dialog) component3);
		}
		if (dialog == null)
			dialog = new JDialog();
		dialog.setModal(true);
		Dialogs2.ensureVisibleAndFront(dialog, true);
		// 2 is DISPOSE_ON_CLOSE. Closing from the title bar leaves confirmed false, so nothing is
		// sent.
		dialog.setDefaultCloseOperation(2);
		if (throwable == null)
			dialog.setTitle((new StringBuffer()).append(appName)
					.append(xorString("")).toString());
		else
			dialog.setTitle((new StringBuffer()).append(appName)
					.append(xorString("")).toString());
		Container container = dialog.getContentPane();
		GridBagLayout gridbaglayout = new GridBagLayout();
		container.setLayout(gridbaglayout);
		// One constraints object and its insets are changed between components. setConstraints
		// stores a copy, so each change affects only components registered after it. gridwidth 0
		// (REMAINDER) ends the row, and fill 2 is HORIZONTAL.
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		Insets insets = gridbagconstraints.insets;
		gridbagconstraints.weighty = 0.001D;
		gridbagconstraints.weightx = 0.001D;
		insets.top = 8;
		insets.right = 8;
		insets.left = 8;
		insets.bottom = 8;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.fill = 2;
		WrappedTextPanel textarea;
		if (throwable != null) {
			textarea = new WrappedTextPanel((new StringBuffer())
					.append(xorString("")).append(appName)
					.append(xorString("")).append(appName)
					.append(xorString(""))
					.append(xorString(""))
					.append(xorString("")).append(appName)
					.append(xorString("")).append(xorString(""))
					.append(xorString(""))
					.append(xorString("")).toString());
			container.add(textarea);
			gridbaglayout.setConstraints(textarea, gridbagconstraints);
		} else {
			textarea = new WrappedTextPanel((new StringBuffer())
					.append(xorString("")).append(appName)
					.append(xorString("")).toString());
			container.add(textarea);
			gridbaglayout.setConstraints(textarea, gridbagconstraints);
		}
		insets.top = 8;
		insets.bottom = 0;
		JLabel jlabel = new JLabel(xorString(""));
		container.add(jlabel);
		gridbaglayout.setConstraints(jlabel, gridbagconstraints);
		insets.top = 0;
		insets.bottom = 8;
		// Single-line field; its text goes into the report before the text area's.
		JTextComponent jtextcomponent = new JTextField();
		gridbagconstraints.weighty = 0.005D;
		container.add(jtextcomponent);
		gridbaglayout.setConstraints(jtextcomponent, gridbagconstraints);
		gridbagconstraints.weighty = 0.001D;
		insets.bottom = 0;
		JLabel jlabel1;
		if (throwable != null)
			jlabel1 = new JLabel(
					xorString(""));
		else
			jlabel1 = new JLabel(xorString(""));
		container.add(jlabel1);
		gridbaglayout.setConstraints(jlabel1, gridbagconstraints);
		insets.top = 0;
		insets.bottom = 0;
		JLabel jlabel2 = new JLabel(xorString(""));
		container.add(jlabel2);
		gridbaglayout.setConstraints(jlabel2, gridbagconstraints);
		JTextArea jtextarea = new JTextArea(10, 40);
		jtextarea.setLineWrap(true);
		jtextarea.setWrapStyleWord(true);
		// fill 1 (BOTH) with weighty 1 gives the scroll pane all spare vertical space.
		gridbagconstraints.fill = 1;
		gridbagconstraints.weighty = 1.0D;
		JScrollPane jscrollpane = new JScrollPane(jtextarea);
		gridbaglayout.setConstraints(jscrollpane, gridbagconstraints);
		container.add(jscrollpane);
		gridbagconstraints.weighty = 0.001D;
		ReportButtonListener reportbuttonlistener = new ReportButtonListener();
		insets.top = 24;
		insets.bottom = 8;
		JButton jbutton = new JButton(xorString(""));
		jbutton.addActionListener(reportbuttonlistener);
		// With fill 0 (NONE), the first button (gridwidth 1, anchor 17 WEST) sits at the left. The
		// second (gridwidth 0, anchor 13 EAST) ends the same row at the right. Enter triggers the
		// first.
		gridbagconstraints.fill = 0;
		gridbagconstraints.gridwidth = 1;
		gridbagconstraints.anchor = 17;
		container.add(jbutton);
		gridbaglayout.setConstraints(jbutton, gridbagconstraints);
		dialog.getRootPane().setDefaultButton(jbutton);
		AbstractButton jbutton1 = new JButton(xorString(""));
		jbutton1.addActionListener(reportbuttonlistener);
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.anchor = 13;
		container.add(jbutton1);
		gridbaglayout.setConstraints(jbutton1, gridbagconstraints);
		dialog.pack();
		dialog.pack();
		dialog.setLocationRelativeTo(component2);
		// Reset before showing because the flag is static and outlives earlier dialogs. The modal
		// setVisible blocks until ReportButtonListener disposes the dialog. Clearing the field
		// afterwards makes the next call build a fresh dialog.
		confirmed = false;
		dialog.setVisible(true);
		dialog = null;
		if (!confirmed)
			return;
		String s5 = jtextcomponent.getText();
		String s6 = jtextarea.getText();
		// Feedback with both fields left empty sends nothing.
		if (throwable == null && s5.length() == 0 && s6.length() == 0)
			return;
		StringBuffer stringbuffer = new StringBuffer();
		if (s != null)
			stringbuffer.append((new StringBuffer()).append(s).append("\n")
					.toString());
		// Body order: caller line, message, trace, optional second trace, environment lines,
		// context extra info, then the two user entries.
		if (throwable != null)
			stringbuffer.append(throwable.getMessage());
		else
			stringbuffer.append(xorString(""));
		stringbuffer.append('\n');
		if (throwable != null) {
			stringbuffer.append(stackTraceOf(throwable));
			Throwable throwable7 = null;
			try {
				// Looks up a no-argument method by name on a class loaded by name (cached in
				// reflectionClass) and invokes it on the throwable. Any Exception from the lookup
				// or call leaves throwable7 null, and then that section is omitted.
				throwable7 = (Throwable) (reflectionClass == null
						? (reflectionClass = loadClass(xorString("")))
						: reflectionClass)
						.getMethod(xorString(""),
								(Class[]) null).invoke(
								throwable, (Object[]) null);
			} catch (Exception exception) {
			}
			if (throwable7 != null) {
				stringbuffer.append(xorString(""));
				stringbuffer.append(throwable7.getMessage());
				stringbuffer.append(stackTraceOf(throwable7));
			}
		}
		stringbuffer.append(xorString(""));
		stringbuffer.append(appName);
		stringbuffer.append(xorString(""));
		// Style 1 is LONG for both date and time, formatted in the US locale so the text does not
		// vary with user settings.
		stringbuffer.append(DateFormat.getDateTimeInstance(1, 1,
				Locale.US).format(
				new Date(System.currentTimeMillis())));
		stringbuffer.append(xorString(""));
		stringbuffer.append(appVersion);
		stringbuffer.append(xorString(""));
		stringbuffer.append(UIManager.getLookAndFeel().getClass().getName());
		Runtime runtime = Runtime.getRuntime();
		stringbuffer.append(xorString(""));
		// Free heap in bytes at report time.
		stringbuffer.append(runtime.freeMemory());
		stringbuffer.append(xorString(""));
		stringbuffer.append(System.getProperty(xorString("")));
		stringbuffer.append(xorString(""));
		stringbuffer.append(System.getProperty(xorString("")));
		stringbuffer.append(xorString(""));
		stringbuffer.append(System.getProperty(xorString("")));
		stringbuffer.append(xorString(""));
		stringbuffer.append(System.getProperty(xorString("")));
		stringbuffer.append(xorString(""));
		stringbuffer.append(System.getProperty(xorString("")));
		stringbuffer.append(xorString(""));
		stringbuffer.append(System.getProperty(xorString("")));
		stringbuffer.append(xorString(""));
		stringbuffer.append((new StringBuffer())
				.append(String.valueOf(Toolkit.getDefaultToolkit()
						.getScreenResolution()))
				.append(xorString("")).toString());
		stringbuffer.append('\n');
		// This property line is added only when the property is set.
		String s7 = System.getProperty(xorString(""));
		if (s7 != null) {
			stringbuffer.append(xorString(""));
			stringbuffer.append(s7);
			stringbuffer.append('\n');
		}
		if (handler != null) {
			String s8 = null;
			try {
				// Extra info is appended verbatim with no separator added. A null result or an
				// exception adds nothing.
				s8 = handler.getExtraInfo();
			} catch (Throwable throwable8) {
			}
			if (s8 != null)
				stringbuffer.append(s8);
		}
		stringbuffer.append(xorString(""));
		stringbuffer.append(s5);
		stringbuffer.append(xorString(""));
		stringbuffer.append(s6);
		stringbuffer.append('\n');
		// Escaping first makes the body pure ASCII, so getBytes gives one byte per char whatever
		// the default charset. The length header then uses this byte count.
		byte abyte0[] = escapeNonAscii(stringbuffer.toString()).getBytes();
		Object obj = null;
		String s9 = null;
		boolean flag = false;
		try {
			// A fixed protocol combined with the host and path given to init.
			URL url = new URL(xorString(""),
					host, path);
			URLConnection urlconnection = url.openConnection();
			urlconnection.setDoOutput(true);
			urlconnection.setDoInput(true);
			urlconnection.setUseCaches(false);
			urlconnection.setRequestProperty(xorString(""),
					xorString(""));
			urlconnection.setRequestProperty(xorString(""),
					Long.toString(abyte0.length));
			OutputStream outputstream = urlconnection.getOutputStream();
			outputstream.write(abyte0);
			// Reading the response completes the request. It is collected in 100-byte chunks until
			// read returns -1.
			InputStream inputstream = urlconnection.getInputStream();
			StringBuffer stringbuffer1 = new StringBuffer();
			byte abyte1[] = new byte[100];
			int j;
			while ((j = inputstream.read(abyte1, 0, 100)) >= 0)
				if (j > 0)
					stringbuffer1.append(new String(abyte1, 0, j));
			int i1 = stringbuffer1.length();
			// Drops one trailing newline so the marker test sees the end of the server text.
			if (i1 > 0 && stringbuffer1.charAt(i1 - 1) == '\n')
				stringbuffer1.setLength(i1 - 1);
			s9 = stringbuffer1.toString();
			// The code treats the success marker as two characters. It strips them off, and a
			// response that is only the marker leaves no message to show.
			flag = s9.endsWith(xorString(""));
			if (flag)
				if (stringbuffer1.length() == 2)
					s9 = null;
				else
					s9 = s9.substring(0, s9.length() - 2);
			outputstream.close();
			inputstream.close();
		} catch (MalformedURLException malformedurlexception) {
		} catch (IOException ioexception) {
		}
		// On success, any server text left after the marker is shown as a warning.
		if (flag && s9 != null)
			Dialogs2.showWarningWithTitle(component2, (new StringBuffer())
					.append(appName).append(xorString("")).toString(),
					s9);
		// When the report could not be sent, offer to copy it to the clipboard
		if (!flag && Dialogs2.showChoiceDialog(component2,
					(new StringBuffer())
							.append(xorString(""))
							.append(throwable != null
									? xorString("")
									: xorString(""))
							.append(xorString(""))
							.append(xorString(""))
							.append(xorString("")).append(email)
							.append(xorString("")).toString(),
					(new StringBuffer()).append(appName)
							.append(xorString("")).toString(),
					xorString(""), xorString("")) == 0) {
			// Option 0 is taken as acceptance. The copy uses the same escaped text that would have
			// been sent.
			StringSelection stringselection = new StringSelection(escapeNonAscii(stringbuffer
					.toString()));
			try {
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(stringselection, stringselection);
			} catch (IllegalStateException illegalstateexception) {
				// An IllegalStateException means the clipboard is unavailable. One retry follows
				// after 200 ms, then a notice is shown.
				try {
					Thread.currentThread();
					Thread.sleep(200L);
				} catch (InterruptedException interruptedexception) {
				}
				try {
					Toolkit.getDefaultToolkit().getSystemClipboard()
							.setContents(stringselection, stringselection);
				} catch (IllegalStateException illegalstateexception1) {
					showNotice(
							xorString(""),
							component2);
				}
			}
		}
	}

	/**
	 * Warning titled with appName plus a fixed suffix.
	 */
	private static void showNotice(String s, Component component) {
		Dialogs2.showWarningWithTitle(component,
				(new StringBuffer()).append(appName)
						.append(xorString("")).toString(), s);
	}

	/**
	 * Backslashes become a fixed escape, and chars 32 to 127 plus CR, LF and tab pass through.
	 * Every other char becomes a fixed prefix and four lowercase hex digits. Example: U+00E9 gives
	 * hex "e9", padded to "00e9". A char never exceeds four hex digits.
	 */
	private static String escapeNonAscii(String s) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				stringbuffer.append(xorString(""));
				continue;
			}
			if (c >= ' ' && c < '\200' || c == '\r' || c == '\n' || c == '\t') {
				stringbuffer.append(c);
				continue;
			}
			stringbuffer.append(xorString(""));
			String s1 = Integer.toHexString(c);
			int j = 4 - s1.length();
			for (int k = 0; k < j; k++)
				stringbuffer.append('0');
			stringbuffer.append(s1);
		}
		return new String(stringbuffer);
	}

	/**
	 * Traces under 4000 chars are returned whole. Longer ones keep the first and last 1800 chars
	 * around a fixed separator. Example: for 10000 chars, chars 0 to 1799 and 8200 to 9999 are
	 * kept.
	 */
	private static String stackTraceOf(Throwable throwable) {
		StringWriter stringwriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringwriter));
		String s = stringwriter.toString();
		int i = s.length();
		if (i < 4000)
			return s;
		else
			return (new StringBuffer()).append(s.substring(0, 1800))
					.append(xorString("")).append(s.substring(i - 1800, i))
					.toString();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause. It
	 * is not caught by the Exception handler around the reflective call.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * Used by ReportButtonListener; returns the value just stored.
	 */
	static boolean setConfirmed(boolean flag) {
		return confirmed = flag;
	}

	/**
	 * Non-null only while the form is being built or shown.
	 */
	static JDialog getDialog() {
		return dialog;
	}

	// Decodes a string masked with a repeating five-value XOR key
	private static String xorString(String s) {
		char ac[] = s.toCharArray();
		for (int i = 0, j = ac.length; i < j; i++) {
			int key;
			// The key depends on the index modulo 5. XOR is its own inverse, so applying it twice
			// restores the input.
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 90;
				break;
			}
			ac[i] ^= key;
		}
		return new String(ac);
	}

	private static String appName;
	private static String appVersion;
	private static String host;
	private static String path;
	private static String email;
	/**
	 * When null, every message falls back to its default and the classify code is 0.
	 */
	private static ErrorContext handler;
	private static long deadline;
	private static final int PADDING = 8;
	/**
	 * Set once a throwable has been handled, and never cleared.
	 */
	private static boolean reporting;
	private static boolean confirmed;
	/**
	 * Shared with ReportButtonListener through getDialog.
	 */
	private static JDialog dialog;
	/**
	 * Values match the codes reportWithDialog tests on classify's result, though the tests compare
	 * literals.
	 */
	public static final int ACTION_DEFAULT = 0;
	public static final int ACTION_IGNORE = 1;
	public static final int ACTION_REPORT = 2;
	public static final int ACTION_RESTART = 3;
	public static final int ACTION_EXIT = 4;
	static Class propertyClass;
	static Class reflectionClass;
}
