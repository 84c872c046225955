/*
 * Watches the main frame's window. A close request yields the thread and then updates the frame's
 * display with a true flag. Activation in standalone mode schedules a worker.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class MainWindowListener extends WindowAdapter {
    
    private final MainFrame owner;
    
    MainWindowListener(MainFrame owner) {
        this.owner = owner;
    }
    
    public void windowClosing(WindowEvent e) {
        
        Thread.currentThread();
        Thread.yield();
        
        MainFrame.updateDisplay(owner, true);
    }
    
    public void windowActivated(WindowEvent e) {
        
        if (MainFrame.isStandalone()) {
            // invokeLater runs the worker on the event thread after pending events, not inside
            // this callback.
            SwingUtilities.invokeLater(new WorkerThread(this));
        }
    }
    
}
