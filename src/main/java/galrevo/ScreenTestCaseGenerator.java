/*
 * Prints each test sequence to standard output as a numbered header with its function sequence,
 * then one line per call and its response; the preamble and postamble do nothing.
 */
package galrevo;

import core.Input;
import core.Output;
import core.Sequence;

import java.util.List;

import util.DefinitionNotFoundException;

public class ScreenTestCaseGenerator implements ConcreteTestCaseGenerator {


	/**
	 * Static, so numbering continues across all instances in one run.
	 */
	private static int count = 0;

	
	public void generatePreamble(int k) {
		//Nothing to do
	}


	public void generatePostamble() {
		//Nothing to do
	}


	public void generateTestCase(int k, List<String> functions, List<Input> calls, List<Output> responses) throws DefinitionNotFoundException {
		String test = "";

		String seq = Sequence.createSequenceString(functions);

		//Generate a count of this sequence
		count ++;
		test+="#"+count+"\t"+seq+"\n";
		
		for(int i=0; i<calls.size(); i++) {
			// Calls and responses are paired by index, so responses needs at least as many entries
			// as calls.
			test+=calls.get(i)+"\t -> \t"+responses.get(i)+"\n";
		}

		System.out.println(test);
	}
}
