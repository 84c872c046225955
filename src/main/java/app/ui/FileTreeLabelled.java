/*
 * A FileTree in which a DefaultMutableTreeNode holding a RelativePathFile is labelled with its
 * file name, a fixed string from decode and its base directory. Every other node gets JTree's
 * default text. FileTree's tooltip and prefix search both go through convertValueToText, so they
 * use this label as well.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class FileTreeLabelled extends FileTree {

    private final MainFrame owner;

    FileTreeLabelled (MainFrame owner, TreeNode root) { super(root); this.owner = owner; }

    public String convertValueToText (Object node, boolean selected,
                                           boolean expanded, boolean leaf,
                                           int row, boolean hasFocus)
        { if (node instanceof DefaultMutableTreeNode)
            { Object obj = ((DefaultMutableTreeNode)node).getUserObject();
              if (obj instanceof RelativePathFile)
                  { RelativePathFile relativeFile = (RelativePathFile)obj;
                    return (relativeFile.getFileName() + decode("")
                                          + relativeFile.getBaseDirectory()); } }
          return (super.convertValueToText(node, selected, expanded, leaf, row, hasFocus)); }


    /**
     * Each char is XORed with one of five keys, chosen by its position mod 5. Applying the method
     * twice returns the input.
     */
    private static String decode (String s)
    {   char c[] = s.toCharArray(); int n=0, m=c.length;
        while (n < m) { int key;
                        switch (n % 5) { case 0 : key = 86; break;
                                         case 1 : key = 36; break;
                                         case 2 : key = 99; break;
                                         case 3 : key = 75; break;
                                         default : key = 53; }
                        c[n] = (char) (c[n] ^ key); n++; }
        return new String(c); }

}
