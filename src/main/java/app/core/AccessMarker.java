package app.core;

/**
 * Tag type for the package-level CompactBuffer, ParseState and Link constructors.
 */
class AccessMarker {}
