/*
 * Empty type that the MessageFrame, PacketState and StreamState constructors take as their
 * parameter.
 */
package app.classfile;

 class StateToken {}
