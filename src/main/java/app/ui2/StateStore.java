package app.ui2;

import java.util.HashMap;

/** Shared store of named objects and reserved keys.<br>
 */public class StateStore {

//============================ primary methods =============================

  private static StateStore instance;

  public static StateStore getInstance() {
    if(instance == null)
        instance = new StateStore();
    return instance;
  }

  /** Remember or look up named object.<br>
   */  public void store( String key, Object data) { values.put(key, data); clearDirty(key); }
  public Object get(String key) { return values.get(key); }

  /** Drop a stored value.<br>
   */  public Object remove(String name) { return values.remove(name); }

  /** Reserve a key without storing a value, or release it.<br>
   */  public void markDirty( String key) { dirtyKeys.put( key, "" );}
  public void clearDirty(String key) { dirtyKeys.remove(key); }

  /** Reduce string to sequence of valid java characters and make it unique.<br>
   */  public String uniqueKey( String text, String reservedKey)
  {
//  1. drop prefix and reduce to known character set
    if(text.startsWith(unscramble(""))) text = text.substring(10);
    char[] chars = text.toCharArray();
    int len = 0, lastRemoved = 0;
    final int MAXLEN = 25;

    for (int i = 0; i < chars.length; i++) {

        if(!(i == 0 && Character.isJavaIdentifierStart(chars[0]))
           && !(i>0 && Character.isJavaIdentifierPart(chars[i])))
        {
          if(lastRemoved == 0) {
            chars[len++] = '_'; //one _ for a run of invalid characters
            lastRemoved = 1;
          }
        } else {
          chars[len++] = chars[i];
          if(i == 0) chars[i] = Character.toLowerCase(chars[i]);
          lastRemoved = 0;
        }

        if(len > MAXLEN) break;
    }

    if(len > 0 && chars[len-1] == '_') len--;

//  2. append the first number that gives an unused key
    String newkey = new String(chars, 0, len);

    len = 1;
    while( values.containsKey( newkey + len)
        || dirtyKeys.containsKey( newkey + len)
        || (reservedKey != null && reservedKey.equals( newkey + len))) len++;

    return newkey + len;
  }

  /** See whether key is stored or reserved.<br>
   */  public boolean contains( String key)
    { return values.containsKey(key) || dirtyKeys.containsKey(key); }

  /** Look up named object.<br>
   */  public Object find( String key) { return values.get( key); }

  /** Forget all values and reserved keys.<br>
   */  public void clear() { values.clear(); dirtyKeys.clear(); }

//=============================== data ===============================

  private HashMap values = new HashMap();
  private HashMap dirtyKeys = new HashMap();

//============================= helper methods =============================

  /** Decode scrambled string.<br>
   */  private static String unscramble( String text) {
        char chars[] = text.toCharArray();
        for( int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= ((i % 5 == 0) ? 'Y' : ((i % 5 == 1) ? 'W' :
                                  ((i % 5 == 2) ? 26 : ((i % 5 == 3) ? 'b' : 11))));
        return new String( chars);
    }
}
