package solsavo.viewer;

/**
 * Thrown by a viewer to opt out of viewing a value.
 **/

public class ViewerOptOut extends Error
{
}
