/*
 * Builds a tabbed settings editor on top of SettingsDialog and keeps a four-cell font sample in
 * step with the chosen font. The constructor creates previewPanel, styleFields and fontListener
 * before any tab builder runs. The builders pass previewPanel into layout calls, and
 * buildFontPanel fills styleFields and hooks fontListener to the control at index 72. Which tabs
 * appear depends on the settings mode and on PlatformInfo. applyFonts runs again after defaults
 * are restored and after a full reload, and suppressUpdates silences it during the reload itself.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Container;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesDialog extends SettingsDialog {

  public void showGeneralPage() {
    showFontTab.setSelectedComponent(generalPanel);
  }

  public void showFontPage() {
    showFontTab.setSelectedComponent(fontPanel);
  }

  public PreferencesDialog(Settings options, JFrame owner) {
    super(options, owner);
    this.settings = options;
    styleFields = new ScaledTextField[4];
    // Created before buildFontPanel, which registers this listener on the font-name combo box.
    fontListener = new app.ui.ToggleCheckListener(this);
    GBLPanel topMainPanel = new GBLPanel();

    Container buttonPanel = new JPanel(false);
    buttonPanel.add(new CheckBoxEditor(true));
    buttonPanel.add(new JLabel(decode("")));
    buttonPanel.add(new CheckBoxEditor(false));
    buttonPanel.add(new JLabel(decode("")));
    topMainPanel.add(buttonPanel, 33433);
    topMainPanel.addLabel(decode(""), 32784);
    // Must exist before buildMenuPanel and the other builders run, since they hand it to
    // layoutRange and layoutRows.
    previewPanel = new ChannelComboBox(Settings.labeledUnits);
    topMainPanel.add(previewPanel, 32921);
    showFontTab = new JTabbedPane();
    showFontTab.addTab(decode(""), buildMenuPanel());
    // Modes one to three get the font tab and then a general tab. Every other mode gets only the
    // font tab here, with a title chosen by titleOverridden. Every branch builds fontPanel.
    if (options.isModeOneOrTwo() || options.isModeThree()) {
      showFontTab.addTab(decode(""), fontPanel = buildFontPanel());
    } else {
      if (options.titleOverridden) {
        showFontTab.addTab(decode(""), fontPanel = buildFontPanel());
      } else {
        showFontTab.addTab(decode(""), fontPanel = buildFontPanel());
      }
    }
    if (options.isModeOneOrTwo() || options.isModeThree()) {
      showFontTab.addTab(decode(""), generalPanel = buildGeneralPanel());
    }
    // The extra tab holding control 75 is added only when PlatformInfo reports a known platform
    // type.
    if (PlatformInfo.isKnownType()) {
      showFontTab.addTab(decode(""), buildOptionPanel());
    }
    topMainPanel.add(showFontTab, 1127);
    getContentPane().add(topMainPanel, decode(""));
    topMainPanel.addButtonPanel(decode(""), decode(""), 515, this);
    topMainPanel.finish();
    validate();
  }

  protected void applyFonts() {
    // Returns early while reloadAll is pushing values, and when the font-name control at index 72
    // has not been built.
    if (suppressUpdates || singleControls[72] == null) {
      return;
    }
    String fontName = (String) ((EditableValue) singleControls[72].getEditorComponent()).getValue2();
    // Bit 0 of i adds BOLD and bit 1 adds ITALIC, so fields 0 to 3 show plain, bold, italic and
    // bold italic; i = 3 gives BOLD | ITALIC. Each field keeps its own point size.
    for (int i = 0; i < 4; ++i) {
      int style = 0;
      if ((i & 1) != 0) {
        style |= java.awt.Font.BOLD;
      }
      if ((i & 2) != 0) {
        style |= java.awt.Font.ITALIC;
      }
      styleFields[i].setFont(new java.awt.Font(fontName, style,
          styleFields[i].getFont().getSize()));
      styleFields[i].repaint();
    }
    // Revalidates the container three levels above the first sample field so the new font metrics
    // are laid out again.
    styleFields[0].getParent().getParent().getParent().validate();
  }

  protected void resetToDefaults() {
    // The base reset restores control values, and applyFonts then redraws the sample with the
    // restored font name.
    super.resetToDefaults();
    applyFonts();
  }

  protected JPanel buildMenuPanel() {
    GBLPanel topPanel = new GBLPanel();
    javax.swing.JMenuBar topMenuBar = new JMenuBar();
    topMenuBar.setBorder(BorderFactory.createLineBorder(getBackground().darker()));
    topMenuBar.add(new MnemonicMenu(decode(""), 'S', null, new JMenuItem[]{
        new MaskedMenuItem(decode(""), 'L'),
        new MaskedMenuItem(decode(""), 'A')
    }, new app.ui.PageSizeAction(this)));
    // Pins the minimum size to the preferred size so the layout cannot shrink the menu bar.
    topMenuBar.setMinimumSize(topMenuBar.getPreferredSize());
    topPanel.add(topMenuBar, 33289);
    layoutRange(topPanel, 19, 23, false, previewPanel);
    topPanel.add(new JPanel(false), 1055);
    topPanel.finish();
    return topPanel;
  }
  protected ChannelComboBox previewPanel;
  protected JTabbedPane showFontTab;
  JPanel fontPanel;
  JPanel generalPanel;
  protected ScaledTextField[] styleFields;
  protected ItemListener fontListener;
  /**
   * True only for the span of reloadAll; applyFonts returns at once while it is set.
   */
  protected boolean suppressUpdates;
  private final Settings settings;

  protected JPanel buildFontPanel() {
    GBLPanel topPanel = new GBLPanel();
    layoutRange(topPanel, 8, 15, true, null);
    layoutRange(topPanel, 23, 28, false, previewPanel);
    layoutRows(topPanel, new int[]{28, 37}, false, previewPanel);
    layoutRows(topPanel, new int[]{29}, false, previewPanel);
    GBLPanel fontSubpanel = new GBLPanel();
    // Indices 71 and 72 each get a label, an editor and a control. buildFieldControl must run
    // first so singleControls[i] exists, and index 72 adds the 1024 bit to all three constraints.
    for (int i = 71; i < 73; ++i) {
      int constraint = (i == 72) ? 1024 : 0;
      fontSubpanel.addLabel(Settings.optionDefs[i].name,
          0x4000 | constraint);
      buildFieldControl(i);
      fontSubpanel.add(singleControls[i].getEditorComponent(), 0x418a | constraint);
      fontSubpanel.add(singleControls[i], 0x81 | constraint);
    }
    GBLPanel stylePanel = new GBLPanel();
    stylePanel.addLabel(decode(""), 1536);
    // Fills styleFields[0..3] in the order applyFonts relies on, with field 3 getting one extra
    // constraint bit.
    for (int i = 0; i < 4; ++i) {
      styleFields[i] = (ScaledTextField) stylePanel.add(
          new ScaledTextField(titles[i]),
          ((i == 3) ? 1 : 0) | 8 | 2 | 1024 | 128 | 512);
    }
    stylePanel.finish();
    fontSubpanel.add(stylePanel, 387);
    ((AutoCompleteComboBox)
        singleControls[72].getEditorComponent()).addItemListener(fontListener);
    fontSubpanel.finish();
    topPanel.add(fontSubpanel, 1923);
    topPanel.add(new JPanel(false), 1439);
    topPanel.finish();
    return topPanel;
  }

  protected JPanel buildGeneralPanel() {
    GBLPanel topPanel = new GBLPanel();
    layoutRows(topPanel, new int[]{30, 31, 18}, true, previewPanel);
    topPanel.addLabel(decode(""), 33801);
    layoutRange(topPanel, 32, 34, false, previewPanel);
    topPanel.addLabel(decode(""), 33801);
    layoutRange(topPanel, 69, 71, false, previewPanel);
    topPanel.add(new JPanel(false), 1439);
    topPanel.finish();
    return topPanel;
  }

  protected JPanel buildOptionPanel() {
    GBLPanel topPanel = new GBLPanel();
    topPanel.addLabel(decode(""), 33281);
    topPanel.addLabel(Settings.optionDefs[75].name, 17408);
    buildFieldControl(75);
    topPanel.add(singleControls[75].getEditorComponent(), 34186);
    topPanel.add(singleControls[75], 1153);
    topPanel.add(new JPanel(false), 1439);
    topPanel.finish();
    return topPanel;
  }

  protected void reloadAll(boolean writeNull) {
    // The flag brackets the base reload so applyFonts skips each single change. One call
    // afterwards refreshes the sample once every value is in place.
    suppressUpdates = true;
    super.reloadAll(writeNull);
    suppressUpdates = false;
    applyFonts();
  }

  protected void onStored() {
    // After values are stored, asks the shared Settings object to refresh everything with
    // Settings.stopFlag.
    settings.refreshAll(Settings.stopFlag);
  }

  protected void apply() {
    // This apply writes no settings and opens a fixed decoded address through MainFrame.openUrl.
    MainFrame.getInstance2();
    MainFrame.openUrl(decode(""));
  }

  // XOR-decodes an obfuscated string literal.
  private static String decode(String str) {
    char[] chars = str.toCharArray();
    // Uses the same position-cycled XOR as the other dialogs, with its own five keys.
    for (int i = 0; i < chars.length; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
