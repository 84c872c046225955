/*
 * Holds the action mask and text antialiasing flag shared by nodes. Every action starts allowed,
 * and the shown methods can only remove actions.
 */
package flgl.graph;

/** The properties shared by the nodes of an application. */
public class NodeGlobalProperties implements Node.GlobalProperties {
    private int allowedActions = Node.ALL;
    private boolean antialiasedText;

    public int getAllowedActions() {
        return allowedActions;
    }

    public void disallowActions(int actions) {
        // When every bit of actions lies within Node.ALL, the subtraction yields ALL without those
        // bits, so the AND clears exactly those actions.
        allowedActions &= Node.ALL - actions;
    }

    public void setAntialiasedText(boolean antialiasedText) {
        this.antialiasedText = antialiasedText;
    }

    public boolean isAntialiasedText() {
        return antialiasedText;
    }
}
