/*
 * Checked exception with no message, built only by a package-private constructor.
 */
package app.graph;

class HiddenConstructorException extends Exception
	{ HiddenConstructorException() { } }
