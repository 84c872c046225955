/*
 * Holds the view options that the listeners write back to.
 */
package solsavo.viewer.presentation;

class ViewSettings {

    public boolean vertical;
    public boolean keysShown;
    public boolean valuesShown;
    public int tileSize;
    public int zoomLevel;

    /**
     * Both levels start at 40, which the zoom formula maps to a factor of 1.
     */
    ViewSettings() {
        tileSize = 40;
        zoomLevel = 40;
    }

}
