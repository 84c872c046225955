/*
 * Shows a browsable directory listing with a root and path combo, a filter combo, a view combo,
 * back, forward, up, refresh and hidden-file buttons, and a bookmark popup menu. changeDirectory
 * does the central work. It canonicalizes the target and lists it through PathDisplay when that
 * helper is available, or through java.io.File otherwise. It drops hidden and filtered entries,
 * puts directories first, refills the shared list model, and updates the path combo, the history
 * and the navigation buttons. Helper listener classes reach the private state through the static
 * accessors near the end. Choices go to the registered FileOperationHandler listeners as plain
 * File objects unwrapped from FileEntry.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class FileChooserPanel extends GBLPanel implements EntriesListener, Scalable {
	/* UI Components */
	private JComboBox pathCombo;
	private JList fileList;
	/**
	 * True only while changeDirectory writes the new path into the combo editor; readable through
	 * isUpdatingPath.
	 */
	private boolean updatingPath = false;
	private JScrollPane listScroll;
	private JPopupMenu popupMenu;
	private JComboBox filterCombo;
	private JButton upButton;
	private JButton backButton;
	private JButton forwardButton;
	private JComboBox typeCombo;
	/* Interaction state */
	private ArrayList listeners = new ArrayList();
	/**
	 * Sorted roots, in the same order as the pathCombo items, so selectRoot can use a combo index
	 * directly; refreshRoots compares against it to skip rebuilding the combo.
	 */
	private File[] roots;
	/**
	 * True only while onEntriesChanged rebuilds the bookmark menu; readable through
	 * isUpdatingMenu.
	 */
	private boolean updatingMenu;
	private FileFilter fileFilter;
	private ExtensionListFilter dirModel = new ExtensionListFilter(decryptString(""));
	/**
	 * currentDir is the File as requested (possibly a resolved shortcut target); canonicalDir is
	 * its canonical form, which history and the sameness checks use.
	 */
	private File currentDir, canonicalDir;
	/**
	 * Static, so one setInitialDirectory call affects every panel built afterwards; only the
	 * constructor reads it.
	 */
	private static File initialDir;
	private FileChooserLauncher settings = 
		new FileChooserLauncher(decryptString(""),
			decryptString(""),
			decryptString(""),
			2);
	private boolean showHidden;
	/* History */
	private static final int MAX_HISTORY=20;
	/**
	 * Canonical directories visited. historyIndex counts entries up to and including the current
	 * one, so the current directory is history.get(historyIndex - 1); after visiting A, B, C the
	 * list is [A,B,C] with index 3, and goBack drops the index to 2 and shows B.
	 */
	private ArrayList history = new ArrayList();
	private int historyIndex = 0;
	private ActionListener actionListener = new FileChooserActionListener(this);
	private File lastSelected;
	private static JComboBox sharedCombo;

    private static Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	private static Dimension ZERO_SIZE = new Dimension(0, 0);
	/* Rectangle scrolled into view to show the top of the list */
	private static Rectangle probeRect = new Rectangle(0, 0, 1, 1);
	/**
	 * Raised while refreshRoots empties and refills pathCombo, whose add and remove calls fire
	 * item events; readable through isIgnoringEvents.
	 */
	private boolean ignoringEvents;

	public static final int MODE_NAME = 0, MODE_DETAIL = 1, MODE_ICON = 2, MODE_TREE = 3;

	/**
	 * Returning false makes Swing paint the parent's background behind this panel.
	 */
	public boolean isOpaque() {
		return false;
	}

	/**
	 * The order matters. pathCombo and fileList must exist before refreshRoots and the first
	 * changeDirectory, which write to both, and popupMenu must exist before onEntriesChanged.
	 * listScroll is created only after the first listing, so that call skips the scroll-saving
	 * branches guarded by listScroll != null.
	 */
	public FileChooserPanel() {
		super();
		setSpacing(4);
		filterCombo = new EditableAwareComboBox();
		add(filterCombo, 1162);
		filterCombo.setEditable(true);
		int types = FileTypeRegistry.typeCount();
		// The two special types -1 and -2 come first, followed by each registered type except
		// index 6, so setFilterIndex(6) finds no matching item and leaves the selection unchanged.
		filterCombo.addItem(FileFilters.forType(-1));
		filterCombo.addItem(FileFilters.forType(-2));
		for (int i = 0;i < types;i++) {
			if (i == 6)
				continue;
			FileFilters f = FileFilters.forType(i);
			filterCombo.addItem(f);
		}
		filterCombo.setMaximumSize(MAX_SIZE);
		filterCombo.addItemListener(new FilterComboListener(this));

		typeCombo = new EditableAwareComboBox();
		typeCombo.addItem(decryptString(""));
		typeCombo.addItem(decryptString(""));
		typeCombo.addItem(decryptString(""));
		typeCombo.setMaximumSize(MAX_SIZE);
		add(typeCombo, 34187);
		typeCombo.addItemListener(new ViewComboListener(this));

		/* add control buttons */
		backButton = new ArrowIconButton(decryptString(""), 1);
		backButton.setDefaultCapable(false);
		backButton.setMaximumSize(MAX_SIZE);
		backButton.setToolTipText(decryptString(""));
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(backButton);
		backButton.addActionListener(actionListener);
		
		
		forwardButton = new ArrowIconButton(decryptString(""), 2);
		forwardButton.setDefaultCapable(false);
		forwardButton.setMaximumSize(MAX_SIZE);
		forwardButton.setToolTipText(decryptString(""));
		box.add(forwardButton);
		forwardButton.addActionListener(actionListener);
		
		
		upButton = new ArrowIconButton(decryptString(""), 0);
		upButton.setDefaultCapable(false);
		upButton.setMaximumSize(MAX_SIZE);
		upButton.setToolTipText(decryptString(""));
		box.add(upButton);
		upButton.addActionListener(actionListener);
		JButton refreshButton = new JButton("");
		refreshButton.setDefaultCapable(false);
		refreshButton.setActionCommand(decryptString(""));
		refreshButton.setToolTipText(decryptString(""));
		box.add(refreshButton);
		refreshButton.addActionListener(actionListener);
		refreshButton.setMaximumSize(MAX_SIZE);
		// The margin is copied before being changed, so only the copy is altered, not the object
		// getMargin returned; 3 pixels horizontally and 0 vertically keep the button compact.
		Insets insets = refreshButton.getMargin();
		insets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
		insets.right = 3;
		insets.left = 3;
		insets.bottom = insets.top = 0;
		refreshButton.setMargin(insets);
		JToggleButton toggleButton = new JToggleButton("");
		toggleButton.setActionCommand(decryptString(""));
		toggleButton.setToolTipText(decryptString(""));
		box.add(toggleButton);
		toggleButton.addActionListener(actionListener);
		toggleButton.setMaximumSize(MAX_SIZE);
		insets = toggleButton.getMargin();
		insets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
		insets.right = 3;
		insets.left = 3;
		insets.bottom = insets.top = 0;
		toggleButton.setMargin(insets);
		box.add(Box.createHorizontalStrut(4));
		JButton menuButton = new JButton(decryptString(""));
		menuButton.setDefaultCapable(false);
		menuButton.setMaximumSize(MAX_SIZE);
		insets = menuButton.getMargin();
		insets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
		insets.right = 3;
		insets.left = 3;
		insets.bottom = insets.top = 0;
		menuButton.setMargin(insets);
		menuButton.addMouseListener(new PopupOpener(this));

		JPanel jpanel = new JPanel();
		jpanel.setLayout(new BorderLayout());
		jpanel.add(box, decryptString(""));
		popupMenu = new ContextMenu(decryptString(""), actionListener);

		jpanel.add(menuButton, decryptString(""));
		add(jpanel, 34185);

		
		pathCombo = new EditableAwareComboBox();
		pathCombo.setEditor(new ComboBoxEditorAdapter());
		pathCombo.setEditable(true);
		add(pathCombo, 34187);
		fileList = new TooltipList(new DefaultListModel());
		fileList.addKeyListener(new DeleteKeyListener2(this));
		fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fileList.setCellRenderer(new FileListCellRenderer(this));
		SelectedFilesSource source = new SelectedFilesSource(this);
		new ListDragSourceListener(fileList, source);

		
		pathCombo.addActionListener(actionListener);

		// Must run before changeDirectory, which looks up the new directory's root in roots.
		refreshRoots();
		boolean fallback = false;
		// fallback is true when the initial directory could not be listed; the directory from the
		// system property is then opened with refresh=true, so a failure there falls through to
		// navigateToAncestor.
		if (initialDir != null)
			fallback = !changeDirectory(initialDir, false, false, false, true);
		if (initialDir == null || fallback) {
			
			changeDirectory(new File(System.getProperty(decryptString(""))), true, false,
					false, true);
		}
		ListClickListener listener = new ListClickListener(this);
		fileList.addMouseListener(listener);
		ListKeyHandler keyListener = new ListKeyHandler(this);
		fileList.addKeyListener(keyListener);

		listScroll = new JScrollPane(fileList);
		add(listScroll, 1511);
		// With zero preferred and minimum sizes the list takes only the space the layout grants;
		// getPreferredSize2 adds the full list height when needed.
		listScroll.setPreferredSize(ZERO_SIZE);
		listScroll.setMinimumSize(ZERO_SIZE);
		finish();
		// Fills the menu with the current bookmarks before subscribing, so the menu is populated
		// from the start.
		onEntriesChanged(settings.getEntries());
		settings.addListener(this);
	}

	public static void setInitialDirectory(String initial) {
		initialDir = new File(initial);
	}

	/**
	 * A zero minimum width lets the panel shrink horizontally without limit.
	 */
	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize();
		d.width = 0;
		return d;
	}

	/**
	 * Passes the entries at the given point to the listeners, selecting the
	 * entry under the point if it is not selected yet
	 */
	private void selectAtPoint(int x, int y) {
		// Without listeners there is nothing to report, so the click is ignored.
		if (listeners.size() == 0)
			return;
		// JList returns the nearest row for a point below the last row and -1 only for an empty
		// model.
		int ind = fileList.locationToIndex(new Point(x, y));
		if (ind < 0)
			return;
		Object[] o;
		// A right-click on an unselected row reports just that row and queues SelectIndexTask on
		// the event thread; on a selected row the whole selection is reported.
		if (!fileList.isSelectedIndex(ind)) {
			o = new Object[1];
			o[0] = fileList.getModel().getElementAt(ind);
			SwingUtilities.invokeLater(new SelectIndexTask(this, ind));
		} else
			o = fileList.getSelectedValues();
		if (o == null || o.length == 0)
			return;
		fireFilesChosenAt(o, fileList, x, y);
	}

	public void refresh() {
		// Clears the FileCache index before listing again.
		FileCache.clearIndex();
		reloadCurrentDirectory();
	}
	private void reloadCurrentDirectory() {
		refreshRoots();
		// refresh=true makes an unlistable current directory fall back to an ancestor;
		// forward=false keeps the history unchanged.
		changeDirectory(currentDir, true, false, false, false);
	}
	public void refreshRoots() {
		File[] r = File.listRoots();
		// Roots from File.listRoots and PathDisplay.getRoots are merged through a HashMap keyed by
		// the File, so a root with an equal path appears once; roots passing checkFifth are
		// replaced by PathDisplay's own file object when it returns one.
		if (PathDisplay.isAvailable()) {
			int j;
			HashMap map = new HashMap();
			for (int i = 0;i < r.length;i++)
				map.put(r[i], r[i]);
			r = PathDisplay.getRoots();
			for (int i = 0;i < r.length;i++)
				map.put(r[i], r[i]);
			r = new File[map.size()];
			Iterator i = map.keySet().iterator();
			j = 0;
			while (i.hasNext())
				r[j++] = (File) i.next();
			for (j = 0;j < r.length;j++)
				if (PathDisplay.checkFifth(r[j])) {
					File f2 = PathDisplay.createFileObject(r[j].getPath());
					if (f2 != null)
						r[j] = f2;
				}
		}
		Arrays.sort(r);
		// An unchanged root set leaves pathCombo untouched, which keeps its selection and editor
		// text.
		if (roots != null && Arrays.equals(roots, r)) { /* contents did not change */
			return;
		}
		roots = r;
		ignoringEvents = true;
		if (pathCombo.getItemCount() > 0)
			pathCombo.removeAllItems();
		for (int i = 0;i < roots.length;i++) {
			if (PathDisplay.isAvailable())
				pathCombo.addItem(PathDisplay.getDisplayName(roots[i]));
			else
				pathCombo.addItem(roots[i].getAbsolutePath());
		}
		ignoringEvents = false;
	}
	/**
	 * Returns the path of the current directory. Where the file system view
	 * helper is available, it returns a prefixed path of display names
	 */
	public String getDisplayPath() {
		currentDir.getParentFile();
		PathDisplay.getParentDirectory(currentDir);
		// Walks the parent chain collecting display names until isRoot, then reverses them into
		// root-first order: for current B under A under root R, [B,A,R] becomes [R,A,B]. The
		// result is joined with tabs and the marker that setPath recognizes.
		if (PathDisplay.isAvailable() && !currentDir.getClass().getName().equals(decryptString(""))) {
			boolean floppy = PathDisplay.checkFourth(currentDir);
			File parent = currentDir;
			List v = new ArrayList();
			int depth = 0;
			while (true) {
				v.add(PathDisplay.getDisplayName(parent));
				if (PathDisplay.isRoot(parent))
					break;
				depth++;
				// Caps the walk at 20 levels when checkFourth holds and 30 otherwise, falling back
				// to the plain path if a chain never reaches a root.
				if ((floppy && depth > 20) || (!floppy && depth > 30))
					return currentDir.getPath();
				parent = PathDisplay.getParentDirectory(parent);
			}
			Collections.reverse(v);
			return decryptString("") + Dialogs2.joinTabSeparatedEscaped(v);
		} else
			return currentDir.getPath();
	}
	public void setPath(String p) {
		// The marker identifies a display-name path from getDisplayPath. names[0] must match a
		// root's display name, or nothing happens. Each later name is searched among the children
		// of the previous match, and the walk stops at the first name not found, opening the
		// deepest directory matched so far.
		if (p.startsWith(decryptString(""))) {
			/* Path of display names, as built by getDisplayPath() */
			String[] names = Dialogs2.splitTabsUnescaped(p, 4, p.length());
			File f = null;
			for (int i = 0;i < roots.length;i++)
				if (PathDisplay.getDisplayName(roots[i]).equals(names[0])) {
					f = roots[i];
					break;
				}
			if (f == null)
				return;
			for (int i = 1;i < names.length;i++) {
				File[] children = PathDisplay.listFilesOf(f, false);
				File n = null;
				for (int j = 0;j < children.length;j++) {
					if (PathDisplay.getDisplayName(children[j]).equals(names[i])) {
						n = children[j];
						break;
					}
				}
				if (n == null)
					break;
				f = n;
			}
			setDirectory(f);
		} else {
			File dir = new File(p);
			/* Walk up to the first existing path */
			int g = 0;
			// Climbs at most 100 levels to the nearest existing ancestor. If none exists, the last
			// path tried is passed on, and changeDirectory's fallback handles it.
			for (;!dir.exists() && g++ < 100;) {
				File f = dir.getParentFile();
				if (f == null)
					break;
				dir = f;
			}
			setDirectory(dir);
		}
	}
	public void setDirectory(File file) {
		// Skips the reload when the File is equal and of the same class as the current one;
		// otherwise the visit goes into history.
		if (!sameFile(file, currentDir))
			changeDirectory(file, true, false, false, true);
	}
	public void scrollToFile(File f) {
		DefaultListModel lm = ((DefaultListModel) fileList.getModel());
		FileEntry e = new FileEntry(f);
		// Depends on FileEntry equality; a file missing from the current listing is ignored.
		int ind = lm.indexOf(e);
		if (ind < 0)
			return;
		fileList.ensureIndexIsVisible(ind);
	}
	public File getCurrentDirectory() {
		return currentDir;
	}
	/**
	 * Returns the canonical form of the current directory
	 */
	public File getCanonicalDirectory() {
		return canonicalDir;
	}
	/**
	 * refresh sends a failed listing to navigateToAncestor. navigate marks calls from
	 * navigateToAncestor, suppressing the reload branch. keep reloads the current directory after
	 * a failure when refresh is false. forward records the visit in history. Returns true only
	 * when the directory was listed.
	 */
	private boolean changeDirectory(File newDir, boolean refresh, boolean navigate, boolean keep, boolean forward) {
		// On platform type one, a name with the shortcut suffix is resolved and followed only when
		// its target is a directory.
		if (PlatformInfo.isTypeOne() && newDir.getName().endsWith(decryptString(""))) {
			String link = ShortcutResolver.resolveLinkTarget(newDir.getAbsolutePath());
			if (link != null) {
				File alinked = new File(link);
				if (Dialogs2.isDirectorySafe(alinked))
					newDir = alinked;
			}
		}
		File canon = null;
		try {
			if (newDir != null)
				canon = newDir.getCanonicalFile();
		} catch (IOException e) {
			// If canonicalization fails, the given File is used unchanged.
			canon = newDir;
		}
		fileList.setSelectedIndices(NO_INDICES);
		// Each exit below pops the cursor once; nested calls from navigateToAncestor push and pop
		// in pairs.
		MainFrame.pushWaitCursor();
		File[] files = null;
		boolean virtual = false;
		// An existing directory is listed; a nonexistent one passing checkFifth gets an empty
		// virtual listing. Any other case, or a listing that returns null, counts as failure.
		if (canon.exists()) {
			if (PathDisplay.isAvailable())
				files = PathDisplay.listFilesOf(canon, false);
			else
				files = canon.listFiles();
		} else if (PathDisplay.isAvailable() && PathDisplay.checkFifth(canon)) {
			virtual = true;
			files = NO_FILES;
		}
		if (virtual || (files != null)) {
			int i, ecount = 0;
			// Sized for every listed file; only the first ecount slots get filled.
			FileEntry entries[] = new FileEntry[files.length];
			for (i = 0;i < entries.length;i++) {
				if ((showHidden || !files[i].isHidden()) && (fileFilter == null || fileFilter.accept(files[i])))
					entries[ecount++] = new FileEntry(files[i]);
			}
			/* move directories to the front */
			int k = 0;
			// Swaps each directory into slot k. For [f1,d1,f2,d2], the list becomes [d1,f1,f2,d2]
			// with k=1, then [d1,d2,f2,f1] with k=2. Directories are then sorted by FileEntry's
			// natural order and files by comparator.
			for (int j = 0;j < ecount;j++) {
				boolean dir = PathDisplay.isAvailable() ? (PathDisplay.checkSecond(entries[j].file) || Dialogs2
						.isDirectorySafe(entries[j].file)) : Dialogs2.isDirectorySafe(entries[j].file);
				if (dir) {
					FileEntry n = entries[k];
					entries[k++] = entries[j];
					entries[j] = n;
				}
			}
			Arrays.sort(entries, 0, k);
			Arrays.sort(entries, k, ecount, comparator);
			boolean sameDir = sameFile(newDir, currentDir);
			int vscroll = -1, hscroll = -1;
			DefaultListModel m = (DefaultListModel) fileList.getModel();
			int msize = m.getSize();
			// When the new listing is shorter, the scroll values are saved and reset before the
			// model shrinks; -1 marks a value that was not saved.
			if (listScroll != null && ecount < msize) {
				JScrollBar bar = listScroll.getVerticalScrollBar();
				if (bar != null) {
					vscroll = bar.getValue();
					bar.setValue(0);
				}
				bar = listScroll.getHorizontalScrollBar();
				if (bar != null) {
					hscroll = bar.getValue();
					bar.setValue(0);
				}
			}
			// Model slots are overwritten in place and the surplus is cut with setSize, rather
			// than clearing and refilling the model.
			for (i = 0;i < ecount;i++) {
				if (i < msize)
					m.set(i, entries[i]);
				else
					m.addElement(entries[i]);
			}
			if (ecount < msize)
				m.setSize(ecount);
			upButton.setEnabled(parentOf(canon) != null);
			// A reload of the same directory restores the saved scroll values, clamped to maximum
			// minus visible amount; a new directory scrolls to the top.
			if (sameDir) {
				/* preserve scroll */
				if (listScroll != null) {
					JScrollBar bar = listScroll.getVerticalScrollBar();
					if (bar != null && vscroll >= 0) {
						int max = bar.getMaximum() - bar.getVisibleAmount();
						if (vscroll > max)
							vscroll = max;
						bar.setValue(vscroll);
					}
					bar = listScroll.getHorizontalScrollBar();
					if (bar != null && hscroll >= 0) {
						int max = bar.getMaximum() - bar.getVisibleAmount();
						if (hscroll > max)
							hscroll = max;
						bar.setValue(hscroll);
					}
				}
			} else {
				fileList.scrollRectToVisible(probeRect);
			}
			currentDir = newDir;
			// Compared before canonicalDir is overwritten, so history sees whether the canonical
			// location actually changed.
			boolean dirChanged = !sameFile(canon, canonicalDir);
			canonicalDir = canon;
			File root = findRootOf(canonicalDir);
			int l = 0;
			while (l < roots.length && !roots[l].equals(root))
				l++;
			// A root not present in roots triggers a root refresh.
			if (l == roots.length)
				refreshRoots();
			String cur;
			if (PathDisplay.isAvailable()) {
				if (!PathDisplay.checkFourth(currentDir))
					cur = PathDisplay.getDisplayName(currentDir);
				else
					cur = currentDir.getAbsolutePath();
			} else
				cur = currentDir.getAbsolutePath();
			updatingPath = true;
			((ComboBoxEditorAdapter) pathCombo.getEditor()).applyItem(new LabeledFile(canon, cur));
			pathCombo.setToolTipText(cur);
			updatingPath = false;
			// Records the visit only when the directory changed, forward is set, and the previous
			// entry differs. After going back, the slot at historyIndex is overwritten and later
			// entries dropped: [A,B,C] at index 1 plus D gives [A,D] at index 2. Otherwise the
			// visit is appended, and at 20 entries the oldest is removed, so the list stays at 20.
			if (dirChanged && forward
					&& (historyIndex <= 0 || !sameFile(((File) history.get(historyIndex - 1)), canonicalDir))) {
				if (historyIndex < history.size()) {
					history.set(historyIndex, canonicalDir);
					for (int j = history.size() - 1;j > historyIndex;j--)
						history.remove(j); /* erase subsequent links */
				} else {
					history.add(canonicalDir);
					if (historyIndex >= MAX_HISTORY) {
						history.remove(0);
						historyIndex--;
					}
				}
				historyIndex++;
			}
			updateNavButtons();
			MainFrame.popWaitCursor();
			return true;
		} else {
			// Failure handling: fall back to an ancestor, or else reload the current directory
			// when keep is set.
			if (refresh)
				navigateToAncestor(canon);
			else if (!navigate && keep && canonicalDir != null)
				reloadCurrentDirectory();
		}
		MainFrame.popWaitCursor();
		return false;
	}
	private void updateNavButtons() {
		backButton.setEnabled(historyIndex > 1);
		forwardButton.setEnabled(historyIndex < history.size());
	}
	/**
	 * forward=false stops changeDirectory from rewriting history while moving within it.
	 */
	public void goBack() {
		if (historyIndex <= 1)
			return;
		historyIndex--;
		changeDirectory(((File) history.get(historyIndex - 1)), true, false, false, false);
	}
	public void goForward() {
		if (historyIndex >= history.size())
			return;
		historyIndex++;
		changeDirectory(((File) history.get(historyIndex - 1)), true, false, false, false);
	}

	/** Moves to the nearest listable ancestor, or else to another listable directory */
	private void navigateToAncestor(File oldn) {
		File parent = parentOf(oldn);
		// getParentFile is used only for this first step, when parentOf gives null.
		if (parent == null)
			parent = oldn.getParentFile();
		while (parent != null) {
			if (changeDirectory(parent, false, true, false, true))
				return;
			parent = parentOf(parent);
		}
		/* Retry after refreshing the roots */
		refreshRoots();
		parent = parentOf(oldn);
		while (parent != null) {
			if (changeDirectory(parent, false, true, false, true))
				return;
			parent = parentOf(parent);
		}
		if (currentDir != null && changeDirectory(currentDir, false, true, false, true))
			return;
		if (changeDirectory(new File(System.getProperty(decryptString(""))), false, true, false,
				true))
			return;
		/* or one of the roots */
		for (int i = 0;i < roots.length;i++)
			if (changeDirectory(roots[i], false, true, false, true))
				return;
		/* empty the UI as last resort */
		((DefaultListModel) fileList.getModel()).removeAllElements();
		upButton.setEnabled(false);
	}
	private void selectRoot(int i) {
		// An index of -1 selects the first root.
		if (canonicalDir == null)
			return;
		if (i == -1)
			i = 0;
		File f = roots[i];
		if (canonicalDir != null && sameFile(f, canonicalDir))
			return;
		changeDirectory(f, true, false, false, true);
	}
	public void addListener(FileOperationHandler fl) {
		listeners.add(fl);
	}
	public void removeListener(FileOperationHandler fl) {
		listeners.remove(fl);
	}
	protected void fireFileChosen(File file, boolean filter) {
		/* File may be an alias */
		if (filter && PlatformInfo.isTypeOne() && file.getName().endsWith(decryptString(""))) {
			String link = ShortcutResolver.resolveLinkTarget(file.getAbsolutePath());
			if (link != null) {
				file = new File(link);
				if (Dialogs2.isDirectorySafe(file)) {
					changeDirectory(file, false, false, true, true);
					return;
				}
			}
		}
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((FileOperationHandler) i.next()).onFile(file);
	}
	protected void fireFilesChosen(Object[] files) {
		// Replaces each FileEntry in the caller's array with its File, so the caller's array
		// changes too.
		for (int i = 0;i < files.length;i++)
			files[i] = ((FileEntry)files[i]).file;
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((FileOperationHandler) i.next()).onSelection(files);
	}
	protected void fireFilesChosenAt(Object[] files, Component ancestor, int x, int y) {
		for (int i = 0;i < files.length;i++)
			files[i] = ((FileEntry)files[i]).file;
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((FileOperationHandler) i.next()).onSelectionInWindow(files, ancestor, x, y);
	}
	/**
	 * Returns the files of the selected entries
	 */
	public Object[] getSelectedFiles() {
		// Unlike getSelectedEntries, this returns File objects rather than FileEntry wrappers.
		Object[] objs = fileList.getSelectedValues();
		if (objs != null) {
			for (int i = 0;i < objs.length;i++)
				objs[i] = ((FileEntry)objs[i]).file;
		}
		return objs;
	}
	public Object[] getSelectedEntries() {
		return fileList.getSelectedValues();
	}

	public void onFileChanged(File f) {
		// Matches either the requested or the canonical form of the shown directory.
		if (currentDir.equals(f) || canonicalDir.equals(f)) {
			refresh();
		}
	}
	public int getFilterIndex() {
		// Returns -1 when no filter is set or the filter is not a FileFilters.
		if (fileFilter != null && (fileFilter instanceof FileFilters)) {
			return ((FileFilters) fileFilter).getType();
		} else
			return -1;
	}
	public void setFilterIndex(int ind) {
		int count = filterCombo.getItemCount();
		for (int i = 0;i < count;i++) {
			Object o = filterCombo.getItemAt(i);
			if (o instanceof FileFilters) {
				int type = ((FileFilters) o).getType();
				if (type == ind) {
					filterCombo.setSelectedItem(o);
					return;
				}
			}
		}
	}
	public String[] getBookmarkNames() {
		FileFilterEntry[] entries = settings.getEntries();
		String[] names = new String[entries.length];
		for (int i = 0;i < entries.length;i++)
			names[i] = entries[i].getDisplayValue();
		return names;
	}
	public void setBookmarks(String[] dirs) {
		FileFilterEntry[] entries = new FileFilterEntry[dirs.length];
		HashMap keys = new HashMap(dirs.length);
		for (int i = 0;i < dirs.length;i++) {
			String nn, n;
			// Display names come from the last path component. A repeated name gets a counter
			// starting at 2, so two bookmarks ending in x become x and x2.
			nn = n = new File(dirs[i]).getName();
			int j = 2;
			/* Force no dup display names */
			while (keys.containsKey(nn))
				nn = n + "" + j++ + "";
			entries[i] = new FileFilterEntry(nn, dirs[i]);
			keys.put(nn, "");
		}
		settings.setEntries(entries);
	}
	// Begin:file code
	static String displayNameOf(File f) {
		// Both helpers fall back to java.io.File behaviour when PathDisplay is unavailable.
		if (PathDisplay.isAvailable())
			return PathDisplay.getDisplayName(f);
		else
			return f.getName();
	}
	static File parentOf(File f) {
		if (PathDisplay.isAvailable())
			return PathDisplay.getParentDirectory(f);
		else
			return f.getParentFile();
	}
	private static File findRootOf(File f) {
		// Climbs to the first ancestor that passes checkSecond; if none does, Dialogs2.getRootFile
		// decides.
		if (PathDisplay.isAvailable()) {
			File r = f;
			while (r != null && !PathDisplay.checkSecond(r))
				r = PathDisplay.getParentDirectory(r);
			if (r != null)
				return r;
		}
		return Dialogs2.getRootFile(f);
	}
	// End:file code
	// Handle bookmarks
	public void onEntriesChanged(FileFilterEntry[] favorites) {
		// Removes every component except the last two from the front, detaching actionListener
		// from each. The loop expects each removed component to be a JMenuItem. It then inserts
		// one item per bookmark at the top, in order.
		updatingMenu = true;
		int items = popupMenu.getComponentCount();
		for (int i = 0;i < items - 2;i++) { /* Keeps the last two fixed items */
			JMenuItem mi = (JMenuItem) popupMenu.getComponent(0);
			mi.removeActionListener(actionListener);
			popupMenu.remove(0);
		}
		for (int i = 0;i < favorites.length;i++) {
			AbstractButton button = new MaskedMenuItem(favorites[i].getLabel(), favorites[i].getDisplayValue());
			button.addActionListener(actionListener);
			popupMenu.insert(button, i);
		}
		updatingMenu = false;
	}
	public String getSelectedBookmark() {
		return settings.serializeEntries();
	}
	public void setSelectedBookmark(String sel) {
		settings.loadEntries(sel);
	}
	public void updateFileSelection(File sel) {
		// While the panel is hidden, the selection is only recorded. Once shown, only the cells of
		// the old and new selection are repainted, and only when they sit in the displayed
		// directory.
		if (!isShowing()) {
			lastSelected = sel;
			return;
		}
		if (lastSelected == null && sel == null)
			return;
		if (lastSelected != null && lastSelected.equals(sel))
			return;
		File oldParent = null, newParent = null;
		if (lastSelected != null)
			oldParent = lastSelected.getParentFile();
		if (sel != null)
			newParent = sel.getParentFile();
		DefaultListModel model = (DefaultListModel) fileList.getModel();
		int ind;
		if (canonicalDir != null && canonicalDir.equals(oldParent)) {
			ind = model.indexOf(new FileEntry(lastSelected));
			if (ind >= 0) {
				fileList.repaint(fileList.getCellBounds(ind, ind));
			}
		}
		if (canonicalDir != null && canonicalDir.equals(newParent)) {
			ind = model.indexOf(new FileEntry(sel));
			if (ind >= 0) {
				fileList.repaint(fileList.getCellBounds(ind, ind));
			}
		}
		lastSelected = sel;
	}
	public double getZoom() {
		return 1;
	}
	public double getScale() {
		return 0.5;
	}
	/**
	 * Returns a preferred size tall enough to show every list entry without a
	 * scroll bar
	 */
	public Dimension getPreferredSize2() {
		// The last cell's y plus its height gives the list's full height: 10 rows of 16 pixels
		// give 144 + 16 = 160. The scroll pane insets and 2 pixels are added to that.
		Dimension s = getPreferredSize();
		int count = fileList.getModel().getSize();
		if (count > 0) {
			Point p = fileList.indexToLocation(count - 1);
			s.height += p.y;
			Rectangle r = fileList.getCellBounds(count - 1, count - 1);
			s.height += r.getHeight();
		}
		Insets insets = listScroll.getInsets();
		s.height += insets.top + insets.bottom;
		s.height += 2; /* fluff */
		return s;
	}
	public void updateUI() {
		// popupMenu is outside the component tree, so it needs its own UI update. It is null when
		// updateUI runs before the constructor has created it.
		super.updateUI();
		if (popupMenu != null)
			SwingUtilities.updateComponentTreeUI(popupMenu);
	}



	/**
	 * Package-level static accessors let the helper listener classes read and change the panel's
	 * private state.
	 */
	static JComboBox getPathCombo(FileChooserPanel panel) {
		return panel.pathCombo;
	}
	static JComboBox getFilterCombo(FileChooserPanel panel) {
		return panel.filterCombo;
	}
	static JList getFileList(FileChooserPanel panel) {
		return panel.fileList;
	}
	static JPopupMenu getPopupMenu(FileChooserPanel panel) {
		return panel.popupMenu;
	}
	static boolean isUpdatingPath(FileChooserPanel panel) {
		return panel.updatingPath;
	}
	static boolean isUpdatingMenu(FileChooserPanel panel) {
		return panel.updatingMenu;
	}
	static boolean isIgnoringEvents(FileChooserPanel panel) {
		return panel.ignoringEvents;
	}
	static File getCurrentRaw(FileChooserPanel panel) {
		return panel.currentDir;
	}
	static File getCanonicalRaw(FileChooserPanel panel) {
		return panel.canonicalDir;
	}
	static FileFilter getFileFilter(FileChooserPanel panel) {
		return panel.fileFilter;
	}
	static void setFileFilterFor(FileChooserPanel panel, FileFilter filter) {
		panel.fileFilter = filter;
	}
	static ExtensionListFilter getDirModel(FileChooserPanel panel) {
		return panel.dirModel;
	}
	static FileChooserLauncher getSettings(FileChooserPanel panel) {
		return panel.settings;
	}
	static FileComparator getComparator(FileChooserPanel panel) {
		return panel.comparator;
	}
	static void setShowHidden(FileChooserPanel panel, boolean show) {
		panel.showHidden = show;
	}
	static void reloadFor(FileChooserPanel panel) {
		panel.reloadCurrentDirectory();
	}
	static void selectRootFor(FileChooserPanel panel, int i) {
		panel.selectRoot(i);
	}
	static boolean changeDirectoryFor(FileChooserPanel panel, File newDir, boolean refresh, boolean navigate, boolean keep, boolean forward) {
		return panel.changeDirectory(newDir, refresh, navigate, keep, forward);
	}
	static void selectAtPointFor(FileChooserPanel panel, int x, int y) {
		panel.selectAtPoint(x, y);
	}

	// Begin:helpers
	private static boolean sameFile(File f, File g2) {
		// Besides equal paths, both Files must share a runtime class, so a plain File and a
		// subclass instance with the same path count as different.
		if ((f == null) != (g2 == null))
			return false;
		if (!f.equals(g2))
			return false;
		if (!f.getClass().equals(g2.getClass()))
			return false;
		return true;
	}
	// Begin:comparator
	private FileComparator comparator = new FileComparator();
	// End:comparator
	// Begin:empty list
	private static File[] NO_FILES = new File[0];
	private static int NO_INDICES[] = new int[0];
	// End:empty list
	private static final int ACTION_UP = 0, ACTION_BACK = 1, ACTION_FORWARD = 2;
	/* XOR with a repeating five-character key */
	private static String decryptString(String i) {
		final String ppp = "@:[4g";
		char[] c = i.toCharArray();
		final int length = c.length;
		for (int j = 0; j < length; j++)
			c[j] ^= ppp.charAt(j % 5);
		return new String(c);
	}
}
