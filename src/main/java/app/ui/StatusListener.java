/*
 * Progress callback for MainFrame. On start it reads a charset name from Settings; if Dialogs2
 * finds it differs from the current charset and applies it, GlyphCache is refreshed. onStop and
 * onUpdate do nothing.
 */
package app.ui;

import app.core.GlyphCache;

class StatusListener implements ProgressCallback {

    private final MainFrame panel;

    StatusListener(MainFrame panel) {
        this.panel = panel;
    }

    public void onStart() {
        String charset = (Settings.getSettingsInstance()).getString(74);
        if (Dialogs2.isCharsetEqual(charset) == false
                && Dialogs2.setCharset(charset, true)) {
            GlyphCache.refreshAll();
        }
    }

    public void onStop() {
    }

    public void onUpdate(int stage, String id, String status) {
    }
}
