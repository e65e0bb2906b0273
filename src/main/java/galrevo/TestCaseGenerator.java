package galrevo;

import core.Fault;
import core.Function;
import core.Input;
import core.InputNotFound;
import core.InputNotHandled;
import core.NonDeterministicChoice;
import core.Output;
import core.SXM;
import core.Sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.DefinitionNotFoundException;
import util.Various;

/**
 * Class that generates the test set according to the <i>generateTestSet()</i> method.
 *
 */
public class TestCaseGenerator {
	private SXM automaton = null;
	
	private List<Sequence> testSet;
	
	private ConcreteTestCaseGenerator concreteTestCaseGenerator = null;
	
	public TestCaseGenerator() {}
	
	/**
	 * Sets the automaton for which the test set is to be generated.
	 * 
	 * @param automaton The automaton
	 */
	public void setAutomaton(SXM automaton) {
		this.automaton = automaton;
	}
	
	/**
	 * Sets the concrete test case generator to which all of the sequences of the generated test set
	 * are given.
	 * 
	 * @param concreteTestCaseGenerator The concrete test case generator.
	 */
	public void setConcreteTestCaseGenerator(ConcreteTestCaseGenerator concreteTestCaseGenerator) {
		this.concreteTestCaseGenerator = concreteTestCaseGenerator;
	}
	
	/**
	 * Generates the test set according to the <i>Wp</i> method.
	 * 
	 * @param k The maximum number of functions in the middle of calls X chars.
	 */
	public void generateTestSet(int k) throws DefinitionNotFoundException {
		long start = System.currentTimeMillis();

		generateFSMTestSet(k);
		// Drops every sequence that is a prefix of (or equal to) a later, longer one, so only
		// maximal sequences remain before realization.
		removeSubSequences();
		
		// Must run after the FSM set is built, because it re-animates the automaton for each
		// sequence and replaces testSet with the realizable prefixes.
		generateRealizableTestSet();
		// Truncating sequences can turn a longer sequence into a prefix of another, so the
		// prefix pass is repeated.
		removeSubSequences();
			
		long time = System.currentTimeMillis() - start;
		
		System.out.println("Time : " + time);
		
		// Creating the output
		if (concreteTestCaseGenerator != null) {
			concreteTestCaseGenerator.generatePreamble(k);
		}
		// The preamble must be emitted before any test case and the postamble after all of them; a
		// null concrete generator still animates each sequence but produces no output.
		for (Sequence s : testSet) {
			generateTestCase(k, s);
		}
		if (concreteTestCaseGenerator != null) {
			concreteTestCaseGenerator.generatePostamble();
		}
			
	}
		
	/**
	 * Generates the FSM part of the test set depending on the <i>ad-hoc Wp method</i>.
	 * 
	 * @param k The maximum number of functions in the middle of calls X chars.
	 */
	private void generateFSMTestSet(int k) {
		System.out.println("STATE COVER : " + automaton.getStateCover());
		if (!automaton.stateCoverIsAdmissible()) {
			System.err.println("State cover is not admissible!");
			System.exit(-1);
		}
		if (!automaton.stateCoverIsComplete()) {
			System.err.println("State cover is not complete!");
			System.exit(-1);
		}
		Collection<Sequence> characterizationSet = automaton.getCharacterizationSet();
		
		if (characterizationSet.size() == 0) {
			System.err.println("Warning: Empty characterization set!");
		}
		System.out.println("CHARACTERIZATION SET : " + automaton.getCharacterizationSet());
		System.out.println("FUNCTION SET : " + automaton.getFunctions());

		// Generate FSM test set
		Various.printSeparator('-');
		System.out.println("Generating test set sequences for the associated automaton.");
		
		// TEST SET GENERATION
		// S PHI[k+1] W
		System.out.println("S PHI[k+1] W");
		System.out.println("Resulting sequences: <f1,...,fk,fk+1>, where <f1,...,fk> in Language");
		System.out.println("k = " + k);
		int count = 0;
		testSet = new ArrayList<Sequence>();
		
		// PHI^n, n=0
		System.out.println("PHI^n, n=0");
		
		for (Sequence sc : automaton.getStateCover()) {
			for (Sequence c : automaton.getCharacterizationSet()) {
				Sequence s = new Sequence();
				
				s.addAll(sc);
				s.addAll(c);
				// Cuts the sequence after the first function the automaton rejects, keeping that
				// function, so a sequence of length 5 rejected at position 2 becomes length 3.
				s = admittedByTheMachinePlusOne(s);
				
				if (!contains(testSet, s)) {
					count++;
					// testSet is kept in ascending length order; removeSubSequences relies on
					// longer sequences appearing after their prefixes.
					insertSortLength(testSet, s);
				}
			}
		}
		
		// Builds the middle part for every length 1 to k+1, so with k=1 the lengths 1 and 2 are
		// combined with each state cover and characterization sequence.
		for (int i=1; i<=(k+1); i++) {			
			System.out.println("PHI^n, n=" + i);
			
			Collection<Sequence> functionSequences = Sequence.createFunctionSequences(i, automaton.getFunctions());
			
			for (Sequence sc : automaton.getStateCover()) {
				for (Sequence fs : functionSequences) {
					for (Sequence c : automaton.getCharacterizationSet()) {
						Sequence s = new Sequence();
						
						s.addAll(sc);
						s.addAll(fs);
						s.addAll(c);
						s = admittedByTheMachinePlusOne(s);
						
						if (!contains(testSet, s)) {
							count++;
							insertSortLength(testSet, s);
						}
					}
				}
			}
		}
		
		System.out.println(count + " test cases");
		displaySet();
	}
	
	/**
	 * Removes all the prefixes of the test set sequences.
	 * <br><br>
	 * @Note that because of this method <i>testSet</i> must be a list ordered by ascending length,
	 * so that the longer sequences come after their prefixes.
	 */
	private void removeSubSequences() {
		int removed = 0;
		
		Various.printSeparator('-');
		System.out.println("Removing sequences which are subsequences");
		System.out.println("of other longer sequences in the test set.");
		
		List<Sequence> newTestSet = new ArrayList<Sequence>();
		
		int count = 0, testSetSize = testSet.size();
		for (int i=0; i<testSetSize; i++) {
			Sequence s = testSet.get(i);
			
			// Only later entries are searched, which is enough because the list is sorted by
			// length and a prefix is never longer than its extension.
			if (isSubsequence(s, testSet, i)) {
				removed++;
			}
			else {
				count++;
				newTestSet.add(s);
			}
		}
		
		testSet = newTestSet;
		
		System.out.println(count + " test cases. " + removed + " prefixes removed.");
		displaySet();
	}
	
	/**
	 * Gets the sequence of the existing test cases which triggers the model as
	 * much as possible. 
	 * <br><br>
	 * <b>Note</b> that a sequence {@code s} might return the empty sequence 
	 * if the first solution proves to be the empty sequence. This can happen
	 * if the precondition of the first function in {@code s} is false. Note,
	 * however, that in this case, the returned empty sequence is an actual solution.
	 * 
	 * @param s The sequence in question.
	 * 
	 * @return The sequence obtained from the given one by removing any trailing functions and their
	 * inputs. This new sequence will cause the model to fail only by throwing
	 * an exception and not break away from the available state diagram.
	 * 
	 * @throws DefinitionNotFoundException 
	 */
	private Sequence getRealizablePrefix(Sequence s) throws DefinitionNotFoundException {
		// Each sequence is animated from the initial state, so the automaton must be reset before
		// the first function.
		automaton.reset();
		
		Sequence real = new Sequence();
		for (int i=0; i<s.size(); i++) {
			Function fun = s.get(i);
			
			// Arguments are chosen before the acceptance and precondition checks, since both may
			// depend on the input values.
			fun.findArgsForPrecondition();
			
			try {
				if (!automaton.accepts(fun)) {
					if (!fun.preCondition()) {
						// Error: the function is not applicable
						System.err.println("Not admitted function " + fun + ":" + i + " not applicable is seq: " + s);
						return real;
					}
					else {
						// Function precondition is OK:
						real.add(fun);
						// A function with a true precondition that the automaton rejects is kept
						// as the final step, so the test ends by exercising that rejection.
						return real;
					}
				}
				else { // automaton.accepts(fun)
					if (fun.preCondition()) {
						fun.effect();
					}
					else {
						// automaton.accepts(fun)==true but fun.preCondition()==false
						// Checking if the problem lies in the construction of the state cover
						if (!sequenceTillFunInStateCover(s, i)) {
							// Error: implementation error (unimplemented function precondition)
							System.err.println(
								"Admitted function " + fun + ":" + i + " not applicable is seq: " + s
							);
							return real;
						}
						else {							
							System.err.println("State cover not realizable!");
							
							System.exit(-1);
						}
					}
				}
			}
			// Just to be safe of reflection exceptions
			catch (Exception e) {
				System.err.println("FATAL error: at precondition/effect of function: " + fun.getName() + "\n" +
						"Possibly the function has no input generator!\n");
				e.printStackTrace();
				System.exit(-1);
			}
			
			// Adding the function to the real sequence
			// after making sure that it is not too long:
			// Getting its effect on the state and also making
			// sure that it is applied successfully
			real.add(fun);
		}
		
		return real;
	}
	
	/**
	 * Generates the realizable test set as the {@code testSet} of this class.
	 * <br><br>
	 * Calls {@code getRealizablePrefix()} for every existing sequence.
	 * 
	 * @return The number of sequences which were removed (became duplicates or empty).
	 * 
	 * @throws DefinitionNotFoundException 
	 */
	private int generateRealizableTestSet() throws DefinitionNotFoundException {
		Various.printSeparator('-');
		System.out.println("Reducing sequences to applicable");
		
		List<Sequence> newTestSet = new ArrayList<Sequence>();
		
		int count=0, countRemoved=0;
		for (Sequence s : testSet) {
			
			Sequence realizable = getRealizablePrefix(s);
			// An empty prefix (first function not applicable) or a duplicate is dropped and
			// counted as removed; other sequences are inserted in length order.
			if (realizable.size() > 0 && !contains(newTestSet, realizable)) {
				insertSortLength(newTestSet, realizable);
			}
			else {
				// Duplicate or empty
				countRemoved++;
			}
			
			// Here the sequence might be empty
			
			if (realizable.size() != s.size()) {
				count++;
			}
		}
		
		testSet = newTestSet;
		
		System.out.println(count + " sequences shortened.");
		System.out.println(countRemoved + " sequences became empty (or were duplicates) and were removed.");
		if (countRemoved > 0) {
			displaySet();
		}
		
		return countRemoved;
	}
	
	/**
	 * Generates a test case for the given sequence of functions.
	 * <br><br>
	 * The automaton is animated based on the parameter <i>s</i> and the parameters are generated
	 * for each function.
	 * <br><br>
	 * After the animation is complete, the desired output of the concrete test case generator is generated
	 * that depends on the implemented concrete test case generator.
	 * 
	 * @param k The number of additional functions allowed to be inserted in the <i>Wp</i> method.
	 * @param s The current sequence of functions for which the test case is to be generated.
	 */
	private void generateTestCase(int k, Sequence s) throws DefinitionNotFoundException {
		automaton.reset();
		
		ArrayList<String> functions = new ArrayList<String>();
		ArrayList<Input> calls = new ArrayList<Input>();
		ArrayList<Output> responses = new ArrayList<Output>();
		Output response = null;
		
		for (int i=0; i<s.size(); i++){
			final Function fun = s.get(i);

			// Arguments are regenerated here, so the inputs recorded may differ from those picked
			// during getRealizablePrefix.
			fun.findArgsForPrecondition();
			final Input input = fun.getInput();
						
			try {
				response = automaton.animateStepAPI(input);
			}
			catch (InputNotFound e) {
				System.err.println("Sequence: " + s + ". Function: " + fun + ". " + "Input does not belong to alphabet: " + input);
				System.exit(-1);
			}
			catch (NonDeterministicChoice e) {
				System.err.println("Sequence: " + s + ". Function: " + fun + ". " + "Non-deterministic choice on input: " + input);
				System.exit(-1);
			}
			catch (InputNotHandled e) {
				System.err.println("Unhandled input: " + input + ".\tFunction: " + fun + "\tin seq: " + s);
				
				// Here I set the response to be a Fault
				response = new Fault(input.getMethod() + "_Error");
			}
			
			// Storing the calls for the XML generation
			calls.add(input.clone());
			responses.add(response.clone());
			functions.add(fun.getName());
		}
		
		if (concreteTestCaseGenerator != null) {
			concreteTestCaseGenerator.generateTestCase(k, functions, calls, responses);
		}
	}
	
	/**
	 * Checks if the functions of <i>s</i> with indices in the range [0, index] inclusive
	 * are the same as the start of a state cover sequence.
	 * 
	 * @param index The index of the function in the sequence <i>s</i>.
	 * @param s The sequence which the function with index <i>index</i> belongs to.
	 * 
	 * @return Whether or not the above requirement for the function is true.
	 */
	private boolean sequenceTillFunInStateCover(Sequence s, int index) {
		for (Sequence scs : automaton.getStateCover()) {
			// State cover sequences too short to contain position index are skipped, since they
			// cannot match s up to that position.
			if (index >= scs.size()) {
				continue;
			}
			
			int i;
			for (i=0; i<=index; i++) {
				Function funs = s.get(i);
				Function funscs = scs.get(i);
				
				// Functions are compared by reference, not by equality.
				if (funs != funscs) {
					break;
				}
			}
			// The loop only reaches index+1 when all positions 0..index matched.
			if (i==(index+1)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the sequence from <i>s</i> which is admitted by the automaton plus the first function 
	 * that is not admitted.
	 * 
	 * @param s The sequence to get the prefix from.
	 * 
	 * @return The sequence from <i>s</i> which is admitted by the automaton plus the first function 
	 * that is not admitted.
	 */
	private Sequence admittedByTheMachinePlusOne(Sequence s) {
		Sequence admitted = new Sequence();
		automaton.reset();
		
		for (int i=0; i<s.size(); i++) {
			Function fun = s.get(i);
			
			// The rejected function is still appended, giving the admitted prefix plus one; if
			// every function is accepted the whole sequence is returned.
			if (!automaton.accepts(fun)) { 
				admitted.add(fun);
				return admitted;	
			}
			else {
				admitted.add(fun);
			}
		}
		
		return admitted;
	}
	
	/**
	 * Checks if the given sequence already exists in the given testSet.
	 * 
	 * @param testSet the testSet to check if the sequence exists.
	 * @param s The sequence that is to be checked for existence in the testSet.
	 * 
	 * @return true if <i>s</i> exists in <i>testSet</i>.
	 */
	private boolean contains(Collection<Sequence> testSet, Sequence s) {
		for (Sequence seq : testSet) {
			if (seq.isEqual(s)) {
				return true;
			}	
		}
		
		return false;
	}
	
	/**
	 * Checks if <i>s</i> is a subsequence of any of the sequences 
	 * starting from the one at index <i>(index+1)</i> of <i>sequences</i>. 
	 * 
	 * @param s The sequence that is to be checked for being a subsequence.
	 * @param sequences The sequence list in which <i>s</i> should be checked if it is a subsequence.
	 * @param index The index which is the starting point
	 * (exclusive) for the search from the beginning of the sequence list.
	 * 
	 * @return true if <i>s</i> is a subsequence of <i>sequences</i>.
	 */
	private boolean isSubsequence(Sequence s, List<Sequence> sequences, int index) {
		for (int ci=index+1; ci<sequences.size(); ci++) {
			Sequence seq = sequences.get(ci);
			if (s.isPrefixOrEqual(seq)) {
				return true;
			}
		}
		
		return false;
	}
		
	/**
	 * Inserts a sequence in a list while keeping the list ordered in ascending length order.
	 * <br><br>
	 * The given sequences MUST be ordered in ascending order as well.
	 * 
	 * @param sequences The list where the sequence is to be inserted.
	 * @param s The sequence to be inserted.
	 */
	private void insertSortLength(List<Sequence> sequences, Sequence s) {
		int listSize = sequences.size();
		int sequenceSize = s.size();
		
		for (int i=0; i<listSize; i++) {
			// Inserting before the first strictly longer sequence keeps equal-length sequences in
			// insertion order.
			if (sequences.get(i).size() > sequenceSize) {
				sequences.add(i, s);
				return;
			}
		}
		
		// If finally places the sequence as the longest one
		sequences.add(s);
	}
	
	/**
	 * Displays all the sequences of the current testSet.
	 */
	private void displaySet() {
		int count = 0;
		
		for (Sequence s : testSet) {
			System.out.println("#" + ++count + ": " + s);
		}
	}
}
