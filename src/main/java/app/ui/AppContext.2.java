package app.ui;

import app.browser.ui.HelpFrame;
import app.core.ByteCodec;
import app.core.TextStyleProvider;
import app.debug.DebugController;
import app.ui2.VariablePanel;
import flgl.gui_util.GBLPanel;
import app.graph.EditorWindow;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.filechooser.FileFilter;

public class AppContext extends JFrame
                              implements ActionListener, DocumentHost,
                                         TextStyleProvider, EntriesListener,
                                         Resettable, SearchCallback
{
    private static final int DEFAULT_MODE = 2;
    private static final int KIND_FIFTH = 4;

    private static final String[] labelsMain = new String[]{
	decodeText(""), decodeText(""),
	decodeText("")
    };

    private RecentFiles dialogHelper;

    private static final String[] labelsSingle = new String[]{
	decodeText("")
    };

    private static final String[][] labelGroups = new String[][]{
	AppContext.labelsMain, AppContext.labelsPair,
	AppContext.labelsSingle, AppContext.labelsLarge
    };

    private MenuToggle dockMenu;
    private MenuToggle viewToggle;
    private MenuToggle outputToggle;

    private ConsolePanel editorPanel;
    private ConsoleView consolePanel;
    private ItemPanel fileMenu;
    private ItemPanel editMenu;
    private ItemPanel windowMenu = new ItemPanel(decodeText(""),
						 'W', decodeText(""), this);
    private JMenu recentMenu = new ItemPanel(decodeText(""),
				     null);
    private ItemPanel editMenuActions;
    private ItemPanel toolsMenu;
    private JMenu recentMenu2;
    private JMenu debugMenu;

    private JTabbedPane leftTabs;
    private JTabbedPane bottomTabs;

    private JLabel statusLabel;
    private ToolbarButton openButton;
    private ToolbarButton saveButton;
    private ToolbarButton closeButton;
    private GBLPanel gridPanel;
    private JSplitPane leftSplit;
    private JSplitPane mainSplit;

    private List actionItems = new ArrayList();
    private List buttonItems = new ArrayList();

    private VariablePanel gameView;

    private FileChooserLauncher settings = new FileChooserLauncher(
	decodeText(""),
	decodeText(""),
	decodeText(""), 0);

    private static boolean autoSaveEnabled = PlatformInfo.isTypeOne();
    private static boolean initialized = false;
    private static final Dimension ZERO_SIZE = new Dimension(0, 0);
    private Settings caretState;
    private static Image appIcon;
    public boolean initializing;
    private JComponent mainComponent;
    private JTree fileTree;

    private static File currentFile = null;
    private static int busyCount;
    private static File baseDir;
    private static HelpFrame browserWindow;

    private boolean flagJ = false;
    
    private BaseWindow activeDocument;

    private BaseWindow activePage;


    
    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();
	int typeCount = FileTypeRegistry.getCount();
	for (int i = 0; i < typeCount; i++) {
	    if (command.equals(FileTypeRegistry.getCommand(i))) {
		BaseWindow bw =
		    new DocumentWindow(i);
		if (BaseWindow.isMaximizeDefault()) {
		    bw.setMaximized(true);
		}
		bw.display(true);
		return;
	    }
	}
	
	Component menuItem = (Component)e.getSource();
	boolean checked = false;
	if (menuItem instanceof AbstractButton) {
	    AbstractButton cb = (AbstractButton)menuItem;
	    checked = cb.isSelected();
	}	
	DocumentWindow bw2 = null;
	if (activePage instanceof DocumentWindow) {
	    bw2 = (DocumentWindow)activePage;
	}
	    
	// The project an action applies to: the menu item's own target, or the only open project
	Project p = null;
	if (menuItem instanceof TargetMenuItem) {
	    p = ((TargetMenuItem)menuItem).target;
	} else {
	    List ps = Project.getOpenList();
	    if (ps.size() == 1) {
		p = (Project)ps.get(0);
	    }
	}

	if (command.equals(decodeText(""))) {
	    exit(true);
	} else if (command.equals(decodeText(""))) {
	    showOpenChooser();
	} else if (command.equals(decodeText(""))) {
	    showMultiChooser();
        } else if (command.equals(decodeText(""))) {
            DocumentWindow.confirmCloseAll(this);
        } else if (command.equals(decodeText(""))) {
	    popWaitCursor();
	    if (confirmProceed(true,
			       decodeText(""), this)) {
		DocumentWindow.closeAllWindows(true);		
	    }
	    pushWaitCursor();
	} else if (command.equals(decodeText(""))) {
	    popWaitCursor();
	    if (confirmProceed(true,
			       decodeText(""), this)) {
		DocumentWindow.closeAllWindows(false);
		if (browserWindow != null) {
		    browserWindow.setVisible(false);
		}
		Project.hideViewer();
	    }
	    pushWaitCursor();
	} else if (command.equals(decodeText(""))) {
		DocumentWindow.checkAllModified();
        } else if (command.equals(decodeText(""))) {
            save();
        } else if (command.equals(decodeText(""))) {
            dialogHelper.showModal(this);
	} else if (command.equals(decodeText(""))) {
            dialogHelper.showWindow(this);
	} else if (command.equals(decodeText(""))) {
            showSaveFolderChooser();
        } else if (command.equals(decodeText(""))) {
            promptForSaveLocation();
        } else if (command.equals(decodeText(""))) {
            showSaveChooser();
        } else if (command.equals(decodeText(""))) {
	    if (p != null) {
		closeProject(p, true, true);
	    }
	} else if (command.equals(decodeText(""))) {
	    closeAllFiles();
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.save();
	    }
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.showSaveDialog(this);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.showOpenDialog(this);
	    }
        } else if (command.equals(decodeText(""))) {
            if (p != null) {
                p.showMoveDialog(this);
            }
        } else if (command.equals(decodeText(""))) {
            if (p != null) {
                p.showExportDialog();
            }
        } else if (command.equals(decodeText(""))) {
            showExportChooser();
	} else if (command.equals(decodeText(""))) {
            showSystemInfo();
	} else if (command.equals(decodeText(""))) {
            throw new Error(decodeText(""));
	} else if (command.equals(decodeText(""))) {
            resetLayout();
        } else if (command.equals(decodeText(""))) { 
            removeSelectedItems(fileTree.getSelectionPaths(), false);
        }
        

	
	else if (command.equals(decodeText(""))) {
            setDetached(checked, true);
	} else if (command.equals(decodeText(""))) {
	    Dialogs2.ensureVisibleAndFront(this,
	                                         checked);
	} else if (command.equals(decodeText(""))) {
            this.flagI = checked;
	    setLayoutSwapped(flagI);
	} else if (command.equals(decodeText(""))) {
	    FocusTracker.setEnabled(!checked);

	} else if (command.equals(decodeText(""))) {
            setCheckedState(checked);
	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setFlag16(checked);

	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setEnabled2(checked);
        } else if (command.equals(decodeText(""))) {
            autoSaveEnabled = checked;
        } else if (command.equals(decodeText(""))) {
            setFilterEnabled(checked);

	} else if (command.equals(decodeText(""))) {
	    updateToolbar();
	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setFlag8(checked);
	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setFlag4(checked);

	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showEditor(this, getViewType(), 1);
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.getState().showEditor(this, getViewType(), 1);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (bw2 != null) {
		bw2.applyMode(1);
	    }
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showEditor(this, getViewType(), 2);		    
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.getState().showEditor(this, getViewType(), 2);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (bw2 != null) {
		bw2.applyMode(2);
	    }
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showOverview(this, 1);
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.getState().showOverview(this, 1);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (bw2 != null) {
		bw2.saveDocument();
	    }

	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showEditor(this,
		getViewType(), 5);
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showEditor(this,
		getViewType(), KIND_FIFTH);
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showEditor(this,
		getViewType(), 6);
	    
	} else if (command.equals(decodeText("")) ||
	           command.startsWith(decodeText(""))) {
	    if (p != null) {
		p.getState().showEditor(this, getViewType(), 6);
	    }		
	} else if (command.equals(decodeText(""))) {
	    gameView.refresh();
	} else if (command.equals(decodeText(""))) {
	    PathSettings.reload();

	} else if (command.equals(decodeText(""))) {
	    if (activePage != null &&
		activePage instanceof EditorWindow) {
		EditorWindow iw2 = (EditorWindow)activePage;
		iw2.rebuild();
	    }
	    
	} else if (command.equals(decodeText(""))) {
	    caretState.showOverview(this, 1);
	} else if (command.equals(decodeText(""))) {
	    Settings.getDefaultSettings().showEditor(this,
		getViewType(), 1);
	} else if (command.equals(decodeText(""))) {
	    Settings.getDefaultSettings().showEditor(this,
		getViewType(), 2);
	} else if (command.equals(decodeText(""))) {
	    Settings.getDefaultSettings().showOverview(this, 0);
	} else if (command.equals(decodeText(""))) {
	    try {
		File url1 =
		    new File(baseDir, decodeText(""));
		Runtime.getRuntime().exec(
		    "" + url1.getAbsolutePath() +
		    decodeText(""));
	    } catch (IOException ex) {
	    }
	} else if (command.equals(decodeText(""))) {
	    System.gc();
	} else if (command.equals(decodeText(""))) {
	    DebugController.disposeClassPath();
	    

	} else if (command.startsWith(decodeText(""))) {
	    if (p != null) {
		p.close(true, true, true, false);
	    }
	} else if (command.equals(decodeText(""))) {
	    repaint();
	    if (busyCount > 0) {
		busyCount = 1;
		pushWaitCursor();
	    }

	} else if (command.equals(decodeText(""))) {
	    BaseWindow.tileWindows(false);
	} else if (command.equals(decodeText(""))) {
	    BaseWindow.tileWindows(true);
	} else if (command.equals(decodeText(""))) {
	    new AppWindow(this).setVisible(true);

	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.reload();
	    }
	} else if (command.equals(decodeText(""))) {
	    openFileFromDir(null);
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.launch(null);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.checkUpdates(this, null);
	    }

	} else if (command.equals(decodeText(""))) {
	    openPage(selectedPage(), DEFAULT_MODE);
	} else if (command.equals(decodeText(""))) {
	    openPage(selectedPage(),
		     DEFAULT_MODE + 1);
	} else if (command.startsWith(decodeText("")) ||
                   command.equals(decodeText(""))) {
	    openPage(selectedPage(), KIND_FIFTH);
	} else if (command.equals(decodeText(""))) {
	    openPage(selectedPage(), 0);		
	} else if (command.equals(decodeText(""))) {
	    ErrorReporter.showMessage(this);
	} else if (command.equals(decodeText(""))) {
	    UpdateChecker.checkForUpdates(this);
	} else if (command.equals(decodeText(""))) {
	    settings.showAt(this);
	} else if (command.equals(decodeText(""))) {
	    showOpenDialog();
	} else if (command.equals(decodeText(""))) {
	    if (activeDocument != null) {
		activeDocument.restore();
	    }
	} else if (command.equals(decodeText(""))) {
	    if (activeDocument != null) {
		activeDocument.setIconified(true);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (activeDocument != null) {
		activeDocument.setActive(true);
	    }
	}
    }

                 
    public void openPage(Resource p1, final int mode) {
	if (mode == DEFAULT_MODE) {
	    consoleWindow = DocumentPrinter.getInstance().getFileChooser(consoleWindow, this,  getCurrentFile2(), caretState, p1.getDocument(),
						     "" + p1.getTitle() + "", 2);
	} else if (mode == DEFAULT_MODE + 1) {
	    dialogTwo = DocumentPrinter.getInstance().getFileChooser(dialogTwo, this,  getCurrentFile2(), caretState, p1.getDocument(),
						     "" + p1.getTitle() + "", 3);
	} else if (mode == 0) {
	    DocumentPrinter.getInstance().exportToFile(0, null, this, false, caretState, p1.getDocument(),
			    "" + p1.getTitle() + "");
	} else if (PlatformInfo.isKnownType()) {
	    DocumentPrinter.getInstance().validateAndExport(this, caretState, p1.getDocument(), "" + p1.getTitle() + "");
	} else if (PlatformInfo.isTypeOne()) {
	    DocumentPrinter.getInstance().exportToFile(1, null, this, false, caretState, p1.getDocument(),
			    "" + p1.getTitle() + "");
	}	    
    }

    private Resource selectedPage() {
        return (Resource)bottomTabs.getSelectedComponent();
    }

    
    private FilterDialog fileChooser;
    private static String[] chooserNames =
	new String[]{
	    decodeText(""),
	    decodeText(""),
	    decodeText("")
	};
    private static int[] chooserCodes =
	new int[]{0,
		  1,
		  2};

    private static FileFilter chooserFilter =
	new ExtensionFileFilter(decodeText(""),
			     decodeText(""));

    public void showFileDialog() {    
	if (fileChooser == null) {
	    // Preselect the chooser entry that matches the current code
	    int k = 0;
	    int code = ByteCodec.getMode();
	    for (int i = 0; i < chooserCodes.length; i++) {
		if (chooserCodes[i] == code) {
		    k = i;
		}
	    }
	    fileChooser = new FilterDialog(1,
							 this,
							 chooserNames,
							 chooserNames[k],
							 decodeText(""),
							 false,
							 false,
							 0);
	    fileChooser.addChoosableFileFilter(chooserFilter);
	    fileChooser.setup();
	    fileChooser.setCurrentDirectory(
	                        getCurrentFile2());
	    fileChooser.setFileFilter(chooserFilter);
	    fileChooser.addActionListener(
		new OpenTypeListener(this));
	}    
	fileChooser.setDialogTitle(decodeText("") + selectedPage().getTitle() +
				   decodeText(""));
	fileChooser.open(true);
    }



    private JMenuItem aboutItem;

    private static AppContext instance;
	
    public static boolean isMainActive() {
	if (instance == null) { return true; }		
	return instance.autoSave;
    }
    
    private JFrame detachedFrame;

    private JPanel bottomPanel;
    private boolean autoSave = true;

    // Moves the left tabs into a frame of their own, or docks them back into the main window
    private void setDetached(boolean b, boolean flag) {    
	if (this.autoSave == b) { return; }
	if (!b) {
	    if (flagJ) {
		setLayoutSwapped(false);
		validateTree();
	    }
	}
	dockMenu.setEnabled(b);
        openButton.setVisible(b);	
	this.autoSave = b;
	if (!b) {
	    leftTabs.remove(getListScroll());
	    BaseWindow.setInternalMode(b);
	    if (detachedFrame == null) {
		detachedFrame = new NativeOwnerFrame(this);
		detachedFrame.setIconImage(appIcon);
		detachedFrame.setDefaultCloseOperation(
		    DO_NOTHING_ON_CLOSE);
	    }
	    int h2 = 0;
	    Dimension screen = getToolkit().getScreenSize();
	    boolean active = leftTabs.isShowing();
	    if (active)  {
		h2 = leftSplit.getHeight(); 
	    } else {
		h2 = (screen.height * 3) / 5;
	    }
	    Point p = getLocation();
	    int w = leftSplit.getDividerLocation();
	    leftSplit.setLeftComponent(null);		
	    detachedFrame.getContentPane().add(
		leftTabs
		);
	    mainSplit.setTopComponent(null);
   	    mainSplit.setBottomComponent(null);
	    bottomPanel.remove(mainSplit);		
 	    bottomPanel.add(bottomTabs);
	    if (active) {
		setSize(getWidth(),
			getHeight() - h2);
	    } else {
		setSize(new Dimension(
		    (screen.width * 3) / 5,
		    (screen.height * 1) / 5));
	    }		    
	    validate();
	    if (!active) {
		detachedFrame.pack();
		w = leftTabs.getWidth();
	    }
	    detachedFrame.setSize(w, h2); 		    
	    p.y += getHeight();
 	    detachedFrame.setLocation(p);
 	    if (flag) {		
		detachedFrame.setVisible(true);
	    }
	} else { 
	    bottomPanel.remove(bottomTabs);		
	    bottomPanel.add(mainSplit);
	    leftTabs.addTab(decodeText(""), getListScroll());
	    detachedFrame.getContentPane().remove(
								leftTabs
								);
	    int w = detachedFrame.getWidth();
	    int h2 = detachedFrame.getHeight();
	    leftSplit.setLeftComponent(leftTabs);
	    mainSplit.setTopComponent(leftSplit);
   	    mainSplit.setBottomComponent(bottomTabs);
	    int dl2 = mainSplit.getDividerSize();
	    setSize(getWidth(),
		    getHeight() + h2);
	    validate();
	    mainSplit.setDividerLocation(h2);
	    detachedFrame.setVisible(false);
	    leftSplit.setDividerLocation(w);
	    validate();
	    mainSplit.setDividerLocation(h2 +
		h2 -  leftSplit.getHeight());
	    setLayoutSwapped(this.flagI);
	    validate();
	    BaseWindow.setInternalMode(b);				
	}	
    }

    public static void refreshViews() {
	if (instance == null) { return; }
	if (instance.treeModel == null) { return; }
	instance.treeModel.refresh();		
    }
    

    public static void printOutput(String text) {
	printToOutput(text, 0, false);
    } 


    public static void printToOutput(String text, int color,
				     boolean showTab) {
	if (instance == null ||
	    instance.bottomTabs == null) {
	    System.err.print(text);
	    return;
	}
	if (showTab) {
	    Dialogs2
		.ensureVisibleAndFront(
		    instance.logPane, false);
	}
	instance.logPane.write(text, color);
    }

    

    private ConsolePanel logPane;

    private boolean flagI = false;

    public void setupOutputPane() {
	Dialogs2.ensureVisibleAndFront(
	    logPane, false);
    }


    private FileChooser consoleWindow;

    private FileChooser dialogTwo;


    public static void setCurrentFile(File file,
	String name, boolean loadFile) {    
	if (loadFile) {
	    instance.editorPanel.loadFile(file, name);
	} else {
	    instance.consolePanel.saveToFile(file, name);
	    currentFile = file;
	}	
    }

    public static File getCurrentFile() {
	return currentFile;
    }

    private static String currentName2;

    public static void setCurrentName(String name) {
    currentName2 = name;
}

    public static String getCurrentName() {
	return currentName2;
    }

    public static void writeChars(char[] buffer, int type,
				  int offset, int length) {
	instance.editorPanel.writeChars(buffer, type,
	    offset, length);
    }



    public static void writeBytes(byte[] buffer, int type,
				  int offset, int length) {
	instance.editorPanel.writeBytes(buffer, type,
					offset, length);
    }

    public static void printLogLine(String text) {
	printToLog(text, 0, false);
    }

    public static void printLogAt(String text,
	int color) {
	printToLog(text, color, false);
    }	


    public static void printToLog(String text,
				  int color, boolean showTab) {
	if (instance == null ||
	    instance.bottomTabs == null) {
	    System.err.print(text);
	    return;
	}
	if (showTab) {
	    Dialogs2
		.ensureVisibleAndFront(
		    instance.editorPanel, false);
	}
	instance.editorPanel.write(text, color);
    }

    public static void clearLog() {
	instance.editorPanel.close();
    }

    public static void printOutputLine(String text, int color) {
	printToOutput(text, color, true);
    }
}
