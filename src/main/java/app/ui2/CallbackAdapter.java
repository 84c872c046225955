package app.ui2;

/** Pass a string value on to the dialog.<br>
 */class CallbackAdapter implements StringCallback {
  private final TreeDialog owner;
  CallbackAdapter(TreeDialog owner) { this.owner = owner; }
  public void accept(java.lang.String value) {
    TreeDialog.restoreSizeFor(owner, value); }
}
