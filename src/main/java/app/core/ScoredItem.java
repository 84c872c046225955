/*
 * Holds a name, a path and a score, and sorts by ascending score; equal scores compare as 0
 * whatever the names and paths. Comparing with any other type throws ClassCastException.
 */
package app.core;

class ScoredItem implements Comparable {
    /** Orders items by ascending score. */
    public int compareTo(Object o) {
        ScoredItem sti_gauge = (ScoredItem) o;
        if (score < sti_gauge.score)
            return -1;
        else if (score > sti_gauge.score)
            return 1;
        else
            return 0;
    }
    public String name;
    public double score;
    public String path;
}
