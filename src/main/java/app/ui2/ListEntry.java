package app.ui2;

/** An entry of a selection dialog's list: a method or constructor to call.<br>
 *  Entries sort by their signature, then by the class that declares them.
 */public interface ListEntry extends Comparable {

//============================ names and texts =============================

  /** Name of the class that declares the entry.<br>
   */  public String getDeclaringClassName();

  public String getMethodName();

  /** Key that equal signatures share; the dialog shows one entry per key.<br>
   */  public String getSignatureKey();

  /**
   * Display text. Entries that share a getSignatureKey may differ here but are shown once.
   */
  public String getSignatureText();

  /** Location of the entry's documentation, or null if there is none.<br>
   */  public String getDocumentationUrl();

//============================ values to enter =============================

  public NameProvider[] getParameters();

  /** Names of the outer instances a constructor needs, or null.<br>
   */  public NameProvider[] getConstructorParams();

//============================ place and kind =============================

  /** How the declaring class stands to the listed class (0 to 5).<br>
   */  public int getInheritanceDepth();

  public int getDeclarationIndex();

  public boolean isExposed();

  public boolean isAccessible();

  public boolean isSynthetic();

  public boolean isStatic();

  public boolean isAbstract();

  public boolean isMain();

  /** Tell whether the declaring class is a system class.<br>
   */  public boolean isInner();
}
