/*
 * Builds four tabs for one profile, each titled by a Settings definition name and filled by the
 * matching OptionsDialog page builder for that profile.
 */
package app.ui;

import javax.swing.JTabbedPane;

// the pages of one profile in the options dialog
class ConfigTabbedPane extends JTabbedPane {

    ConfigTabbedPane(OptionsDialog owner, int profile) {
        addTab(Settings.typedDefs[55].name, owner.createSizePage(profile));
        addTab(Settings.typedDefs[49].name, owner.createTextPage(profile));
        addTab(Settings.typedDefs[52].name, owner.createListPage(profile));
        addTab(Settings.typedDefs[48].name, owner.createScrollPage(profile));
    }
}
