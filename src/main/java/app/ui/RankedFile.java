/*
 * Pairs a numeric score with a file and orders by ascending score; PathSettings uses it to sort
 * version directories.
 */
package app.ui;

import java.io.File;

class RankedFile
        implements Comparable
{
    public float score;
    public File file;

    public RankedFile(float p_score, File p_file)
    {
        score = p_score;
        file = p_file;
    }

    public int compareTo(Object p_obj)
    {
        RankedFile other = (RankedFile) p_obj;

        if (other.score > score)
        {
            return -1;
        }
        if (other.score < score)
        {
            return 1;
        }

        // Equal scores order by path in reverse of File's natural order.
        return other.file.compareTo(this.file);
    }
}
