package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class WindowRestorer implements ActionListener
{

    public WindowRestorer()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        // Get the WindowButton that was clicked
        WindowButton button = (WindowButton)e.getSource();
        // Get the associated target (WindowHandle or JFrame)
        Object target = button.target;
        if(target instanceof WindowHandle)
            // For internal frames, use the showFrame method
            ((WindowHandle)target).showFrame();
        else
        {
            // For regular JFrames, restore and bring to front
            ((JFrame)target).setState(0);
            ((JFrame)target).toFront();
        }
    }
}
