/*
 * Passed to Viewer.build; supplies an expression, a name and an update call.
 */
package solsavo.viewer;

public interface ViewerInitData
{
    String getExpression();
    String getName();
    void update();
}
