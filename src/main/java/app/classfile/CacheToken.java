/*
 * Empty type that the CacheEntry constructor takes as its parameter.
 */
package app.classfile;

 class CacheToken {}
