package galrevo;

import core.Input;
import core.Output;

import java.util.List;

import util.DefinitionNotFoundException;

/* 
 * This interface specifies the necessary behaviour of a concrete test generator
 * 
 * The concrete generators can be XML, JUnit,...
 * 
 */

public interface ConcreteTestCaseGenerator {

	/**
	 * generatePreamble
	 * 
	 * Concrete test generators that need a preamble will generate it with this
	 * method. For example, this is a good place to generate code like this for
	 * JUnit:
	 * 
	 * <pre>
	 * public class ShoppingCartTestK1 extends TestCase {
	 * 		public void test_k1_1() {
	 * 		}
	 * 		....
	 * </pre>
	 * 
	 * @param k
	 *            k-limited
	 */
	public void generatePreamble(int k);

	/**
	 * generatePostamble
	 * 
	 * This is the counter part of the preamble, and is done here to allow for
	 * closing unclosed tags or other elements opened by the preamble.
	 */
	public void generatePostamble();

	/**
	 * generateTestCase
	 * 
	 * Provided the functions, inputs and outputs of a sequence of transitions
	 * in an FSM, a "test" is created. What "test" means will depend on the
	 * concrete generator (e.g. JUnitTestCaseGenerator creates a method in
	 * JUnit style)
	 * 
	 * @param k
	 * @param functions
	 * @param calls
	 * @param responses
	 * @throws DefinitionNotFoundException 
	 */
	public void generateTestCase(int k, List<String> functions, List<Input> calls, List<Output> responses) throws DefinitionNotFoundException;

}
