package app.graph;

class HiddenConstructorException extends Exception
	{ private HiddenConstructorException() { } }
