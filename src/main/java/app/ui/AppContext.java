package app.ui;

import app.core.TextStyleProvider;
import app.debug.ThreadListener;

import app.ui2.VariablePanel;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JTree.DynamicUtilTreeNode;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/*
 * Main application window: builds the tabs, the file tree, the menus and
 * the title, and handles popups, drops, opening files and exit.
 */
public class AppContext
	extends JFrame
	implements ActionListener, FileOperationHandler, TextStyleProvider, Stateful, Resettable
	, SearchCallback 
	{
	
	private static final int KIND_FIFTH = 4;

	private static final int DEFAULT_MODE = 2;
	
	private static final String[] PANEL_NAMES = {
			decodeText("")};
	
	private static final String[][] menuGroups = {
			AppContext.menuLabels, AppContext.labelsPair, AppContext.PANEL_NAMES, AppContext.labelsLarge };
	
	private RecentFiles dialogHelper;
		
	private CheckItem toolbarItem;
	private CheckItem autoSaveItem;
	
	private FrameHolder closeAction;
	private CheckItem lafItem;

	private CheckItem auxMenu;
	private CheckItem optionFive;	
	private FrameHolder closeAction2;
	private CheckItem dockItem;	
	private JMenu helpMenu = new ItemPanel(
			decodeText(""), null);
		
	private HelpButton statusBar;
		
	private GBLPanel mainPanel;
	
	private JSplitPane innerSplit;
	private JScrollPane treeScroll;
	
	private ConsoleReader clipboardState;
	
	private boolean dirty = false;
	
	private String currentPath2;
	
	private List itemsToRemove = new ArrayList();

	private List actionItems = new ArrayList();
	
	private List checkItems = new ArrayList();
	private List checkActions = new ArrayList();
	private List listE = new ArrayList();
	
	private List buttonItems = new ArrayList();

	private ArrayList deferredTasks;
	private ArrayList fileList;
	
	private VariablePanel gameView;
	
	private FileChooserLauncher settings = new FileChooserLauncher(
			decodeText(""),
			decodeText(""),
			decodeText(""), 0);
		
	private static boolean busyFlag = false;

	private static boolean debugMode = false;

	private static final Dimension defaultSize = new Dimension(0, 0);

	private static Image appIcon;

	private int frameWidth = -1;

	private int frameHeight;

	private int lastRow = -1;

	private int pendingCount;

	private FileDropListener dropHandler;

	private NodeComparator nodeComparator = new NodeComparator();

	private String lastPath;

	private JFrame detachedFrame;

	private boolean hideDetachedFrame = true;

	private ActionListener openListener = new OpenRecentListener(this);

	private ContextMenu extraMenu;

	private ActionListener menuListener = new MenuListener(this);

	private static int sharedCounter;

	private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

	private boolean confirmOnClose = false;
	
	private ThreadListener layout;
	private String statusText;

	private DialogSettings currentProject;
	private BaseWindow activePage;

	public void addPanel(String type, Object item, Component parent, Point location) {
		if(layout==null) return;
		if(parent==null) parent=this;
		if(type!=null){

			LabelPoint v=new LabelPoint(type, location);

			layout.notifyEvent(decodeText(""), v, 
					parent, 0, 0, 0);
		}else if(item!=null){
			LocatedObject loader=new LocatedObject(item, location);
			layout.notifyEvent(decodeText(""), loader, 
					parent, 0, 0, 0);
			
		}
	}

	public Image getAppIcon() {
		return appIcon;
	}

	public void handleDragOver(DropTargetDragEvent event) {
		dropHandler.dragOver(event);
	}

	public void handleDrop(DropTargetDropEvent event) {
		dropHandler.drop(event);
	}

	public void openFiles(List files, boolean resetCaret) {
		if (resetCaret)
			applyWindowSettings();
		for (int i = 0; i < files.size(); i++)
			MatrixOwner.openFile(
					((File) files.get(i)).getAbsolutePath(),
					-1,
					6, this, 0L);
	}

	public void addItems(String filePath, List absolutePaths) {
		applyWindowSettings();
		MatrixOwner rp = MatrixOwner.openFile(filePath, -1, 6,
				this, 0L);
		if (rp != null)
			rp.reloadItems(absolutePaths);
	}

	public void addItemsFlag(String filePath, List paths, boolean caret) {
		applyWindowSettings();
		MatrixOwner rp = MatrixOwner.openFile(filePath, -1,
				6, this, 0L);
		if (rp != null && paths != null)
			rp.applyItems(paths, caret);
	}

	public void openFileAt(String path, int iteration) {
		applyWindowSettings();
		MatrixOwner.openFileAtPosition(path, -1, 6,
				this, iteration, 0L);
	}

	private boolean initDone=false;
	
	private boolean refreshing=false;
	public boolean autoRefresh;
	
	private Object lock=new Object();
	
	private boolean busy=false;
	
	private boolean enabled=true;

	private boolean showRequested;
	
	public void setVisible(boolean p_visible) {
		if(p_visible) showRequested=true;
		
		if(!p_visible || initDone){
			synchronized(lock){
				boolean firstShow=false;
				if(p_visible && enabled){
					firstShow=true;
					if(frameWidth>=0){
						if(this.getWidth()!=frameWidth){
							this.setSize(frameWidth, frameHeight);
							this.validate();
						}
						if(lastRow>=0){
							SwingUtilities.invokeLater(new DividerTask(this, lastRow, pendingCount));
						}
						frameWidth=-1; // prevents this from happening twice
					}

					updateFontScale(false, true);
					
					if(!autoRefresh){
						UpdateChecker.rescheduleCheck();
					}
					
					refreshNode2(null, true, true);
				}
				
				super.setVisible(p_visible);
				enabled=false;

				if(p_visible && !hideDetachedFrame){
					detachedFrame.setVisible(true);
				}
				
				if(p_visible && deferredTasks!=null || fileList!=null){
					pushWaitCursor();
					busy=false;
					if(deferredTasks!=null)
						for(int j=0; j<deferredTasks.size(); j++)
							((Runnable) deferredTasks.get(j)).run();
					deferredTasks=null;
					if(fileList!=null)
						for(int j=0; j<fileList.size(); j++)
							((Runnable) fileList.get(j)).run();
					fileList=null;
					busy=true;
   
					BaseWindow.clearActive();
   
					popWaitCursor();
				}

				if(firstShow){
					new DelayTimer(500, new ValueNode(this)).schedule();
				}
				
				dirty=true;
			}
		}
	}

	private JScrollPane treeScrollPane;

	private JTree fileTree;

	private FileChooserPanel treeModel;
	
	private JTabbedPane createTabs() {
		JTabbedPane result = new RatioTabbedPane(JTabbedPane.BOTTOM, 0.33, 0.25);

		treeModel=new FileChooserPanel();
		treeModel.addListener(this);
		FocusTracker.install(treeModel);

		DynamicUtilTreeNode rootNode = new DynamicUtilTreeNode(null, new Object[0]);

		fileTree = new FileTreeLabelled(this, rootNode);
		FocusTracker.install(fileTree);

		fileTree.addKeyListener(new DeleteKeyListener(this));
	    
		fileTree.setRowHeight(0); // this is to adapt to node content
	
		fileTree.setRootVisible(false);
		fileTree.setShowsRootHandles(true);
		ItemTreeCellRenderer cr=new ItemTreeCellRenderer(this, null);
		fileTree.setCellRenderer(cr);
		fileTree.addMouseListener(new TreeMouseListener(this, fileTree));
		
		EnterKeyHandler enterHandler = new EnterKeyHandler(this);
		fileTree.addKeyListener(enterHandler);
		
		FileDropListener dropListener=new FileDropListener(new FileDropCallback(this));
		new DropTarget(fileTree,
				dropListener);
		TreeDragHandler dragHandler=
			new TreeDragHandler(this);
		new ListDragSourceListener(fileTree, dragHandler);
	
		
		treeScroll = new JScrollPane(fileTree);
		treeScroll.setPreferredSize(defaultSize);

		innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		innerSplit.setResizeWeight(0.5);
		innerSplit.setOneTouchExpandable(true);
		innerSplit.setTopComponent(treeModel);
		
		TreeSpacerPanel treePanel = new TreeSpacerPanel(this);
		treePanel.setLayout(new BorderLayout());
		
		JLabel label = new JLabel(
				decodeText(""));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		treePanel.add(label, decodeText(""));
		treePanel.add(treeScroll, decodeText(""));
		innerSplit.setBottomComponent(treePanel);
		
		
		result.addTab(decodeText(""),
				innerSplit);

		result.addTab(decodeText(""),
				getListScroll());
		
		gameView=new VariablePanel();
		
		result.addTab(decodeText(""),
				gameView);
		
		result.addTab(decodeText(""),
				gameView.getDetailsPanel());
		
		return result;
	}
	
	private JScrollPane getListScroll() {
		if(treeScrollPane!=null) return treeScrollPane;

		treeScrollPane = new JScrollPane(MatrixOwner
				.getSharedState());
		treeScrollPane.setPreferredSize(defaultSize);
		
		treeScrollPane.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		return treeScrollPane;
	}
		
	public static void resetView() {
		SharedState sp=MatrixOwner.getSharedState();
		Dialogs2.bringToFront(sp);
		
		sp.focusPath();
	}

	public void copyFile(DialogSettings f, File src, File target) {
		DynamicUtilTreeNode node=findTreeNode(f);
		if(node!=null){
			((DefaultTreeModel) fileTree.getModel()).reload(node);
				
		}
		
		if(f==getActiveProject()){
			refreshTitle();
		}
		
		updateMenuEntry(helpMenu, 
				src.getAbsolutePath(),
				openListener);
		addToRecentMenu(target);
	}

	public void refreshNode(DialogSettings DialogSettings) {
		populateNode(DialogSettings, findTreeNode(DialogSettings),
				true, true);
	}
	public void refreshNode(DialogSettings DialogSettings, boolean b) {
		populateNode(DialogSettings, findTreeNode(DialogSettings),
				b, true);
	}

	public void refreshNode(DialogSettings DialogSettings, boolean b, boolean b2) {
		populateNode(DialogSettings, findTreeNode(DialogSettings),
				b, b2);
	}
	
	public void populateNode(DialogSettings DialogSettings,
			DynamicUtilTreeNode node, boolean focus, boolean updateTabs) {
		
		if(DialogSettings==null || node==null){
			refreshNode2(null, false, false);
			
			treeModel.repaint();
			
			resetAll();
			return;
		}

		
		node.setUserObject(DialogSettings);
		
		node.removeAllChildren();

		Set f=DialogSettings.getFiles();
		
		ArrayList fList=new ArrayList(f);
		boolean auxFlag=false;
		Integer i=new Integer(3);
		for(int i2=0; i2<fList.size(); i2++){
			NodeBase entry=(NodeBase) fList.get(i2);
			
			ArrayList tags=entry.getTags();
			if(tags!=null && tags.contains(i)){
				auxFlag=true;
				break;
			}
			String fp=entry.getName();
			if(fp.endsWith(decodeText(""))
					||
					fp.endsWith(decodeText(""))
					){
				auxFlag=true;
				break;
			}
		}
		
		if(auxFlag){
			node.add(new DynamicUtilTreeNode(new ItemWrapper(DialogSettings), null));
		}
		
		Collections.sort(fList, nodeComparator);
		for(int i2=0; i2<fList.size(); i2++){
			Object item=fList.get(i2);
			DynamicUtilTreeNode newNode=new DynamicUtilTreeNode(item, null);
			node.add(newNode);
		}
	
		((DefaultTreeModel) fileTree.getModel()).reload(node);
		
		MatrixOwner.refreshTracking();
			
		if(updateTabs){
			this.refreshNode2(DialogSettings, false, false);
		}
		
		treeModel.repaint();
	
		resetAll();
		
		if(focus){
			DialogSettings.showEditorWindow(false, false, false, false);
		}
	}

	private void refreshTitle() {
		refreshTitle(true);
	}
	
	private void refreshTitle(boolean fast) {
		updateTitle(fast, fast);
	}

	private boolean titleUpdatePending=false;
	
	private void updateTitle(boolean instant, boolean immediate){
		if(refreshing) return;

		if(!immediate){
			// coalesce repeated requests into one later update
			if(titleUpdatePending) return;
			titleUpdatePending=true;
			SwingUtilities.invokeLater(new WatchState(this));
			return;
		}
		
		titleUpdatePending=false;
		
		String s="";
		boolean s2=false;
		if(statusText!=null){
			s2=true;
			s+=decodeText("")+statusText;
		}
		if(currentProject!=null){
			if(s2)
				s+=decodeText("");
			s2=true;
			s+=decodeText("")+currentProject.getBaseName();
		}
		if(activePage!=null){
			if(s2)
				s+=decodeText("");
			s2=true;
			s+=decodeText("")+activePage.getPageTitle();
		}
		boolean focusPath=activePage==null;
		if(focusPath){
			if(s2)
				s+=decodeText("");
			else
				s+=decodeText("");
		}
		// flash a changed title a few times
		if(!s.equals(lastPath) && initDone && instant){
			for(int i=0; i<3; i++){
				setTitle(s);
				Dialogs2.sleepMillis(250);
				setTitle("");
				Dialogs2.sleepMillis(250);
			}
		}
		setTitle(s);
		lastPath=s;
	}
	

	private void buildUi() {
		List opened=DialogSettings.getOpenList();

		for(int j=0; j<actionItems.size(); j++){
			LabeledMenu item=(LabeledMenu) actionItems.get(j);
			refreshSubMenu(item);
		}
		
		DialogSettings DialogSettings=getActiveProject();
		int count=opened.size()-(DialogSettings!=null?1:0);
		
		for(int i=0; i<checkItems.size(); i++){

			JMenu check=(JMenu) checkItems.get(i);
			for(int i2=check.getItemCount()-1; i2>=0; i2--){
				JMenuItem dItem=check.getItem(i2);
				if(dItem instanceof TargetMenuItem){
					TargetMenuItem targetItem=(TargetMenuItem) dItem;
					if(targetItem.flag){
						targetItem.target=DialogSettings;
						targetItem.setText(appendSelectedName(
								decodeText("")
								));
						targetItem.setEnabled(DialogSettings!=null);
					}else{
						check.remove(i2);
					}
				}
			}
			
			// after the first separator, list the other open projects
			int length=check.getMenuComponentCount();
			for(int i2=0; i2<length; i2++){
				Component item=check.getMenuComponent(i2);
				if(item instanceof LabeledSeparator){
					Dialogs2.setEnabledAndVisible((Component) item, count>0);
					if(count<=0)
						break;
					String tag=((LabeledSeparator) item).text;
					for(int i3=0; i3<opened.size(); i3++){
						DialogSettings f2=(DialogSettings) opened.get(i3);
						if(f2==DialogSettings)
							continue;
						JMenuItem menuItem=new TargetMenuItem(
								decodeText("")
										+f2.getBaseName(),
								tag, f2);
						menuItem.addActionListener(this);
						check.add(menuItem, ++i2);
					}
					break;
				}
			}
		}
		
		for(int i=0; i<itemsToRemove.size(); i++){
			Component component=(Component) itemsToRemove.get(i);
			updateItemState(component);
		}
		
		boolean b=opened.size()==0;
		for(int i=0; i<buttonItems.size(); i++){
			Component item=(Component) buttonItems.get(i);
			item.setEnabled(!b);
		}
		
		updateMenuState();
	}
	
	private void updateMenuState() {
		List opened=DialogSettings.getOpenList();
		int count=0;
		for(int i=0; i<opened.size(); i++){
			if(((DialogSettings) opened.get(i)).hasBackup()){
				count++;
			}
		}
		
		boolean single=count==1 && opened.size()==1;
		
		for(int i=0; i<checkActions.size(); i++){
			Component item=(Component) checkActions.get(i);
			Dialogs2.setEnabledAndVisible(item, single);
		}
		
		boolean multiple=!single && count>0;
		for(int i=0; i<listE.size(); i++){
			Component item=(Component) listE.get(i);
			Dialogs2.setEnabledAndVisible(item, multiple);
			if(multiple){
				LabeledMenu item2=(LabeledMenu) item;
				item2.removeAll();
				for(int i2=0; i2<opened.size(); i2++){
					DialogSettings f=(DialogSettings) opened.get(i2);
					if(!f.hasBackup()){
						continue;
					}
					JMenuItem menuItem=new TargetMenuItem(f.getBaseName(),
							item2.command, f);
					item2.addItem(menuItem, this);
				}
			}
		}
	}

	private void refreshSubMenu(LabeledMenu item) {
		List opened=DialogSettings.getOpenList();
		boolean multiple=opened.size()>1;
		Dialogs2.setEnabledAndVisible(item, multiple);
		
		if(multiple){
			item.removeAll();

			for(int i2=0; i2<opened.size(); i2++){
				DialogSettings f=(DialogSettings) opened.get(i2);
				JMenuItem nItem=new TargetMenuItem(f.getBaseName(),
						item.command, f);
				item.insertItem(nItem, item.listener, false);
			}
		}
	}
	
	private void updateItemState(Component component) {
		List opened=DialogSettings.getOpenList();
		boolean single=opened.size()>1;
		boolean disabled=opened.size()==0;
		component.setVisible(!single);
		component.setEnabled(!disabled && !single);
		if(component instanceof ToolButton
				&& ((ToolButton) component).getText().startsWith(
				decodeText("")
				)){
			((ToolButton) component).setText(appendSelectedName(
					decodeText("")
					));
		}else if(component instanceof ToolButton
				&& ((ToolButton) component).getText().startsWith(
						decodeText("")
						)){
			((ToolButton) component).setText(appendSelectedName(
					decodeText("")
					));
		}
	}

	private String appendSelectedName(String append) {
		DialogSettings DialogSettings=getActiveProject();
		if(DialogSettings==null){
			return append;
		}else{
			return append+" "+DialogSettings.getBaseName();
		}
	}

	
	
	private void onNodeActivated(TreePath path) {
		if (path == null)
			return;

		DynamicUtilTreeNode node = (DynamicUtilTreeNode) path
				.getLastPathComponent();

		if (node.isLeaf()) {
			Object item = node.getUserObject();
			if(item==null){
				return;
			}
			
			if(item instanceof File){
				MatrixOwner.openFile(
						((File) node.getUserObject()).getAbsolutePath(),
						-1, 7, this, 0L);
			}else if(item instanceof ItemWrapper){
				if(path.getPathCount()>1){
					Object item2=((DynamicUtilTreeNode) path
							.getPathComponent(1)).getUserObject();
					if(item2 instanceof DialogSettings){
						DialogSettings s=(DialogSettings) item2;
						
						s.showEditorWindow(true, true, true, false);
					}
				}
			}
		}
	}

	private ContextMenu dockA;
	private ContextMenu dockB;
	private ContextMenu dockC;
	private ContextMenu dockD;
	private ContextMenu dockE;

	
	private ActionListener actionListener;

	private ToolButton openItem;
	
	private ToolButton closeItem;

	private UpdateListener2 panelC;
	
	private int[] selectedRows;


	
	private void showPopup(int x, int y) {
		TreePath nodePath = fileTree.getPathForLocation(x, y);
		if(nodePath==null){
			ensurePopupListener();
			
			if(dockE==null){
				dockE=new ContextMenu(
						new JMenuItem[]{
								new ToolButton(
										decodeText("")
										, 'C'),
						}, actionListener);
			}
			dockE.show(fileTree, x, y);
			return;
		}
		
		TreePath[] paths;

		if (!fileTree.isPathSelected(nodePath)) {
			DynamicUtilTreeNode node = (DynamicUtilTreeNode) nodePath
					.getLastPathComponent();
			paths = new TreePath[] { nodePath };
			SwingUtilities.invokeLater(new SelectPathTask(this, 
					nodePath));
		}else{
			paths = fileTree.getSelectionPaths();
		}
		
		if (paths == null || paths.length == 0){
			return;
		}
		
		boolean def=false;
		boolean selected=false;
		boolean pane=false;
		for(int i2=0; i2<paths.length; i2++){
			DefaultMutableTreeNode node=(DynamicUtilTreeNode) paths[i2]
					.getLastPathComponent();
			
			if(node.getUserObject() instanceof File){
				def=true;
			}else if(node.getUserObject() instanceof DialogSettings){
				selected=true;
			}else if(node.getUserObject() instanceof ItemWrapper){
				pane=true;
			}
		}
		if(!def && !selected && !pane)
			return;
		
		
		if(pane){
			if(dockB==null){
				dockB=new ContextMenu(
						decodeText(""),
						new fieldMenu(this));
			}
			dockB.pending=paths;
			dockB.show(fileTree, x, y);
			return;
		}
		
		if(!def){
			DialogSettings[] nodes=new DialogSettings[paths.length];
			for(int i=0; i<paths.length; i++){
				DialogSettings node=(DialogSettings) ((DynamicUtilTreeNode) paths[i]
						.getLastPathComponent()).getUserObject();
				nodes[i]=node;
			}
			
			if(nodes.length==0){
				return;
			}
			ensurePopupListener();
			
			ContextMenu popup;
			if(nodes.length>1){
				if(dockC==null){
					dockC=new ContextMenu(
							decodeText(""),
							actionListener);
				}
				popup=dockC;
			}else{
				if(dockD==null){
					dockD=new ContextMenu(new Object[] {
							decodeText(""), decodeText(""),
							decodeText(""),
							closeItem=new ToolButton(
									decodeText("")),
							decodeText(""),
							decodeText(""),
							openItem=new ToolButton(
									decodeText("")),
							decodeText(""),
							decodeText(""),
							decodeText(""),
									},
							actionListener);
				}
				Dialogs2.setEnabledAndVisible(closeItem, nodes[0].hasBackup());
				Dialogs2.setEnabledAndVisible(openItem, nodes[0].hasBackup());
				
				popup=dockD;
			}
			
			popup.pending=nodes;
			
			popup.show(fileTree, x, y);
			return;
		}
			
		if(dockA==null) {
			dockA=new ContextMenu(
					new JMenuItem[] {
							new ToolButton(
									decodeText("")),
							new ToolButton(
									decodeText("")),
							new ToolButton(
									decodeText("")),
							new ToolButton(
									decodeText(""))
				}, new TreeActionListener(this)
				);
		}
		
		dockA.pending=paths;
		
		dockA.show(fileTree, x, y);
	}

	
	private void ensurePopupListener() {
		if(actionListener==null){
			actionListener=new CommandDispatchListener(this);
		}
	}
	
	private boolean confirmProceed(boolean onlyUnsaved, String reason,
			Component c) {
		if(onlyUnsaved && MatrixOwner.hasUnsavedChanges()){
			if(confirmOnClose && !Dialogs.confirmRun(c, 
					decodeText("")+reason+decodeText(""),
					reason))
				return false;

			int choice=Dialogs2.askChoice(c, decodeText(""),
					decodeText("")
					);
			if(choice==0){
				if(!MatrixOwner.confirmCloseAll(this))
					return false;
			}else if(choice!=1){
				return false;
			}
		}
		
		return true;
	}
	
	public void requestExit() {
		exit(true);
	}
	
	
	private void exit(boolean clicking) {
		if(focusModalDialog(null)){
			return;
		}
		if(!dirty)
			return;
		
		if(!confirmProceed(clicking, decodeText(""),
				this
				))
			return;

		if(!confirmClose())
			return;
		
		if(clipboardState!=null) clipboardState.shutdown();
		
		Dialogs.terminate();
		
		save();
		
		setVisible(false);
		
		MatrixOwner.clearState();
		
		if(closeAction!=null)
			closeAction.getFrame().dispose();
		if(closeAction2!=null)
			closeAction2.getFrame().dispose();

		if(panelC!=null){
			UpdateChecker.removeListener(panelC);
		}
		settings.store(this);
		itemsToRemove=null;
		actionItems=null;
		checkItems=null;
		checkActions=null;
		listE=null;
		buttonItems=null;
		
		System.gc();
		
		System.exit(0);
	}
	
}
