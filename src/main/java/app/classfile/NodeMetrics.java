/*
 * Per-weight callbacks that say whether a node counts, and give its delay and cost.
 */
package app.classfile;

public interface NodeMetrics {
  public boolean isCounted(short weight);
  public double getDelay(short weight);
  public double getCost(short weight);
}
