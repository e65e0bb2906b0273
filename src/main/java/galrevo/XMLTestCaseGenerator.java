package galrevo;

import core.Input;
import core.Output;
import core.Sequence;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import types.Sxm;

import util.DefinitionNotFoundException;
import util.XML;

/**
 * This class produces the XML type of the test set by creating one using the JDOM API.
 *
 */
public class XMLTestCaseGenerator implements ConcreteTestCaseGenerator {
	Element root;
	Document doc;
	Element definitionsElement;
	Element sequencesElement;
		
	/**
	 * The definition scanner.
	 * 
	 * @See DefinitionScannerTemplate
	 */
	private DefinitionScannerTemplate definitionScanner = new DefinitionScannerTemplate() {
		protected void workOnElement(Element element) {
			// Each definition element found by the scanner is cloned because a JDOM element can
			// belong to only one parent.
			definitionsElement.addContent((Element)element.clone());
		}};
	
	/**
	 * Constructor. Initializes the JDOM tree.
	 */
	public XMLTestCaseGenerator() {
		// The root holds definitions before sequences; the definitions element fills up as a side
		// effect of building input elements.
		root = new Element("set");
		
		doc = new Document(root);
		
		// Creating definitions element [this will be populated during input creation]
		definitionsElement = new Element("definitions");
		root.addContent(definitionsElement);
		
		// Creating sequences element [this will be populated during the test case generation]
		sequencesElement = new Element("sequences");
		root.addContent(sequencesElement);
	}
		
	/**
	 * Returns the document in which the test cases are stored.
	 * 
	 * @return The document in JDOM format.
	 */
	public Document getDoc() {
		return doc;
	}
	
	/**
	 * Generates the test case as a JDOM XML structure.
	 * 
	 * @param k The maximum number of functions in the middle of calls X chars.
	 */
	public void generateTestCase(int k, List<String> s, List<Input> calls,
			List<Output> responses) throws DefinitionNotFoundException {
		Element sequence	= new Element("sequence");

		// The sequence name is built from the function names, so calls, responses and names must
		// be parallel lists of the same length.
		sequence.setAttribute("name", Sequence.createSequenceString(s));
		
		for (int i=0; i<calls.size(); i++) {
			Element call 	= new Element("call");
			Element function = new Element("function");
			
			function.setAttribute("name", s.get(i));
			Element input 	 = createInputElement(calls.get(i));
			Element output	 = XML.createOutputElement(responses.get(i));			
			
			call.addContent(function);
			call.addContent(input);
			call.addContent(output);
			
			// Adding to the sequence root
			sequence.addContent(call);
		}
		
		// Adding to the root
		sequencesElement.addContent(sequence);
	}
	
	/**
	 * Creates the Input Element that represents the input.
	 * 
	 * @param input The input.
	 * 
	 * @return The Element type of the given argument.
	 * 
	 * @throws DefinitionNotFoundException 
	 */
	private Element createInputElement(Input input) throws DefinitionNotFoundException {
		Element inputElement = new Element("input");
		inputElement.setAttribute("name", input.getMethod());
		
		String[] args = input.getArgs();
		String[] argNames = input.getArgNames();
		
		for (int i=0; i<args.length; i++) {
			// Each argument element is named after its argument name, so argNames must be at least
			// as long as args.
			Element argElement = new Element(argNames[i]);
			String type = input.args(i).getTypeName();

			argElement.setAttribute("type", type);
			
			if(input.args(i) instanceof Sxm) {
				// The argument is an SXM so we get its definition to include it.
				Sxm sxm = (Sxm)input.args(i);
				String definitionName = sxm.getDefinitionName();
				
				// Generating the definitionElement
				definitionScanner.workOnDefinition(sxm);
				
				argElement.addContent( Sxm.REFSXM + definitionName);
			}
			else {
				// Simple type. Adding the content
				String elementContent = input.args(i).toString();
								
				XML.addContentToElement(argElement, type, elementContent);
			}
			// Adding the argument to the call
			inputElement.addContent(argElement);
		}
		
		return inputElement;
	}
	
	/**
	 * Does nothing for now.
	 */
	public void generatePostamble() {}
	
	/**
	 * Adds the k attribute to the root of the test set.
	 * 
	 * @param k The maximum number of functions in the middle of <i>calls</i> X <i>chars</i>.
	 */
	public void generatePreamble(int k) {
		// k is stored as a string attribute on the root, so the preamble must be called before the
		// document is written out.
		root.setAttribute("k", "" + k);
	}
}
