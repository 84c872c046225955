package app.ui;

/**
 * Tag type for the package-level ValueRecord constructor.
 */
class ConstructorTag {}
