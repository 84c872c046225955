package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

public class OptionsDialog extends SettingsDialog {
    protected JComboBox selector; // Chooser selecting which profile to edit
    protected JTabbedPane tabs;
    protected JPanel mainPage, viewPage, fontPage, pagesPage, extraPage, optionsPage;
    protected CardLayout cardLayout; // Page switcher keyed by profile name
    protected JPanel cardPanel;
    protected ConfigTabbedPane[] pageViews; // One page per profile
    protected ListEditorPanel[] pageOptions;
    protected AntialiasedTextField[] fontSamples;
    protected boolean updating2;
    private final Settings settings2;

    public void showMainPage() {
        tabs.setSelectedComponent(mainPage);
    }

    public void showViewPage() {
        tabs.setSelectedComponent(viewPage);
    }

    public void showFontPage() {
        tabs.setSelectedComponent(fontPage);
    }

    public void showPagesPage() {
        tabs.setSelectedComponent(pagesPage);
    }

    public void showExtraPage() {
        tabs.setSelectedComponent(extraPage);
    }

    public OptionsDialog(Settings settings, JFrame frame) {
        super(settings, frame);
        this.settings2 = settings;
        this.pageViews = new ConfigTabbedPane[Settings.profileCount];
        this.pageOptions = new ListEditorPanel[Settings.profileCount];
        this.fontSamples = new AntialiasedTextField[4];

        configure(true);

        final GBLPanel root = new GBLPanel();

        final CheckBoxEditor beginnerChk = new CheckBoxEditor(true);
        root.add(beginnerChk, 33536);
        root.addLabel(xorDecode(""), 33280);

        final CheckBoxEditor advancedChk = new CheckBoxEditor(false);
        root.add(advancedChk, 33536);
        root.addLabel(xorDecode(""), 32779);

        this.tabs = new JTabbedPane();
        this.tabs.addTab(xorDecode(""), this.mainPage = this.createMainPage());
        this.tabs.addTab(xorDecode(""), this.viewPage = this.createViewPage());
        if (settings.isModeOneOrTwo()) {
            this.tabs.addTab(xorDecode(""), this.pagesPage = this.createFontPage());
        }
        if (settings.isModeTwo()) {
            this.tabs.addTab(xorDecode(""), this.fontPage = this.createAdvancedPage());
        } else {
            this.optionsPage = this.createSimplePage();
            this.tabs.addTab(xorDecode(""), this.optionsPage);
        }
        if (settings.isModeOneOrTwo() || settings.isModeThree()) {
            this.tabs.addTab(xorDecode(""), this.createPxPage());
            this.tabs.addTab(xorDecode(""), this.extraPage = this.createPathPage(settings.isModeThree()));
        }
        root.add(this.tabs, 33895);

        this.getContentPane().add(root, xorDecode(""));
        root.addButtonPanel(xorDecode(""), xorDecode(""), 515, this);
        root.finish();
    }

    protected void buildTableCellWidth(final int n, final int n2, final int n3) {
        CheckBoxEditor checkBox = null;
        if (Settings.typedDefs[n].row == 3) {
            final ValidatedTextField valueTextField = new ValidatedTextField(this, n3, false, n2);
            this.gridControls[n2][n] = new CheckBoxEditor(valueTextField);
        } else {
            super.buildTableCellWidth(n, n2, n3);
        }
    }

    protected void applyFonts() {
        super.applyFonts();
        this.applyFontsDetail();
    }

    protected JPanel createMainPage() {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.addLabel(xorDecode(""), 33296);
        this.selector = new ChooserComboBox();
        for (int i = 0; i < Settings.profileCount; ++i) {
            this.selector.addItem(FileTypeRegistry.typeName(i));
        }
        gblPanel.add(this.selector, 33433);
        gblPanel.add(this.buildCards(this.selector), 34279);
        gblPanel.finish();
        return gblPanel;
    }

    protected void setPageText(final String text, final int n) {
        this.settings2.loadCheckBoxes(text, this.gridControls[n]);
    }

    protected JPanel buildCards(final JComboBox comboBox) {
        this.cardPanel = new JPanel(false);
        this.cardLayout = new CardLayout();
        this.cardPanel.setLayout(this.cardLayout);
        comboBox.addItemListener(new CardSwitchListener(this, this.cardPanel, this.cardLayout));
        for (int i = 0; i < Settings.profileCount; ++i) {
            final ConfigTabbedPane pageView = new ConfigTabbedPane(this, i);
            this.pageViews[i] = pageView;
            this.cardPanel.add(pageView, FileTypeRegistry.typeName(i));
        }
        return this.cardPanel;
    }

    protected JPanel createTextPage(final int n) {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.addLabel(xorDecode(""), 523);
        this.buildTableCell(49, n);
        gblPanel.add(this.gridControls[n][49].getEditorComponent(), 33034);
        gblPanel.add(this.gridControls[n][49], 32897);
        gblPanel.add(new JPanel(false), 1433);
        gblPanel.finish();
        return gblPanel;
    }

    protected JPanel createScrollPage(final int n) {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.addLabel(xorDecode(""), 523);
        gblPanel.addLabel(Settings.typedDefs[48].name, 34048);
        this.buildTableCell(48, n);
        gblPanel.add(this.gridControls[n][48], 33929);
        gblPanel.add(new JScrollPane(this.gridControls[n][48].getEditorComponent()), 32799);
        gblPanel.finish();
        return gblPanel;
    }

    protected JPanel createPxPage() {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.add(new WrappedTextPanel(xorDecode("")), 523);
        gblPanel.add(new WrappedTextPanel(xorDecode("")), 11);
        gblPanel.addLabel(Settings.optionDefs[76].name, 34048);
        this.buildFieldControl(76);
        gblPanel.add(this.singleControls[76], 33929);
        gblPanel.add(new ZeroWidthScrollPane(this.singleControls[76].getEditorComponent()), 32799);
        gblPanel.finish();
        return gblPanel;
    }

    protected JPanel createPathPage(final boolean b) {
        final GBLPanel gblPanel = new GBLPanel();
        String s;
        if (b) {
            s = xorDecode("");
        } else {
            s = xorDecode("");
        }
        gblPanel.add(new WrappedTextPanel(s), 523);
        this.buildFieldControl(77);
        gblPanel.add(this.singleControls[77].getEditorComponent(), 32799);
        String s2;
        if (b) {
            s2 = xorDecode("");
        } else {
            s2 = xorDecode("");
        }
        gblPanel.add(new WrappedTextPanel(s2), 523);
        this.buildFieldControl(78);
        gblPanel.add(this.singleControls[78].getEditorComponent(), 32799);
        gblPanel.finish();
        return gblPanel;
    }

    @Override
    public void dispose() {
        super.dispose();
        for (int i = 0; i < Settings.profileCount; ++i) {
            this.settings2.removeListener(this.pageOptions[i]);
        }
    }

    protected JComponent createSizePage(final int n) {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.addLabel(Settings.typedDefs[55].name, 17152);
        this.buildTableCellWidth(55, n, 10);
        gblPanel.add(this.gridControls[n][55].getEditorComponent(), 33674, 3);
        gblPanel.add(this.gridControls[n][55], 17025);
        gblPanel.addLabel("", 17664);
        gblPanel.addLabel(xorDecode(""), 1152, 2);
        gblPanel.addLabel(xorDecode(""), 1153);
        for (int i = 0; i < Settings.sectionRows.length; ++i) {
            if (FileTypeRegistry.isArchiveType(n) || (Settings.sectionRows[i] != 28 && Settings.sectionRows[i] != 38)) {
                // every row but the last gets extra spacing below it
                final int spacing = (i < Settings.sectionRows.length - 1) ? 1024 : 0;
                gblPanel.addLabel(Settings.sectionLabels[i], 16640 | spacing);
                final int n2 = Settings.sectionRows[i];
                this.buildTableCellWidth(n2 + 3, n, 10);
                gblPanel.add(this.gridControls[n][n2 + 3].getEditorComponent(), 33162 | spacing);
                gblPanel.add(this.gridControls[n][n2 + 3], 16512 | spacing);
                this.buildTableCellWidth(n2 + 4, n, 10);
                gblPanel.add(this.gridControls[n][n2 + 4].getEditorComponent(), 33162 | spacing);
                gblPanel.add(this.gridControls[n][n2 + 4], 16513 | spacing);
            }
        }
        gblPanel.add(new JPanel(false), 1439);
        gblPanel.finish();
        return gblPanel;
    }

    protected JPanel createViewPage() {
        final GBLPanel gblPanel = new GBLPanel();
        this.layoutRange(gblPanel, 0, 8, true, null);
        final GBLPanel gblPanel2 = new GBLPanel();
        gblPanel2.addLabel(Settings.optionDefs[36].name, 34048);
        this.buildChoiceControl(36);
        gblPanel2.add(this.singleControls[36].getEditorComponent(), 34058);
        final JLabel label = new JLabel(String.valueOf(((IntProperty) Settings.optionDefs[36]).minimum));
        gblPanel2.add(label, 33921);
        ((JSlider) this.singleControls[36].getEditorComponent()).addChangeListener(new LabelUpdater(this, label));
        gblPanel2.finish();
        gblPanel.add(gblPanel2, 16770, 6);
        gblPanel.add(this.singleControls[36], 32897);
        gblPanel.add(new JPanel(false), 1439); // Filler
        gblPanel.finish();
        return gblPanel;
    }

    protected void applyFontsDetail() {
        if (this.updating2 || this.singleControls[73] == null) {
            return;
        }
        final String s = (String) ((EditableValue) this.singleControls[73].getEditorComponent()).getValue2();
        final boolean b = ((Flag) ((BooleanCheckBox) this.singleControls[17].getEditorComponent()).getValue2()).value;
        for (int i = 0; i < 4; ++i) {
            this.fontSamples[i].antialias = b;
            this.fontSamples[i].setFont(new Font(s, (((i & 0x1) != 0x0) ? 1 : 0) | (((i & 0x2) != 0x0) ? 2 : 0), this.fontSamples[i].getFont().getSize()));
            this.fontSamples[i].repaint();
        }
        this.fontSamples[0].getParent().getParent().getParent().validate();
    }

    protected JPanel createFontPage() {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.addLabel(xorDecode(""), 34313);
        this.layoutRange(gblPanel, 38, 51, false, null);
        gblPanel.addLabel(xorDecode(""), 34313);
        this.layoutRange(gblPanel, 51, 54, false, null);
        gblPanel.add(new JPanel(false), 1433);
        gblPanel.finish();
        return gblPanel;
    }

    protected JPanel createAdvancedPage() {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.addLabel(xorDecode(""), 34313);
        this.layoutRange(gblPanel, 54, 65, false, null);
        gblPanel.addLabel(xorDecode(""), 33801);
        this.layoutRange(gblPanel, 65, 68, false, null);

        final GBLPanel gblPanel2 = new GBLPanel();
        gblPanel2.addLabel(Settings.optionDefs[73].name, 17936);
        this.buildFieldControl(73);
        gblPanel2.add(this.singleControls[73].getEditorComponent(), 18402);
        gblPanel2.add(this.singleControls[73], 18064);
        this.buildLabelControl(17);
        gblPanel2.add(this.singleControls[17].getEditorComponent(), 17816);
        gblPanel2.add(this.singleControls[17], 17553);

        final GBLPanel gblPanel3 = new GBLPanel();
        gblPanel3.addLabel(xorDecode(""), 1536);
        for (int i = 0; i < 4; ++i) {
            this.fontSamples[i] = (AntialiasedTextField) gblPanel3.add(new AntialiasedTextField(this, titles[i]), ((i == 3) ? 1 : 0) | 0x4000 | 8 | 2 | 0x80 | 0x400 | 0x200);
        }
        gblPanel3.finish();
        gblPanel2.add(gblPanel3, 395);

        gblPanel2.addLabel(Settings.optionDefs[74].name, 17936);
        this.buildFieldControl(74);
        gblPanel2.add(this.singleControls[74].getEditorComponent(), 18330, 3);
        gblPanel2.add(this.singleControls[74], 18065);

        final CheckBoxListener itemListener = new CheckBoxListener(this);
        ((AutoCompleteComboBox) this.singleControls[73].getEditorComponent()).addItemListener(itemListener);
        ((BooleanCheckBox) this.singleControls[17].getEditorComponent()).addItemListener(itemListener);

        gblPanel2.finish();
        gblPanel.add(gblPanel2, 16771);

        final GBLPanel gblPanel4 = new GBLPanel();
        this.addSliderRow(34, gblPanel4, false, true);
        this.addSliderRow(35, gblPanel4, false, true);
        this.addSliderRow(68, gblPanel4, true, true);
        gblPanel4.finish();
        gblPanel.add(gblPanel4, 16771);
        gblPanel.add(new JPanel(false), 1433);
        gblPanel.finish();
        return gblPanel;
    }

    protected JPanel createSimplePage() {
        final GBLPanel gblPanel = new GBLPanel();
        gblPanel.add(new WrappedTextPanel(xorDecode("")), 523);
        this.addSliderRow(34, gblPanel, false, true);
        gblPanel.add(new JPanel(false), 31);
        gblPanel.finish();
        return gblPanel;
    }

    protected void addSliderRow(final int n, final GBLPanel gblPanel, final boolean b, final boolean b2) {
        final GBLPanel gblPanel2 = new GBLPanel();
        gblPanel2.addLabel(Settings.optionDefs[n].name, 34048);
        this.buildChoiceControl(n);
        gblPanel2.add(this.singleControls[n].getEditorComponent(), 34058);
        final JLabel label = new JLabel(String.valueOf(((IntProperty) Settings.optionDefs[n]).minimum));
        gblPanel2.add(label, 33921);
        ((JSlider) this.singleControls[n].getEditorComponent()).addChangeListener(new LabelUpdater(this, label, b));
        gblPanel.add(gblPanel2, 1930);
        gblPanel.add(this.singleControls[n], (b2 ? 1 : 0) | 0x8000 | 0x80 | 0x400 | 0x200);
        gblPanel2.finish();
    }

    protected void store() {
        this.settings2.profileIndex = this.selector.getSelectedIndex();
        super.store();
    }

    protected void saveTab(final int n) {
        if (this.gridControls[n][52] == null) {
            return;
        }
        this.settings2.profileDefaults[n][52] = this.gridControls[n][52].getValue();
        this.settings2.profileDefaultFlags[n][52] = this.gridControls[n][52].isSelected();
        if (!this.updating) {
            this.onStored();
        }
        this.pageOptions[n].syncSelection(false);
    }

    protected boolean isModified() {
        if (super.isModified()) {
            return true;
        }
        if (this.settings2.isModeOneOrTwo() || this.settings2.isModeThree()) {
            return false;
        }
        return this.selector.getSelectedIndex() != this.settings2.profileIndex;
    }

    protected void reloadAll(final boolean b) {
        if (b && this.selector != null) {
            this.selector.setSelectedIndex(this.settings2.profileIndex);
            this.cardLayout.show(this.cardPanel, FileTypeRegistry.typeName(this.settings2.profileIndex));
        }
        this.updating2 = true;
        super.reloadAll(b);
        this.updating2 = false;
        this.applyFontsDetail();
    }

    protected void onStored() {
        this.settings2.refreshAll(Settings.startFlag);
    }

    @Override
    protected void apply() {
        MainFrame.getInstance2();
        MainFrame.openUrl(xorDecode(""));
    }

    static Settings getSettings(final OptionsDialog optionsDialog) {
        return optionsDialog.settings2;
    }

    // Decodes a string with a repeating five-character XOR key.
    private static String xorDecode(String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        for (int i = 0; i < length; ++i) {
            final int n = i;
            charArray[n] ^= switch (i % 5) {
                case 0 -> 33;
                case 1 -> 99;
                case 2 -> 119;
                case 3 -> 120;
                default -> 47;
            };
        }
        return new String(charArray);
    }
}
