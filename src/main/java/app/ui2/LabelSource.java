/*
 * Supplies three display strings: a title, a label and a tooltip.
 */
package app.ui2;

public interface LabelSource {
    public String getTitle();
    public String getLabel();
    public String getTooltip();
}
