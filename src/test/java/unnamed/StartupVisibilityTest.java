/*
 * Checks both orders in which DeferredVisibility can receive show() and its component. The first
 * call leaves the hidden panel hidden, and whichever call comes second makes it visible.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.DeferredVisibility;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The splash's dismiss action and the main window's constructor meet in DeferredVisibility. */
class StartupVisibilityTest
{
  @Test
  void splashClosedBeforeTheWindowIsReadyShowsItWhenItAttaches()
  {
    DeferredVisibility deferred = new DeferredVisibility();
    JPanel window = new JPanel();
    window.setVisible(false);

    // No component is attached yet, so the request has to be held until one is.
    deferred.show();
    assertFalse(window.isVisible());

    deferred.setComponent(window);
    assertTrue(window.isVisible());
  }

  @Test
  void splashClosedAfterTheWindowAttachedShowsItThen()
  {
    DeferredVisibility deferred = new DeferredVisibility();
    JPanel window = new JPanel();
    window.setVisible(false);

    // Attaching the component without a show request must not make it visible.
    deferred.setComponent(window);
    assertFalse(window.isVisible());

    deferred.show();
    assertTrue(window.isVisible());
  }
}
