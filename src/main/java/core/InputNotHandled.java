/*
 * Checked exception with no fields; Animator turns it into a Fault output.
 */
package core;

public class InputNotHandled extends Exception {

}
