package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import util.Various;

/**
 * Abstract stream X-machine: a current state, a set of functions, and the state cover and
 * characterization set derived from them.
 */
public abstract class SXM {

	///////////////////
	// CONSTANT DEFINITIONS
	///////////////////
	public static final int CONTINUE_ON_ERROR            = 0;
	public static final int TERMINATE_ON_ERROR           = 1; 
	/**
	 * Value 2 is not used by any of these constants.
	 */
	public static final int TERMINATE_ON_NONDETERMINISM  = 3;
	public static final int CONTINUE_ON_NONDETERMINISM   = 4;

	
	////////////////////
	// 
	//  fields
	////////////////////
	
	/**
	 * the current state of the model
	 * it changes as the animator operates on the model via executing functions
	 */
	State currentState;
	
	/** the state cover, calculated on demand */
	Collection<Sequence> stateCover = null;
	
	/** a set of sequences that (together) uniquely characterize all states */
	Collection<Sequence> characterizationSet = new ArrayList<Sequence>();
	
	protected Collection<Function> functions = new ArrayList<Function>();
	
	private State initialState = null;

	/**
	 * Reset the machine to its initial state by resetting the values of individual variables
	 *
	 */
	public abstract void reset();
	
	//////////////////////////
	//
	//    methods
	//
	//////////////////////////
	
	/**
	 * return true if state check can be passed
	 */
	private boolean belongs(State state, State[] states) {
		for (int i=0; i<states.length; i++) {
			// Compared by identity, so only the same State object counts, not one with an equal
			// name.
			if ( states[i] == state )
				return true;
		}
		return false;
	}
	
	/**
	 * return true if function can be fired at the current state
	 * and update the state
	 */
	public boolean accepts(Function f) {
		if ( belongs(currentState , f.preStates()) ) {
			// The state moves only when the current state is one of the function's pre-states;
			// otherwise it stays unchanged.
			currentState = f.postState(currentState);
			return true;
		}
		return false;
	}

	/**
	 * get the state cover. if it hasnt been calculated yet, calculate
	 * @return Collection a state cover
	 */
	public Collection<Sequence> getStateCover() {
		if ( stateCover == null )
			createStateCover();
		return stateCover;
	}
	
	/**
	 * Return the characterization set
	 * 
	 * @return the characterization set
	 */
	public Collection<Sequence> getCharacterizationSet() {
		return characterizationSet;
	}

	/**
	 * Adds a sequence to the characterization set
	 * 
	 * @param s the sequence to be added
	 */
	public void addToCharacterizationSet(Sequence s) {
		characterizationSet.add(s);
	}
	
	/**
	 * Check whether sequences in state cover are admissible on this model
	 * That might be not true if modules are modified and state cover not redone
	 */
	public boolean stateCoverIsAdmissible() {
		// Throws NullPointerException if the state cover was neither created nor set, because
		// stateCover is read directly instead of through getStateCover.
		Iterator<Sequence> invIter = stateCover.iterator();
		while ( invIter.hasNext() ) {
			Sequence s = invIter.next();
			try {
				s.getStateAfter(initialState);
			} catch ( Exception e ) {
				System.err.println("Sequence: " + s + " in state cover is not admissible");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * check whether the state cover is complete
	 * that is whether it covers all states of the model
	 */
	public boolean stateCoverIsComplete() {
		
		// get total set of states
		Collection<State> states = State.getStates();
		Set<State> stateSet = new HashSet<State>();
		for ( State state : states ) {
			stateSet.add(state);
		}

		// remove covered states from total set
		for ( Sequence sequence : stateCover ) {
			// Every State ever constructed counts, so states built by other machines must also be
			// reached or this returns false.
			stateSet.remove(sequence.getStateAfter(initialState));
		}

		// if total set is now empty, then the state cover is complete
		if ( stateSet.isEmpty() ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * return a collection of sequences to cover all states
	 * the collection starts with the empty sequence, which covers the initial state;
	 * for every other state a sequence is searched with increasing length
	 * @return Collection state cover
	 */
	public Collection<Sequence> createStateCover() {

		stateCover = new ArrayList<Sequence>();
		
		// add the admissible nop sequence to the set
		Sequence s = new Sequence();
		stateCover.add(s);

		// for each state to be covered, find a sequence to cover it
		Collection<State> states = State.getStates();
		for ( State state : states ) {
			if ( state == initialState ) {
				// we already added NOP which covers the initial state
				continue;
			} else {	
				int length = 0;
				// Tries lengths 1, 2, 3 and so on up to the number of states; a state that is not
				// reached by then can never be reached, and is left out.
				do {
					length++;
					s = findPathToState(new Sequence(), initialState, state, length);
				} while ( s == null && length < states.size() );
				if ( s != null )
					stateCover.add(s);
			}
		}
		return stateCover;
	}

	/**
	 * this method is used to find a path that covers a particular state
	 * @return sequence Sequence that covers state
	 * @param s Sequence chosen so far as a sequnce
	 * @param fromState State from which we want to find sequence
	 * @param toState State to which we want to find sequence
	 * @param length int limits length of sequence that can be returned
	 */
	private Sequence findPathToState(Sequence s, State fromState, State toState, int length) {
		// return null if length is 1 and no function exists
		// between fromState and toState, otherwise return the sequence containing function between fromState and toState
		if ( length == 1 ) {
			// Returns the first matching function in collection order, so the order of functions
			// decides which path is chosen.
			for ( Function f : functions ) {
				if ( !belongs(fromState , f.preStates()) )
					continue;
				if ( f.postState(fromState) == toState ) {
					s.add(f);
					return s;
				}
			}
			return null;
		} else {
			// Every admissible, non-self-looping function is tried in turn; a branch that does not
			// reach toState is taken back off the sequence.
			for ( Function f : functions ) {
				if ( !belongs(fromState , f.preStates()) )
					continue;
				// check for trivial cycle and skip if one is found
				if ( ( f.postState(fromState) != fromState ) ) {
					s.add(f);
					Sequence sres = findPathToState(s, f.postState(fromState), toState, length-1);
					if ( sres != null )
						return sres;
					s.removeLast();
				}
			}
			return null;
		}
	}
	
	public boolean inInputAlphaBet(Input input) {
		for ( Function function : functions ) {
			if ( function.getMethod().equals(input.getMethod()))
				return true;
		}
		return false;
	}

	/**
	 * return the functions that match the given input and are admitted
	 * in the current state with a satisfied precondition
	 */
	public List<Function> firingFunctions(Input input) {

		// This local list hides the functions field; the field is reached through this.functions.
		List<Function> functions = new ArrayList<Function>();
		for ( Function function: this.functions ) {
			if ( !function.getMethod().equals(input.getMethod()) )
				continue;
			// The input is set before admitted and preCondition are checked, since those checks
			// may depend on the argument values.
			function.setInput(input);
			if ( !function.admitted(currentState) || !function.preCondition() )
				continue;
			functions.add(function);
		}
		return functions;
	}


	/**
	 * Make the module run using animator mode for a sequence of inputs.
	 * @param inputSequence Sequence of Inputs
	 * @param mode MODE constant
	 */
	public boolean animate(List<Input> inputSequence, int mode) {

		// Each run starts from the machine's reset state, so earlier animations do not affect it.
		reset();
		
		for ( Input input : inputSequence ) {
			
			Various.printSeparator('-');
			System.out.println("STATE : "+currentState);
			System.out.println("MEMORY: "+memoryString());
			System.out.println("INPUT : "+input);
			Output response = animateStep(input, mode);
			
			// A null response means animateStep stopped on an unhandled input, or that an error
			// was only logged.
			if ( response == null  ) {
				System.out.println("TERMINATED");
				return false;
			} else {
				System.out.println("OUTPUT: "+response.toString());
				System.out.println("STATE : "+currentState);
				memoryDump();
			}
			
		}
		return true;
	}
	
	
	//////////////////
	// ANIMATOR API
	//////////////////
	
	private boolean silent = false;
	
	/**
	 * When silent, animateStep skips its own trace output, but error messages are still printed.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	
	/**
	 * USE THIS METHOD TO ANIMATE A STEP !!!
	 * 
	 * @param input
	 * @return the output produced by the firing function
	 * @throws InputNotFound
	 * @throws NonDeterministicChoice
	 * @throws InputNotHandled
	 */
	public Output animateStepAPI(Input input) 
			throws InputNotFound, NonDeterministicChoice, InputNotHandled {
		
		Output output = null;
		
		// Checks are done in order: the input must be in the alphabet, then it must have exactly
		// one firing function.
		if ( !inInputAlphaBet(input) ) 
			throw new InputNotFound();
		
		List<Function> fs = firingFunctions(input);
		
		if ( fs.size() > 1 )
			throw new NonDeterministicChoice(fs);

		if ( fs.size() < 1 )
			throw new InputNotHandled();
		
		// get the unique firing function
		Function function = fs.get(0);
		
		// get function's response
		if ( accepts(function) ) {
			// effect runs before getResponse, so the response can reflect the updated memory.
			function.effect();
			output = function.getResponse();
			
			// if we have an internal output 
			// (for simplicity here: output event starts with _ character)
			// then generate internal input
			if ( output.getMethod().startsWith("_"))  {
				System.out.println("===INTERNAL OUTPUT => INTERNAL INPUT");
				Input internalInput = output.toInput();
				output = animateStepAPI(internalInput);
				System.out.println("===END INTERNAL");
			}
				
		} else  // this should never happen
			throw new RuntimeException("Code should not be reachable!!");
		
		return output;
	}
	
	public Output animateStep(Input input, int mode)  {

		if ( !silent ) {
			System.out.println("---"+this);
			System.out.println("---"+this+"   STATE : "+currentState);
			System.out.println("---"+this+"  MEMORY : "+memoryString());
			System.out.println("---"+this+"   INPUT : "+input);
		}
		
		Output output = null;
		
		try {
			// For InputNotFound and NonDeterministicChoice, the error is only logged and null is
			// returned, whatever the mode.
			output = animateStepAPI(input);
		}
		catch( InputNotFound e ) { 
			System.err.println("***");
			System.err.println("*** INPUT does not belong to alphabet: "+input);
			System.err.println("***");
		}
		catch( NonDeterministicChoice ndc ) {
			System.err.println("***");
			System.err.println("NON-DETERMINISTIC CHOICE on input: "+input);
			System.err.println("                           memory: "+memoryString());
			System.err.println(ndc.getFs());
			System.err.println("***");
		}
		catch( InputNotHandled e) {
			System.err.println("Warning! Unhandled input: "+input);
			// Only CONTINUE_ON_ERROR turns an unhandled input into a Fault named "<method>_Error";
			// any other mode returns null so the caller terminates.
			if ( mode == CONTINUE_ON_ERROR ) {
				output = new Fault( input.getMethod() + "_Error" );
				if ( !silent ) {
					System.out.println("---"+this+"  ERROR : "+output);
					System.out.println("---");
				}
				return output;
			} else {
				return null;
			}
		}

		if ( !silent ) {
			System.out.println("---"+this+"  OUTPUT : "+output);		
			System.out.println("---");
		}
		
		return output;
	}

	
	/**
	 * Make the module dump all of its memory contents
	 *
	 */
	public void memoryDump() {
		
	}

	public String memoryString() {
		// Default has no memory to show; subclasses override this method.
		return null;
	}


	////////////////////////
	//  Simple get/set methods
	//////////////////////

	public State getCurrentState() {
		return currentState;
	}

	public void setCurrentState(State currentState) {
		this.currentState = currentState;
	}

	public void setInitialState(State initialState) {
		this.initialState = initialState;
	}

	public void setStateCover(Collection<Sequence> stateCover) {
		this.stateCover = stateCover;
	}

	public State getInitialState() {
		return initialState;
	}

	public void setCharacterizationSet(
			Collection<Sequence> characterizationSet) {
		this.characterizationSet = characterizationSet;
	}

	public Collection<Function> getFunctions() {
		return functions;
	}
	
	public Function getFunction(String name) {
		for ( Function f : functions ) {
			// Returns the first function with that name, or null if none matches.
			if ( f.name.equals(name) )
				return f;
		}
		return null;
	}

	public void toggleSilent() {
		silent = !silent;
	}
	
	
}
