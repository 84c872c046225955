/*
 * Handles settings callbacks by comparing the configured font name, anti-aliasing flag and colors
 * with GlyphCache's static state. A font, anti-aliasing or accent change invalidates and empties
 * the shared caches; a theme-only change leaves them. Listeners then get prepare(rebuild), and get
 * apply only when updateFontScale, which is called on every onStart, returns false.
 */
package app.core;

import app.ui.MainFrame;
import app.ui.ProgressCallback;
import app.ui.Settings;

class SettingsWatcher implements ProgressCallback {
    public void onStart() {
        Settings settings = Settings.getSettingsInstance();
        boolean rebuild = false;
        String fontName = settings.getString(73);
        if (!GlyphCache.getDefaultFontName().equals(fontName)) {
            rebuild = true;
            GlyphCache.setDefaultFontName(fontName);
        }

        boolean antiAliased = settings.getBoolean(17);
        if (GlyphCache.getAntiAliasedSetting() != antiAliased) {
            rebuild = true;
            GlyphCache.setAntiAliasedSetting(antiAliased);
        }

        int colorChanges = GlyphCache.reloadColors();
        // Accent colors are painted into glyph sheets and icons, so existing caches would keep the
        // old colors.
        boolean accentChanged = (colorChanges & 2) != 0;
        if (accentChanged) {
            rebuild = true;
        }

        if (rebuild) {
            GlyphCache.invalidate();
            GlyphCache.getInstances().clear();
        }

        if (rebuild || colorChanges != 0) {
            for(int index = 0; index < GlyphCache.getListeners().size(); ++index) {
                ((CacheListener)GlyphCache.getListeners().get(index)).prepare(rebuild);
            }
        }

        if (!MainFrame.getInstance2().updateFontScale(false, false) && (rebuild || colorChanges != 0)) {
            for(int index = 0; index < GlyphCache.getListeners().size(); ++index) {
                ((CacheListener)GlyphCache.getListeners().get(index)).apply();
            }
        }

    }

    public void onUpdate(int progress, String title, String message) {
    }

    public void onStop() {
    }
}
