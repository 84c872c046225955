package app.ui2;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class StatusIconRendererTest {

    // a leaf without a StyledItem gets the plain (not suspended) mark instead of failing
    @Test
    void leafWithoutItemGetsAnIcon() {
        StatusIconRenderer renderer = new StatusIconRenderer(null, null);
        renderer.configure(null, true, false, false);
        assertNotNull(renderer.getIcon());
    }
}
