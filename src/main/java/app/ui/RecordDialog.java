package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RecordDialog extends CenteredDialog implements ActionListener,
    IndexCallback {

  protected CheckBoxEditor[] fields;
  protected int recordType;
  protected Token record;
  protected boolean isNew;
  protected JTextField textField;
  protected boolean readOnly;
  protected int mode;
  protected FileChooser saveChooser;
  protected FileChooser loadChooser;
  protected String lastValue;

  protected static final int MODE_ONE = 0;
  protected static final int MODE_TWO = 1;

  private final OptionsDialog store;

  public RecordDialog(OptionsDialog store, JFrame parent, final int recordType_,
      Token record_, boolean isNew_) {
    super(parent);
    this.store = store;
    fields = new CheckBoxEditor[66];
    recordType = recordType_;
    record = record_;
    if (isNew_) {
      mode = OptionsDialog.getSettings(store) == Settings.settingsInstance ? 2 : 1;
    }
    else {
      mode = record.getKind();
    }
    boolean linkedMode = FileCache.isReady() &&
                OptionsDialog.getSettings(store) == Settings.settingsInstance;
    readOnly = isNew_ || record == null ||
                  (!linkedMode && record.isPrefixed()) ||
                  (linkedMode && record.isLinked());

    String prefix = decrypt("");
    if (isModeOne()) {
      prefix = decrypt("");
    }
    else if (isModeTwo()) {
      prefix = decrypt("");
    }
    setTitle(prefix + decrypt("") +
                 FileTypeRegistry.typeName(recordType) +
                 "");

    GBLPanel panel = new GBLPanel();
    panel.add(new ShrinkLabel(decrypt("")),
                33536);
    textField = new TextInputField();
    panel.add(textField, 33291);
    if(record != null) {
      if(isNew_) {
        isNew = true;
        if(mode == record.getKind()) {
          textField.setText(decrypt("")
                                      + record.getText());
        }
        else {
          textField.setText(record.getText());
        }
      }
      else {
        textField.setText(record.getText());
        textField.setEditable(false);
      }
    }
    else {
      isNew = true;
    }
    if(!readOnly) {
      panel.addButtonPanel(decrypt(""), null, 515, this,
                             true);
    }
    else {
      panel.addButtonPanel(decrypt(""), null, 515, this,
          true);
    }
    JTabbedPane pane = new JTabbedPane();
    pane.addTab(decrypt(""),
        createFieldsTab(recordType));
    if (FileTypeRegistry.isTextOrBinary(recordType)) {
      pane.addTab(decrypt(""),
          createDetailTab(recordType, MODE_ONE));
      pane.addTab(decrypt(""),
          createDetailTab(recordType, MODE_TWO));
    }
    if (FileTypeRegistry.isArchiveType(recordType)) {
      pane.addTab(decrypt(""),
          createFlagsTab());
      pane.addTab(decrypt(""),
          createOptionsTab());
    }
    panel.add(pane, 32871);
    getContentPane().add(panel, decrypt(""));

    if(!readOnly) {
      panel.addButtonPanel(decrypt(""), decrypt(""),
          515, this);
    }
    else {
      panel.addButtonPanel(decrypt(""), decrypt(""),
          515, this);
    }
    panel.finish();

    addWindowListener(new FrameCloseListener(this));
    Settings.addCallback(this);

    resetDefaults();
    if (record != null) {
      loadRecord(record);
    }
  }

  public void setVisible(boolean visible_) {
    if(visible_) {
      if(!isVisible()) {
        pack();
      }
      setLocationRelativeTo(getOwner());
    }
    super.setVisible(visible_);
  }

  protected boolean isModeOne() {
    return mode == MODE_TWO;
  }

  protected boolean isModeTwo() {
    return mode == 2;
  }

  protected String[][] getChoices() {
    if (isModeOne()) {
      return Settings.secondaryLists;
    }
    else if (isModeTwo()) {
      return Settings.tertiaryLists;
    }
    else {
      return null;
    }
  }

  // Closes a read-only view whose record is no longer listed for its type.
  public void onIndex(int index) {
    if (index != recordType || record == null || record.isPlain()
        || textField.isEnabled()) {
      return;
    }
    String[][] choices = getChoices();
    if (choices[index] == null) {
      return;
    }
    for (int i = 0; i < choices[index].length;i++) {
      if (choices[index][i].equals(record.getText())) {
        return;
      }
    }
    dispose();
  }

  protected void loadRecord(Token rec) {
    String text = Settings.resolveToken(rec, recordType, this, true);
    if(text == null) {
      return;
    }
    OptionsDialog.getSettings(store).loadCheckBoxes(text, fields);
  }

  public void resetDefaults() {
    for (int i = 0; i < 66; i++) {
      if (fields[i] == null) {
        continue;
      }
      fields[i].setUnselectedValue(Settings.typedDefs[i].value);
    }
  }

  public void actionPerformed(ActionEvent event) {
    String action = event.getActionCommand();
    if(action.equals(decrypt(""))
          || action.equals(decrypt(""))) {
      String name = textField.getText();
      if(isNew && name.length() == 0) {
        Dialogs2.showMessageIn(this, decrypt(""));
        return;
      }
      boolean changed = false;

      String[][] choices = getChoices();

      if(isNew && !name.equals(lastValue)) {
        if(choices[recordType] != null) {
          for(int i = 0; i < choices[recordType].length; i++) {
            if(name.equals(choices[recordType][i])) {
              String book;
              if (isModeOne()) {
                book = decrypt("");
              }
              else {
                book = decrypt("");
              }
              if (!Dialogs2.confirmAction(this,
"" + name
+ decrypt("") + book + decrypt(""))) {
                return;
              }
              break;
            }
          }
        }
        lastValue = name;
        changed = true;
      }
      String value = new String(buildText());
      String did = decrypt("");
      if (isModeOne()) {
        did = FileCache.storeData(Settings.secondaryBackups[recordType],
                              Settings.secondaryFiles[recordType],
                              decrypt(""), name, value);
      }
      else if (isModeTwo()) {
        did = FileCache.storeData(Settings.tertiaryBackups[recordType],
                              Settings.tertiaryFiles[recordType],
                              decrypt(""), name, value);
      }
      if(did == null) {
        if (isModeOne()) {
          Settings.propagateValue(recordType,
              decrypt("") + name, value);
        }
        else {
          Settings.propagateValue(recordType,
              decrypt("") + name, value);
        }
        if(changed) {
          Settings.notifyCallbacks(recordType);
        }
        if(action.equals(decrypt(""))) {
          dispose();
        }
      }
      else {
        Dialogs2.showMessageIn(this,
            decrypt("") + did);
      }
    }
    else if (action.equals(decrypt(""))) {
      resetDefaults();
    }
    else if (action.equals(decrypt(""))) {
      if(record != null) {
        loadRecord(record);
      }
      else {
        resetDefaults();
      }
    }
    else if (action.equals(decrypt(""))) {
      dispose();
    }
    else if (action.equals(decrypt(""))) {
      StringSelection select = new StringSelection(
                          Dialogs2.escapeString(new String(buildText())));
      Dialogs2.setClipboardContents(
                  Toolkit.getDefaultToolkit().getSystemClipboard(),
                               select, select, true);
    }
    else if (action.equals(decrypt(""))) {
      Transferable content = Dialogs2.getClipboardContents(
                        Toolkit.getDefaultToolkit().getSystemClipboard(),
                                           this, true, this);
      if(content == null) {
        return;
      }
      try {
        String text = (String)content.getTransferData(DataFlavor.stringFlavor);
        OptionsDialog.getSettings(store).loadCheckBoxes(
            Dialogs2.unescapeRange(text, 0, text.length()), fields);
      }
      catch (Exception exc) {
      }
    }
    else if (action.equals(decrypt(""))) {
      openLoadChooser();
    }
    else if (action.equals(decrypt(""))) {
      openSaveChooser();
    }
  }

  protected void openLoadChooser(){
    if(loadChooser == null) {
      loadChooser = new FileChooser(1, this,
                              decrypt(""), 0);
      loadChooser.addChoosableFileFilter(Settings.getFilterHolder());
      loadChooser.initFilterField();
      loadChooser.setFileFilter(Settings.getFilterHolder());
      loadChooser.setCurrentDirectory(MainFrame.getCurrentFile2());
      loadChooser.addActionListener(new OpenTextAction(this));
    }
    loadChooser.setDialogVisible(true);
  }

  protected void openSaveChooser(){
    if(saveChooser == null) {
      saveChooser = new FileChooser(0, this,
                             decrypt(""), 0);
      saveChooser.addChoosableFileFilter(Settings.getFilterHolder());
      saveChooser.initFilterField();
      saveChooser.setFileFilter(Settings.getFilterHolder());
      saveChooser.setCurrentDirectory(MainFrame.getCurrentFile2());
      saveChooser.addActionListener(new SaveTextAction(this));
    }
    saveChooser.setDialogVisible(true);
  }

  protected Component createFieldsTab(final int type) {
    GBLPanel panel = new GBLPanel();
    int idx;
    panel.add(new ShrinkLabel(decrypt("")),
           1538, 1, 1);
    panel.add(new ShrinkLabel(decrypt("")),
                1538);
    panel.add(new ShrinkLabel(decrypt("")),
                1539);
    for (int i = 0; i < Settings.sectionRows.length; i++) {
      if (!FileTypeRegistry.isArchiveType(type)
          && (Settings.sectionRows[i] == 28 ||
                     Settings.sectionRows[i] == 38)) {
        continue;
      }
      // every row but the last is grouped with the next one
      int which = 0;
      if (i < Settings.sectionRows.length - 1) {
        which |= 1024;
      }
      panel.addLabel(Settings.sectionLabels[i], 0x4100 | which);
      idx = Settings.sectionRows[i];
      for (int j = 0; j< 3; j++) {
        fields[idx] = new CheckBoxEditor(
            new TextInputField(Settings.defaultKinds[j]), readOnly);
        panel.add(fields[idx].getEditorComponent(),
                          (j == 2 ? 1 : 0) | 0x8000 | 0x180 | 2
                          | which,
                          Settings.defaultKinds[j] * 100.0);
        idx++;
      }
    }
    for (int i = 50; i <= 51; i++) {
      int which = 0;
      if (i < 51) {
        which |= 1024;
      }
      panel.add(new JLabel(Settings.typedDefs[i].name),
                    0x4100 | which, 1, 0);
      fields[i] = new CheckBoxEditor(
                new TextInputField(Settings.defaultKinds[0]),
                                      readOnly);
      panel.add(fields[i].getEditorComponent(),
                    0x8182 | which, 1, 1);
    }

    panel.add(new JLabel(Settings.typedDefs[53].name),
                  33792, 2, 0);
    TextAreaField tonearm1 = new TextAreaField(2, 10);
    if (!readOnly) {
      tonearm1.setEditable(false);
    }
    fields[53] = new CheckBoxEditor(tonearm1);
    panel.add(new JScrollPane(fields[53].getEditorComponent()),
                  33094, 2, 0);
    panel.add(new JLabel(Settings.typedDefs[54].name),
                  33793, 2, 2);
    TextAreaField tonarm2 = new TextAreaField(2, 10);
    if (!readOnly) {
      tonarm2.setEditable(false);
    }
    fields[54] = new CheckBoxEditor(tonarm2);
    panel.constraints.gridheight = 3;
    panel.add(new JScrollPane(fields[54].getEditorComponent()),
                  33095, 2, 2);
    panel.constraints.gridheight = 1;
    panel.add(new JPanel(false), 1439);
    panel.finish();

    return new HalfWidthScrollPane(panel);
  }

  protected JPanel createDetailTab(final int type,
                            final int archiver) {
    GBLPanel panel = new GBLPanel();
    int title = 20;
    if (archiver == MODE_TWO) {
      title = 21;
    }
    panel.addLabel(Settings.typedDefs[title].name,
                   34305);
    fields[title] = new CheckBoxEditor(new TextAreaField(4, 10),
                   readOnly);
    panel.add(new JScrollPane(fields[title].getEditorComponent()),
                    31);
    if (archiver == MODE_TWO) {
      return panel;
    }
    GBLPanel panel2 = new GBLPanel();
    panel2.addLabel(Settings.typedDefs[22].name,
                   34048);
    AutoCompleteComboBox combo = new AutoCompleteComboBox();
    combo.addItem(decrypt(""));
    combo.addItem(decrypt(""));
    combo.addItem(decrypt(""));
    fields[22]
        = new CheckBoxEditor(combo,
                          readOnly);
    panel2.add(fields[22].getEditorComponent(),
                   17545);
    for (int i = 59; i <= 63; i++) {
      if ((i == 62 && !FileTypeRegistry.isArchiveType(type)) ||
          (i == 63 && FileTypeRegistry.isArchiveType(type)) ||
          (i == 61 && !FileTypeRegistry.isBinaryType(type))) {
        continue;
      }
      BooleanCheckBox checkBox = new BooleanCheckBox(
                             Settings.typedDefs[i].name);
      checkBox.setHorizontalTextPosition(SwingConstants.LEFT);

      fields[i] = new CheckBoxEditor(checkBox, readOnly);
      panel2.add(fields[i].getEditorComponent(),
                     17665);
    }
    panel2.finish();

    panel.add(panel2, 32777);
    panel.finish();

    return panel;
  }

  protected JPanel createFlagsTab() {
    GBLPanel panel = new GBLPanel();
    BooleanCheckBox checkBox = new BooleanCheckBox(
                           Settings.typedDefs[64].name);
    checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
    fields[64] = new CheckBoxEditor(checkBox, readOnly);
    panel.add(fields[64].getEditorComponent(),
                  1539);
    checkBox = new BooleanCheckBox(
                           Settings.typedDefs[65].name);
    checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
    fields[65] = new CheckBoxEditor(checkBox, readOnly);
    panel.add(fields[65].getEditorComponent(),
                  1539);
    panel.add(new JPanel(false), 1433);
    panel.finish();
    return panel;
  }

  protected JPanel createOptionsTab() {
    GBLPanel panel = new GBLPanel();
    for (int i = 56; i <= 58; i++) {
      int which = 0;
      if (i == 56) {
        which |= 512;
      }
      panel.add(new JLabel(Settings.typedDefs[i].name),
                    0x4100 | which);
      fields[i] = new CheckBoxEditor(
                new TextInputField(Settings.defaultKinds[0]),
                readOnly);
      panel.add(fields[i].getEditorComponent(),
                    0x808b | which);
    }
    panel.addSpacer(25);
    panel.finish();
    return panel;
  }

  public StringBuffer buildText() {
    char key = FileTypeRegistry.keyChar(recordType);
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < 66; i++) {
      if (fields[i] == null) {
        continue;
      }
      buffer.append(Settings.typedDefs[i].type);
      buffer.append(key);
      buffer.append(Settings.typedDefs[i].kind);
      buffer.append('0');
      Object value = fields[i].getValue();
      if (value instanceof String) {
        buffer.append(Dialogs2.escapeString((String)value));
      }
      else {
        buffer.append(value.toString());
      }
      buffer.append('\n');
    }
    return buffer;
  }

  public void dispose() {
    if(saveChooser != null) {
      saveChooser.getDialog().dispose();
    }
    if(loadChooser != null) {
      loadChooser.getDialog().dispose();
    }
    super.dispose();
    Settings.removeCallback(this);
  }

  static OptionsDialog getStore(RecordDialog aRecordDialog) {
    return aRecordDialog.store;
  }

  // Decodes an obfuscated string literal with a repeating five-character XOR key.
  private static String decrypt(final String input) {
    final char[] chars = input.toCharArray();
    final int len = chars.length;
    for (int n = 0; n < len; n++) {
      chars[n] ^= "NOY\u0006 ".charAt(n % 5);
    }
    return new String(chars);
  }
}
