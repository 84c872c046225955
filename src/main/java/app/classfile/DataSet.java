package app.classfile;

/**
 * The result of a timing analysis: a row of values per task, where each task
 * starts and ends (row and column of the text), and the first task of each
 * row of labels.
 */
public class DataSet {
    /**
     * Plain public fields; nothing here keeps the arrays the same length or non-null.
     */
    public double[][] values;
    public int[] entries;
    public int[] startRows;
    public int[] startCols;
    public int[] endRows;
    public int[] endCols;
}
