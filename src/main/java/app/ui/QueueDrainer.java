package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QueueDrainer implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
		// Process queued commands
		if (ProcessRunner.getState().active) {
			return;
		}
		boolean busy = ProcessRunner.getState().visible;
		Object m = ProcessRunner.getState().poll();
		if (m != null) {
			if (m instanceof QueuedCommand) {
				// Get the next command to process
				QueuedCommand qe = (QueuedCommand)m;
				// Process the queued command
				MainFrame.printToLog(qe.text, qe.position, qe.flag);
			} else {
				// Plain message
				MainFrame.printLogLine((String) m);
			}
		}
		if (busy && m == null) {
			ProcessRunner.resetAll();
		}
		else {
			ProcessRunner.getIdleScheduler().start();
		}
	}
}
