package flgl;

/** Receives the index of the edge segment that a hit test found. */
class BendHitHolder {
   /**
    * Lets a hit test hand back a segment index in addition to its own return value.
    */
   int index;
}
