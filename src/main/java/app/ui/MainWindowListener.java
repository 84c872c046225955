package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class MainWindowListener extends WindowAdapter {
    
    private final AppContext owner;
    
    MainWindowListener(AppContext owner) {
        this.owner = owner;
    }
    
    public void windowClosing(WindowEvent e) {
        
        Thread.currentThread();
        Thread.yield();
        
        AppContext.updateDisplay(owner, true);
    }
    
    public void windowActivated(WindowEvent e) {
        
        if (AppContext.isNativeEnabled()) {
            SwingUtilities.invokeLater(new WorkerThread(this));
        }
    }
    
}
