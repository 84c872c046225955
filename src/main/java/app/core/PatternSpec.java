/*
 * Parses a spec of several lines where the first letter of each line selects a field: c, e and h
 * set columns, rows and padding from one number, and a, f and g set labels, keys and values from a
 * list. After each field the rest of the line is skipped, and lines starting with any other
 * character are ignored. The first parse failure sets error and stops, keeping fields already set;
 * a null spec leaves every field at its default.
 */
package app.core;

import app.ui.Dialogs2;
import app.ui.IndexHolder;
import app.ui.SizeRecord;

class PatternSpec {
    public int columns;
    public int rows;
    public int padding;
    public int[] keys;
    public int[] labels;
    public boolean error;
    public int[] values;

    public PatternSpec(String spec) {
        padding = 0;
        if (spec == null) {
            return;
        }
        int len = spec.length();
        SizeRecord size = new SizeRecord();
        IndexHolder holder = new IndexHolder();
        int idx = 0;
        while (idx < len) {
            char c = spec.charAt(idx);
            if (c == 'c' || c == 'e' || c == 'h') {
                idx++;
                idx = Dialogs2.parseIntAt(spec, idx, size);
                if (idx < 0) {
                    error = true;
                    return;
                }
                if (c == 'c') {
                    columns = size.count;
                } else if (c == 'e') {
                    rows = size.count;
                } else if (c == 'h') {
                    padding = size.count;
                }
            } else if (c == 'a' || c == 'f' || c == 'g') {
                idx++;
                idx = Dialogs2.parseIntList(spec, idx, holder);
                if (idx < 0) {
                    error = true;
                    return;
                }
                if (holder.indices != null) {
                    if (c == 'a') {
                        labels = holder.indices;
                    } else if (c == 'f') {
                        keys = holder.indices;
                    } else if (c == 'g') {
                        values = holder.indices;
                    }
                }
                // Cleared so that a later list that yields no indices cannot reuse this one.
                holder.indices = null;
            }
            if (idx >= len) {
                break;
            }
            idx = spec.indexOf('\n', idx);
            if (idx == -1) {
                break;
            }
            idx++;
        }
    }
}
