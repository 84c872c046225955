/*
 * Status callback that ignores its arguments and calls showEditorWindow with all flags false on
 * each open project, re-reading the list size on every iteration.
 */
package app.ui;

public class RefreshAllTask implements StatusCallback {
    public void onStateChanged(boolean finished, int code, boolean success) {
        for (int i = 0; i < Project.getOpenProjects().size(); i++) {
            Project project = (Project) Project.getOpenProjects().get(i);
            project.showEditorWindow(false, false, false, false);
        }
    }
}
