/*
 * Checked exception that only passes its message to Exception.
 */
package util;

public class DefinitionNotFoundException extends Exception {
	public DefinitionNotFoundException(String msg) {
		super(msg);
	}
}
