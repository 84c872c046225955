/*
 * Runnable that passes its stored index, name and value to the target's createEditor, then drops
 * the target and name references once that call returns.
 */
package app.ui;

class CallbackTask implements Runnable {
    private Project target;
    private int index;
    private String name;
    private int value;

    public CallbackTask(Project target, int index, String name, int value) {
        this.target = target;
        this.index = index;
        this.name = name;
        this.value = value;
    }

    public void run() {
        this.target.createEditor(this.index, this.name, this.value);
        this.target = null;
        this.name = null;
    }
}
