/*
 * A Function whose input is built from its own name; its response, post-state and pre-states
 * overrides all return null.
 */
package core;

public class SimpleFunction extends Function {


	public SimpleFunction(String name) {
		super(name, new Input(name));
	}

	public SimpleFunction(String name, Input input) {
		super(name, input);
	}

	@Override
	public Output getResponse() {
		return null;
	}

	@Override
	public State postState(State preState) {
		return null;
	}

	@Override
	public State[] preStates() {
		return null;
	}

	
	
}
