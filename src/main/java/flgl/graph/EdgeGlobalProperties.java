package flgl.graph;

/** The properties shared by the edges of an application. */
public class EdgeGlobalProperties implements Edge.GlobalProperties {
    private int allowedActions = Edge.ALL;

    public int getAllowedActions() {
        return allowedActions;
    }

    public void disallowActions(int actions) {
        // Subtracting clears exactly these bits only when every bit of actions is in Edge.ALL.
        // Repeating a call changes nothing, and nothing here allows an action again.
        allowedActions &= Edge.ALL - actions;
    }
}
