/*
 * Loads a characterization set and an optional state cover from an XML sets file and installs them
 * on the given SXM. Each set element holds sequence children, and each sequence holds function
 * children whose name attribute is looked up on that automaton. A missing characterization
 * element, a missing or empty name, or an unknown function ends the run; a missing state cover
 * only prints a notice.
 */
package galrevo;

import core.Function;
import core.SXM;
import core.Sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import util.XML;

/**
 * Reads sets from file for use in a particular automaton/concrete system. That
 * is, it does not use abstract types and functions.
 */
public class SetsReader {

	/**
	 * @param setsFileName The name of the XML file containing the test sets.
	 * @param fsm The automaton to which the sets will be applied.
	 */
	public void readSets(String setsFileName, SXM fsm) {
		Document doc = XML.getDocXML(setsFileName, "Error reading sets file",
				true);

		Element rootElement = doc.getRootElement();

		Element charSet = rootElement.getChild("characterization");

		if (charSet == null) {
			System.err.println("No <characterization> tag in "+setsFileName);
			System.exit(-1);
		}

		Collection<Sequence> characterizationSet = readSetOfSequences(charSet, fsm);
		// The characterization set is installed before the state cover is read, so it is set even
		// when statecover is absent.
		fsm.setCharacterizationSet(characterizationSet);
		
		Element scSet = rootElement.getChild("statecover");

		// When absent, setStateCover is not called and the automaton's state cover is left as it
		// was.
		if (scSet == null) {
			System.err.println("No <statecover> tag in "+setsFileName);
			System.err.println("State cover will be calculated.");
		} else {
			Collection<Sequence> stateCover = readSetOfSequences(scSet, fsm);
			fsm.setStateCover(stateCover);
		}
	}

	private Collection<Sequence> readSetOfSequences(Element setElement, SXM fsm) {
		Collection<Sequence> sequenceSet = new ArrayList<Sequence>();

		// A set with no sequence children yields an empty collection; a sequence with no function
		// children is added as an empty Sequence.
		List<Element> sequences = setElement.getChildren("sequence");

		Iterator<Element> i1 = sequences.iterator();
		while (i1.hasNext()) {
			Element sequence = i1.next();
			Sequence current = new Sequence();

			List<Element> functions = sequence.getChildren("function");

			Iterator<Element> i2 = functions.iterator();
			while (i2.hasNext()) {
				Element function = i2.next();
				String functionName = function.getAttributeValue("name");
				if (functionName != null && functionName.length() > 0) {
					Function sxmFunction = fsm.getFunction(functionName);
					if (sxmFunction == null) {
						System.err.println("Function " + functionName
								+ " does not exist:");
						// Prints the whole set element, not only the offending function, before
						// exiting.
						XML.p(setElement);
						System.exit(-1);
					}

					current.add(sxmFunction);
				} else {
					System.err.println("No name attribute in :");
					XML.p(function);
					System.exit(-1);
				}
			}

			// Sequences keep their file order, and duplicates are kept, for example two sequences
			// of functions a then b give two equal entries.
			sequenceSet.add(current);
		}
		return sequenceSet;
	}

}
