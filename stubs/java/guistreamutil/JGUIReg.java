/*
 * Stand-in for the designer's guistreamutil.JGUIReg, the registry of a dialog read from a
 * resource, which is not in this tree. No dialogs are read: it holds nothing.
 */
package guistreamutil;

public class JGUIReg {
}
