/*
 * Checked exception with no fields; every Animator animate method passes it on.
 */
package core;

public class InputNotFound extends Exception {

}
