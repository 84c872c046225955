package app.ui;

/**
 * Tag type for the package-level FileBatchProcessor constructor.
 */
class AccessMarker {}
