/*
 * Each firing calls UpdateChecker.runFetch, which starts a new fetch thread.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckTrigger implements ActionListener
{
    public void actionPerformed(ActionEvent event)
    {
        UpdateChecker.runFetch();
    }
}
