package galrevo;

import core.SXM;

import org.jdom.Document;

import util.DefinitionNotFoundException;
import util.XML;

public class SXMTestGeneration {
	private SXM fsm = null;
	
	public void generateTests(int k, String setsFileName, String outputFileName, String classFile) throws DefinitionNotFoundException {
		//create the FSM
		try {
			// classFile must name an SXM with a public no-argument constructor; if loading fails,
			// the run ends.
			fsm = (SXM)Class.forName(classFile).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		fsm.setSilent(true);

		//configure the testcase generator
		TestCaseGenerator ts = new TestCaseGenerator();
		ts.setAutomaton(fsm);
		//read sets
		if(setsFileName != null
				&& setsFileName.length() != 0) {
			SetsReader setsReader = new SetsReader();
			// Optional sets file; without it the automaton keeps whatever sets it computes itself.
			setsReader.readSets(setsFileName, fsm);
		}
		//configure file outputs
		XMLTestCaseGenerator xmlgen = new XMLTestCaseGenerator();
		ts.setConcreteTestCaseGenerator(xmlgen);

		//generate tests
		ts.generateTestSet(k);
		
		//output results
		Document doc = xmlgen.getDoc();
		// An empty output name prints the document instead of saving it; a null name throws.
		if(outputFileName.length() != 0) {
			XML.saveToFile(doc,outputFileName);
		} else {
			XML.p(doc);
		}
	}

}
