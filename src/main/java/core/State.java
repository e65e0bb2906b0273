/*
 * Named states; each constructor call adds the new state to one static list, which getStates
 * returns and state-cover code walks.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;

public class State {
	private String name;
	private static Collection<State> states = new ArrayList<State>();
	
	public State(String stateName) {
		name = stateName;
		states.add(this);
	}
	
	public String getName() {
		return name;
	}
	
	public static Collection<State> getStates() {
		return states;
	}
	
	public String toString() {
		return name;
	}
}
