package galrevo;

import core.Input;
import core.InputNotFound;
import core.Output;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import types.NullSXMValueException;

import util.DefinitionNotFoundException;
import util.XML;

/**
 * This class transforms a XML input into a JUnit file
 * 
 * It is a batch mode transformation (no user interaction)
 */

public class JUnitTestTransformation {

	private String path = ".";
	
	private String xmlFileName = "";

	private String classUnderTest = "";
	private String testingClass = "";
	
	private int k = 0;

	/**
	 * This method makes the transformation from the XML sequences to the
	 * JUnit test cases.
	 * 
	 * The test cases are written in the specified file.
	 * @throws DefinitionNotFoundException 
	 */
	public void transform() throws DefinitionNotFoundException {

		ConcreteTestCaseGenerator concreteTestCaseGenerator = 
			new JUnitTestCaseGenerator(this.classUnderTest, this.testingClass,this.path);

		// Batch transformation: any missing sequence, call or unreadable input ends the process
		// with status -1 rather than writing a partial file silently.
		Document doc = XML.getDocXML(this.xmlFileName, "", true);

		Element testCasesTS = doc.getRootElement();
		
		// The root element must carry a numeric k attribute; otherwise parseInt throws before the
		// file is opened.
		this.k = Integer.parseInt(testCasesTS.getAttributeValue("k"));
		concreteTestCaseGenerator.generatePreamble(this.k);
		Element sequences = testCasesTS.getChild("sequences");

		List<Element> sequenceList = sequences.getChildren("sequence");

		// Checked after the preamble has opened the output file, so an exit here leaves it
		// unfinished.
		if (sequenceList.size() == 0) {
			System.err.println("No <sequence> tags in file."+xmlFileName);
			System.exit(-1);
		}

		for (Element sequence : sequenceList) {
			
			List<String> functions = new ArrayList<String>();
			List<Input> calls = new ArrayList<Input>();
			List<Output> responses = new ArrayList<Output>();

			//In this point the sequence is a one simple transition chain
			List<Element> callList = sequence.getChildren("call");
			// Every sequence must contain at least one call.
			if(callList.size()==0) {
				System.err.println("No <call> elements in the XML file.");
				System.exit(-1);
			}
			
			for(Element callElement : callList) {
				String function = XML.readFunction(callElement);
				Input call = null; 
				Output response = null;
				try {
					call = XML.readInput(null,callElement);
					response = XML.readOutput(null, callElement);
				} catch (NullSXMValueException e) {
					e.printStackTrace();
					System.exit(-1);
				} catch (InputNotFound e) {
					e.printStackTrace();
					System.exit(-1);
				}
				
				// The three lists stay index-aligned: entry i of each describes the same call.
				calls.add(call);
				responses.add(response);
				functions.add(function);
			}

			concreteTestCaseGenerator.generateTestCase(this.k, functions, calls, responses);
		}
		// Must run last; it writes the definition helpers and closes the file.
		concreteTestCaseGenerator.generatePostamble();
	}

	/**
	 * @param pathFile the pathFile to set
	 */
	public void setPath(String pathFile) {
		this.path = pathFile;
	}

	/**
	 * @param xmlFileName the xmlFileName to set
	 */
	public void setXmlFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}

	/**
	 * @param classUnderTest the classUnderTest to set
	 */
	public void setClassUnderTest(String classUnderTest) {
		this.classUnderTest = classUnderTest;
	}

	/**
	 * @param testingClass the testingClass to set
	 */
	public void setTestingClass(String testingClass) {
		this.testingClass = testingClass;
	}
}
