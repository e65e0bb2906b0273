/*
 * Checked exception whose getMessage returns the text given to its constructor, kept in its own
 * field.
 */
package core;

public class InputArgumentsException extends Exception {
	private static final long serialVersionUID = 1L;
    private String msg;
    @Override
    public String getMessage() {
        return msg;
    }

    public InputArgumentsException(String msg) {
        this.msg = msg;
    }
}
