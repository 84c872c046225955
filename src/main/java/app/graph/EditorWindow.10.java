package app.graph;

import app.debug.HistoryInputDialog;
import app.debug.Notifier;
import app.ui.AppUtils;
import app.ui.CenteredDialog;
import app.ui.ContextMenu;
import app.ui.DocumentWindow;
import app.ui.EntriesListener;
import app.ui.FileFilterEntry;
import app.ui.FlaggedCheckBoxMenuItem;
import app.ui.IconToggleButton;
import app.ui.MainFrame;
import app.ui.MaskedMenuItem;
import app.ui.MnemonicMenu;
import app.ui.ProcessRunner;
import app.ui.Project;
import app.ui.RelativePathFile;
import app.ui.Resettable;
import app.ui.Settings;
import app.ui.Toggleable;
import app.ui.ToolbarPanel;
import app.ui.WindowHandle;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import java.awt.Component;
import java.awt.Window;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class EditorWindow extends WindowHandle implements ActionListener, DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver, EntriesListener, Resettable, Notifier {
    private Project graphModel;
    
    private static final int FLAG_OPTION_LINES = 8;

    private static final int DEFAULT_MODE_MASK = 32;
    private static final int FLAG_64K = 65536;
    private static final int FLAG_128K = 131072;
    private static final int FLAG_256K = 262144;
    private static final int FLAG_512K = 524288;
    private static final int FLAG_128M = 1<<27;
    private static final int FLAG_256M = 1<<28;
    private static final int FLAG_512M = 1<<29;
    private static final int FLAG_128 = 128;
    private static final int FLAG_1G = 1<<30;
    private static final int FLAG_SIGN = -1<<31;

    private static final int BORDER_WIDTH = 8;
    private static final int FLAG_OPTION_SHOW = 128;

    /**
     * Where we draw our graph
     */
	private Layout layout = new Layout();
    private ScrolledLayoutCanvas canvas;

    private FlaggedCheckBoxMenuItem gridItem;

    private FlaggedCheckBoxMenuItem openAction;

    private FlaggedCheckBoxMenuItem printAction;
    private FlaggedCheckBoxMenuItem fullScreenItem;
    private FlaggedCheckBoxMenuItem redoAction;
    private JToolBar toolBar;
    private JTextField searchField;
    private MnemonicMenu helpMenu;

	private JSplitPane mainSplit;
	/**
	 * Splits document field from canvas
	 */
	private JSplitPane graphSplit;
    private JPanel leftPanel;
	private JTabbedPane listTabs;
    private JPanel codePanel;
    private JScrollPane scrollPane;
    /**
     * Tool bar
     */
    private ToolbarPanel buttonPanel;
    private JPanel bottomPanel;

    private IconToggleButton actionSource;

    /**
     * Listener shared by the filter menu items
     */
    private static ActionListener NO_OP_LISTENER = new MenuCommandListener();
    
    private HashMap nodeMap;
    
    private static ContextMenu normalStroke;
    private static ContextMenu bottomPanel2;
    private static ContextMenu hoverStroke;
    
    private NodeItem editorPanel;

    private EdgeItem edgePopup;

    private ContextMenu backgroundMenu;
    
    private static int flags;

    private static CardSwitcher activeSettings;
    private boolean loaded;
    private String lastDirectory;
    
    private void chooseNode(String text, String title) {
        Graph graph = layout.getGraph();
        int nodeCount = 2;
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            if (((GmlNode)node).entry.label != null) {
                nodeCount++;
            }
        }
        String[] items = new String[nodeCount];
        int itemIndex = 0;
        items[itemIndex++] = xorDecode("");
        items[itemIndex++] = xorDecode("");
        Node selectedNode = layout.getSelectedNode();
        String selectedLabel = "";
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            NodeEntry entry = ((GmlNode)node).entry;
            if (entry.label != null) {
                items[itemIndex++] = entry.label;
                if (node == selectedNode) {
                    selectedLabel = entry.label;
                }
            }
        }
        Arrays.sort(items);
        CenteredDialog dialog = new HistoryInputDialog(frame, text, title, this, items, selectedLabel, 0);
        dialog.setLocationRelativeTo(getContentContainer());
        dialog.setVisible(true);
    }

    private void showInputDialog(String text, String title) {
    	CenteredDialog dialog = new HistoryInputDialog(frame, text, title, this, flags);
        dialog.setLocationRelativeTo(getContentContainer());
        dialog.setVisible(true);
	}

    /**
     * @see app.debug.Notifier#notifyWindow(String, String, Window, int)
     */
	public void notifyWindow(String title, String text, Window parent, int flags) {
        launchToolComponent(title, text, getContentContainer(), flags);
    }

    private void launchToolComponent(String item, String query, Component parent, int flags) {
        Settings settings = graphModel.getState();
        settings.selectProfile(3);
        DocumentWindow.openDocument(item, query, graphModel, settings, 
        		null, redoAction.getState(), parent, !(0 == (flags & this.flags))); 
	}

	public void onEntriesChanged(FileFilterEntry[] filter) {
		MaskedMenuItem item;
		int count = helpMenu.getMenuComponentCount();
	    
		// Remove old actions ...
	    for (int i = 7; i < count -1; i++) {
	    	helpMenu.remove(7);
	    }

	    // ... and insert the new
	    for (int i = 0; i < filter.length; i++) {
	    	item = new MaskedMenuItem(filter[i].getLabel(), filter[i].getValue());
	    	item.addActionListener(NO_OP_LISTENER);
	    	helpMenu.insert(item,  7 + i);
	    }
	    
	} 

	/** Called on LAF change. */
	public void reset() {
		if (normalStroke != null) {
			SwingUtilities.updateComponentTreeUI(normalStroke);
		}
		if (bottomPanel2 != null) {
			SwingUtilities.updateComponentTreeUI(bottomPanel2);
		}
		
		if (hoverStroke != null) {
            SwingUtilities.updateComponentTreeUI(hoverStroke);          
        }
        
        if (editorPanel != null) {
            SwingUtilities.updateComponentTreeUI(editorPanel);
        }
        
        if (edgePopup != null) {
        	SwingUtilities.updateComponentTreeUI(edgePopup);
        }
        
        if (backgroundMenu != null) {
        	SwingUtilities.updateComponentTreeUI(backgroundMenu);
        }
        
        // The graph split is detached from the component tree while internal
        if (internalFrame != null) {
        	SwingUtilities.updateComponentTreeUI(graphSplit);
        }
	}

	protected void activate() {
		super.activate();

        MainFrame.getInstance2().closeTab();
        moveTabToMain(scrollPane, xorDecode(""), xorDecode(""));
        activeSettings.selectComponent(codePanel);
        updateStatusLabels();
    }

    /**
     * Shared code view
     */
    private static CardSwitcher getCodeView() {
        if (activeSettings != null) {
            return activeSettings;
        }
        
        activeSettings = new CardSwitcher();
        AppUtils.registerRefreshable(new LookAndFeelUpdater());
        return activeSettings;
    }

    private void moveTabToPanel(JComponent c, CardSwitcher card, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) < 0) {
        	return;
        }
        
    	// Remove component from tabbed pane ...
    	listTabs.remove(c); 	
        
        // ... and put it in left panel
        JTabbedPane pane = MainFrame.getInstance2().getTabbedPane();

        if (pane.indexOfComponent(card) < 0) {
        	Component parent = pane.getSelectedComponent();
            pane.insertTab(label, null, card, null, mnemonic == null ? 0 : pane.indexOfTab(mnemonic) + 1);
            if (parent != null) {
                pane.setSelectedComponent(parent);
            }
        }
        
        card.addComponent(c);
    }
    
    private void moveTabToMain(JComponent c, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) < 0) {
        	return;
        }
        
    	// Remove component from tabbed pane ...
    	listTabs.remove(c); 	
        
        // ... and put it in left panel
        JTabbedPane pane = MainFrame.getInstance2().getTabbedPane();
        Component parent = pane.getSelectedComponent();

        pane.insertTab(label, null, c, null, mnemonic == null ? 0 : pane.indexOfTab(mnemonic) + 1);
        if (parent != null) {
            pane.setSelectedComponent(parent);
        }
    }

 
    private void returnTabToMain() {
		int tabIndex = listTabs.indexOfTab(xorDecode(""));
		if (tabIndex < 0) {
			return;
		}

		Component pane = listTabs.getComponentAt(tabIndex);
		listTabs.remove(pane);
		
        JTabbedPane tabPane = MainFrame.getInstance2().getTabbedPane(); 
		tabPane.addTab(xorDecode(""), pane);
        if (MainFrame.getInstance2().getWorkspace().getItemCount() > 0) {
			tabPane.setSelectedComponent(pane);
		}
	}   
    
    protected void deactivate() {
    	super.deactivate();

    	MainFrame.getInstance2().openTab();
        if (!loaded) {
            hideTab((Component) scrollPane, xorDecode(""), xorDecode(""));
        }
    }

    private void hideTab(Component c, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) >= 0) {
            return;
        }
        
    	// Remove component from left panel ...
    	JTabbedPane mainTabs = MainFrame.getInstance2().getTabbedPane();
    	Component parent = mainTabs.getSelectedComponent();
        if (parent == c) {
            mainTabs.setSelectedIndex(0);
        }
        
        mainTabs.remove(c);
        int index = mnemonic == null ? 0 : listTabs.indexOfTab(mnemonic) + 1;
        listTabs.insertTab(label, null, c, null, index);
        if (parent == c) {
            listTabs.setSelectedComponent(parent);
        } else if (parent != null) {
            mainTabs.setSelectedComponent(parent);
        }
    }

    private void hideTabFromPanel(Component c, CardSwitcher card, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) >= 0) {
        	return;
        }
        
    	// Remove component from left panel ...
        card.removeComponent(c);
        JTabbedPane mainTabs = MainFrame.getInstance2().getTabbedPane();
        Component parent = mainTabs.getSelectedComponent();
        
        if (card.isEmpty()) {
        	if (parent == card) {
        		mainTabs.setSelectedIndex(0);
        	}
        	mainTabs.remove(card);
        }
        
        int index = mnemonic == null ? 0 : listTabs.indexOfTab(mnemonic) + 1;
        listTabs.insertTab(label, null, c, null, index);
        if (parent == card) {
            listTabs.setSelectedComponent(c);
        } else if (parent != null) {
            mainTabs.setSelectedComponent(parent);
        }
    }
    
    private void pullTabFromPanel() {
		if (listTabs.indexOfTab(xorDecode("")) >= 0) {
			return;
		}

        JTabbedPane pane = MainFrame.getInstance2().getTabbedPane(); 
		int tabIndex = pane.indexOfTab(xorDecode("")); 
		if (tabIndex < 0) {
			return;
		}
		
		Component c = pane.getComponentAt(tabIndex);
        Component parent = pane.getSelectedComponent();
        if (parent == c) {
            pane.setSelectedIndex(0);
        }

		// Pull tab
		pane.remove(c);
		
		listTabs.addTab(xorDecode(""), c);
        if (parent == c) {
            listTabs.setSelectedComponent(parent);
        }
    }

	public void convertToInternal() {
        if (internalFrame != null) return;

        graphSplit.setRightComponent(null);
        mainSplit.setBottomComponent(canvas);
        if (actionSource != null) {
            actionSource.setVisible(false);
        }
        super.convertToInternal();
        returnTabToMain();
    }

    public void onMenuStyleChanged() {
        int style = WindowHandle.getMenuStyle();
        
        if (internalFrame != null && style == 1) {
            leftPanel.remove(buttonPanel);
        } else if (!leftPanel.isAncestorOf(buttonPanel)) {
            buttonPanel.updateUI();
            buttonPanel.setOrientation(SwingConstants.HORIZONTAL);
            leftPanel.add(buttonPanel, xorDecode(""));
        }
        
        updateToolBarStyle();
        buttonPanel.setVisible(canChangeMenuStyle());
    }

    public void onViewModeChanged() {
        bottomPanel.setVisible(canChangeView());
    }

    public void convertToExternal() {
        setGraphView(false);
    }

    public void setGraphView(boolean silent) {
        if (!silent && nativeFrame != null) return;

        mainSplit.setBottomComponent(graphSplit);
        graphSplit.setRightComponent(canvas);
        
        if (!silent) {
            loaded = true;
            if (actionSource != null) {
                actionSource.setVisible(true);
            }
            super.convertToExternal();
            if (actionSource != null) {
	            actionSource.setSelected(AppUtils.getOwningFrame(nativeFrame));
            }
	        loaded = false;
        }
        
        Component parent = MainFrame.getInstance2().getTabbedPane().getSelectedComponent();
        hideTabFromPanel((Component) codePanel, getCodeView(), xorDecode(""), null);
        hideTab((Component) scrollPane, xorDecode(""), xorDecode(""));
        
        if (graphModel.isSuspended()) {
            pullTabFromPanel();
        }
        
        if (listTabs.indexOfComponent(parent) >= 0) {
            listTabs.setSelectedComponent(parent);
        }
        
        graphSplit.setDividerLocation(0.25);
    }

    /**
     * Makes each output file just older than its input file.
     */
    private void touchFiles() {
    	Collection set = nodeMap.values();
    	for (Iterator it = set.iterator(); it.hasNext();) {
			NodeEntry entry = (NodeEntry) it.next();
			if (entry.inputLink == null || !entry.inputLink.getName().endsWith(xorDecode(""))
					|| entry.outputLink == null) {
				continue;
			}
			long timestamp = entry.inputLink.lastModified();
			if (timestamp > 0) {
				entry.outputLink.setLastModified(timestamp - 1);
			}
		}
    }

    private void saveModifiedFiles(Toggleable target) {
    	Collection set = nodeMap.values(); 
		HashMap map = new HashMap();
    	for (Iterator it = set.iterator(); it.hasNext();) {
			NodeEntry entry = (NodeEntry) it.next();
			if (entry.inputLink == null || !entry.inputLink.getName().endsWith(xorDecode(""))
					|| entry.outputLink == null) {
				continue;
			}
			FileEntry fileEntry = new FileEntry(null);
			fileEntry.file = entry.inputLink;
			map.put(entry.inputLink, fileEntry);
		}
		
        // Link the file of each edge's head to the file of its tail
        Enumeration e = layout.getGraph().getEdges();
        HashMap links = new HashMap();
        while (e.hasMoreElements()) {
            Edge edge = (Edge)e.nextElement();
            NodeEntry refEntry = ((GmlNode)edge.getHead()).entry;
            if (refEntry == null) {
                continue;
            }
            NodeEntry node2 = ((GmlNode)edge.getTail()).entry;
            if (node2 == null) {
                continue;
            }
            RelativePathFile refLink = refEntry.inputLink;
            if (refLink == null) {
                continue;
            }
            FileEntry e3 = (FileEntry)map.get(refLink);
            if (e3 == null) {
            	continue;
            }
            
            RelativePathFile refFile = node2.inputLink;
            if (refFile == null) {
            	continue;
            }
            FileEntry tailEntry = (FileEntry)map.get(refFile);
        	if (tailEntry == null) {
        		continue;
        	}
            e3.attributes.put(tailEntry, "");
        }
        
        // Keep only entries not reachable from another entry
        HashMap entries = new HashMap();
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            FileEntry entry = (FileEntry) it.next();
            if (entry.dirty) {
                continue;
            }
            
            entries.put(entry, "");
            markReachable(entry, entries, entry);
        }

        ArrayList neighbors = new ArrayList(entries.keySet());
      
        ArrayList files = new ArrayList(graphModel.getFiles());
        for (int i = 0; i < files.size(); i++) {
            File f2 = (File) files.get(i);
            if (!f2.getName().endsWith(xorDecode("")) ||
                map.containsKey(f2)) {
                    continue;
            }
            FileEntry entry = new FileEntry(null);
            entry.file = f2;
            
            neighbors.add(entry);
        }
        
        if (neighbors.size() > 0) {
	        FileTransferTask task = new FileTransferTask(this, null);
	        task.files = neighbors;
	        task.callback = target;
	        task.onStateChanged(false, 0, false);
        }
    }
    
    private static void markReachable(FileEntry entry, HashMap entries, FileEntry root) {
        entry.dirty = true;
        
        for (Iterator it2 = entry.attributes.keySet().iterator(); it2.hasNext();) {
            FileEntry e3 = (FileEntry) it2.next();
            if (e3 == root) {
                continue;
            }
            entries.remove(e3);
            if (!e3.dirty) {
                markReachable(e3, entries, root);
            }
        }       
     }

    public void setOptionState(int action) {
    	fullScreenItem.setState(action == 1);
	}
    
    /**
	 * @return Returns the graphModel.
	 */
	public Project getProject() {
		return graphModel;
	}
    
    private void openFile(boolean reverse, boolean remove, Toggleable listener, boolean single) {
    	String msg;
    	
    	if (remove) {
    		msg = reverse
    		? (single ? xorDecode("") : xorDecode(""))    		   		    		
    		: xorDecode("");
    	} else {
    		msg = reverse
    		    ? (single ? xorDecode("") : xorDecode(""))    		    		
    		    : (single ? xorDecode("") : xorDecode(""));
    	}
    	
    	if (!ProcessRunner.confirmRun(getContentContainer(), null, msg)) {
            return;
        }
        
    	List entries = nodesWithFlag(single ? 65536L : 
    			reverse ? 32768L : 16384L);
    	if (entries.size() == 0) {
            if (single) {
    		    AppUtils.showMessageIn(getContentContainer(), xorDecode(""));
            } else if (reverse) {
    		    AppUtils.showMessageIn(getContentContainer(), xorDecode(""));
            } else {
    		    AppUtils.showMessageIn(getContentContainer(), xorDecode(""));
            }
    		    
    		return;
    	}
    	
    	NodeEntry entry;
        if (entries.size() > 1) {
            int index = -1;
            if (lastDirectory != null) {
                // Lookup previous selected entry
                for (int i = 0; i < entries.size(); i++) {
                    NodeEntry other = (NodeEntry)entries.get(i); 
                    if (other.label.equals(lastDirectory)) {
                        index = i;
                        break;
                    }
                }
            }
        	ListDialog dialog = new ListDialog(this, frame, getContentContainer(), entries, index,
        	        single
        	        ? xorDecode("")
        	        : reverse 
        	        	? xorDecode("")
        	        	: xorDecode(""),
        	        single
        	        ? xorDecode("")
        	        : reverse
        	            ? xorDecode("")
        	            : xorDecode("")
        	       );
        	int select = dialog.showDialog();
        	if (select < 0) {
        		return;
        	}
        	
        	entry = (NodeEntry) entries.get(select);
        } else {
        	entry = (NodeEntry) entries.get(0);
        }
        
        lastDirectory = entry.label;
        String queryString = toolBar.isVisible() ? searchField.getText() : null;
        if (remove) {
    		DocumentWindow.showSaveAsDialog(entry.outputLink.getAbsolutePath(), entry.label, 3, 
    				(gridItem.getState() ? FLAG_OPTION_LINES : 0) | 
    				(openAction.getState() ? DEFAULT_MODE_MASK : 0) | 
    				(printAction.getState() ? 512 : 0), 
    				graphModel, reverse, queryString, getContentContainer(), listener);
    	} else {
    		DocumentWindow.showOpenDialog(entry.outputLink.getAbsolutePath(), entry.label, 3, 
    				(gridItem.getState() ? FLAG_OPTION_LINES : 0) | 
    				(openAction.getState() ? DEFAULT_MODE_MASK : 0) | 
    				(printAction.getState() ? 512 : 0), graphModel, reverse, queryString,
    				getContentContainer(), listener);
    	}

    }
    
    private void openSettingsFolder() {
        File file = graphModel.getFile().getParentFile();
        if (file == null) {
            return;
        }

		file = new File(file, xorDecode("") + 
				File.separator + xorDecode(""));
        
        String queryString = toolBar.isVisible() ? searchField.getText() : null;
        DocumentWindow.showOpenDialog(file.getAbsolutePath(), "", 3, 
                (gridItem.getState() ? FLAG_OPTION_LINES : 0) | 
                (openAction.getState() ? DEFAULT_MODE_MASK : 0) | 
                (printAction.getState() ? 512 : 0), 
                graphModel, false, queryString, getContentContainer(), null);
    }    
    
}
