/*
 * Exposes a single accessor for a native value type name.
 */
package solsavo.viewer;

public interface ViewerCreateData
{
    String getNativeValueTypeName();
}
