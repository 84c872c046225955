package app.core;

/**
 * Tag type for the package-level CompactBuffer and ParseState constructors.
 */
class AccessMarker {}
