/*
 * Builds a FilterDialog with two fixed radio choices and keeps a Project in a final field.
 * FilterDialog preselects the choice equal to the third string, labels the group with the fourth,
 * adds the type filters and skips the category combo.
 */
package app.ui;

import java.awt.Component;

class SourceChoiceDialog extends FilterDialog
{
   private final Project source;
    
   public SourceChoiceDialog(Project source, Component parent, int fileChooserType)
   {
      super(fileChooserType, parent, new String[] { decodeString5(""),
                                     decodeString5("") }, decodeString5(""), decodeString5(""), false, true, 2);
      this.source = source;
   } // end ctor SourceChoiceDialog()

// XOR-decodes an encoded string
private static String decodeString5(String sourceString)
{
   // XORs each character with one of five fixed values chosen by its index modulo 5.
   char[] chars = sourceString.toCharArray();
   int xorChar;
   for (int i = 0, n = chars.length; i < n; ++i)
   {
      switch (i % 5)
      {
         case 0 : xorChar =  21; break; case 1 : xorChar =  36; break; case 2 : xorChar =  37; break; case 3 : xorChar =  89; break;
         default : xorChar =  22;
      } // end switch()    
      chars[i] = (char)((chars[i] ^ xorChar));
   }// end for()
   return new String(chars);
} // end decodeString5()

} // end class SourceChoiceDialog
