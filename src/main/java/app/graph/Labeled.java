package app.graph;

/**
 * Implementers return a label string through a single accessor.
 */
interface Labeled
{
	String getLabel();
}
