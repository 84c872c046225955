/*
 * Declares the operations a debugger view of a thread offers. These cover managing named views and
 * driving JTree selection, search, expansion and editing. They also cover formatting and comparing
 * values, reading fields, choosing viewers, and lifecycle and configuration calls. Integer
 * constants name value types, view flags and display modes.
 */
package app.debug;

import app.ui.ContextMenu;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Value;

public interface ThreadListener
{
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SIMPLE = 1;
	public static final int TYPE_ARRAY = 2;


	/**
	 * The FLAG values are consecutive numbers, not separate bits; FLAG_EXPANDED (3) equals
	 * FLAG_HIDDEN | FLAG_READONLY, so they cannot be combined with OR.
	 */
	public static final int FLAG_NONE = 0;
	public static final int FLAG_HIDDEN = 1;
	public static final int FLAG_READONLY = 2;
	public static final int FLAG_EXPANDED = 3;
	public static final int FLAG_SELECTED = 4;
	public static final int FLAG_LOADED = 5;
	public static final int FLAG_DIRTY = 6;

	/**
	 * MODE_DEFAULT is 2, distinct from MODE_NONE (0) and MODE_FULL (1), although it is declared
	 * first.
	 */
	public static final int MODE_DEFAULT = 2;
	public static final int MODE_NONE = 0;
	public static final int MODE_FULL = 1;

	public void refresh();

	public void clearView();

	public void addView(String title, Object value, Component child, int flags, int position, int depth);

	public void addListView(String key, SourceItem source, Object value, List typeNames);

	public void removeView(String title);

	public void setViewFlag(String title, int flags, boolean value);

	public int getDepth();

	public void selectPath(JTree tree, TreePath path);

	public Object findNode(JTree tree, String nodeName, boolean case_sensitive);

	public void expandTree(JTree tree);

	public void collapseTree(JTree tree);

	public boolean isEditing();

	public TreeCellEditor getTreeEditor(JTree tree);

	public String describeValue(Object val);

	public ContextMenu createPanel(Object val, boolean is_null, boolean show_list, boolean show_add);

	public void reset();

	public void setValue(Object val);

	public boolean hasChildren();

	/**
	 * Returns ViewerEntry pairs, each a Viewer with its ViewerInitData, for the given object, type
	 * name and field name.
	 */
	public ViewerEntry[] findViewers(Object object, String typeName, String fieldName, ViewerComponent controller);

	public boolean sameValue(Object ref1, Object ref2);

	public String formatValue(Object value);

	public Value getField(Object object, String fieldName);

	public Object getValueField(Value value, String fieldName);

	public boolean isReady();

	public void pause();

	public Object getCurrent();

	public void configure(boolean autoOpenExec, boolean detectRecursion, int maxArrayLength);

	public void setLimit(int limit);

	public boolean isActive();

	public void registerProvider(ViewerComponent controller);

	public ViewerComponent createViewer(ViewerInitData initData);

	public boolean handleError(Throwable error);

	public boolean isClosed();

	public void setPriority(int priority);

	public boolean accepts(Object value);

	public void updateLookAndFeel();
}
