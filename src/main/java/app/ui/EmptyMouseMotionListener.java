package app.ui;

import java.awt.event.MouseMotionAdapter;

// mouse motion adapter that ignores all events
class EmptyMouseMotionListener extends MouseMotionAdapter {
}
