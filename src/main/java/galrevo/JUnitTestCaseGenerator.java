package galrevo;

import core.Input;
import core.Output;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.jdom.Element;

import types.Str;
import types.Sxm;

import util.DefinitionNotFoundException;

public class JUnitTestCaseGenerator implements ConcreteTestCaseGenerator {

	private String objectName = "obj";

	private String jUnitClassName;

	private String classUnderTest;

	private String pathFile;

	private static int count = 0;

	private String definitionMethods = "";

	/**
	 * Each definition becomes a private helper method that builds the object by replaying its
	 * input calls; the text accumulates until the postamble writes it.
	 */
	private DefinitionScannerTemplate definitionScanner = new DefinitionScannerTemplate() {
		protected void workOnElement(Element defElement) {
			String defName = defElement.getAttributeValue("name");
			String defType = defElement.getAttributeValue("sxm");
			// Drops the last three characters of the sxm attribute, so "CartSxm" becomes "Cart"; a
			// value shorter than three characters throws.
			defType = defType.substring(0,defType.length()-3);
			
			String defMethod = "";
			defMethod += "    private "+defType+" "+defName+"() {\n";
			defMethod += "        "+defType+" "+defName+" = new "+defType+"();\n";
			
			List<Element> calls = defElement.getChildren("input");
			// The try block is opened only when there are calls, and the closing catch below uses
			// the same test so braces stay balanced.
			if(calls.size()>0) {
				defMethod += "        try {\n";
			}
			for (Element call : calls) {
				String method = call.getAttributeValue("name");
				
				// One child element per argument, with its type attribute and its value as text,
				// written as createCallString writes a call's arguments.
				List<Element> arguments = call.getChildren();
				String argString = "";
				for(Element arg : arguments) {
					String argType = arg.getAttributeValue("type");
					String argVal = arg.getText();
					if(Sxm.typeName.equals(argType) && argVal.startsWith(Sxm.REFSXM)) {
						String argName = argVal.substring(Sxm.REFSXM.length());
						argString += argName + "(), ";
					} else if(Str.typeName.equals(argType)) {
						argString += "\"" + argVal + "\", ";
					} else {
						argString += argVal + ", ";
					}
				}
				if(arguments.size()>0) {
					// Strips the trailing ", " left by the loop; skipped when there are no
					// arguments so an empty string is not cut.
					argString = argString.substring(0,argString.length()-2);
				}
				defMethod += "            "+defName + "." + method+"("+argString+");\n"; 
			}
			if(calls.size()>0) {
				defMethod += "        } catch (Exception e) {\n";
				defMethod += "            e.printStackTrace();\n";
				// A failing helper ends the whole test run instead of returning a half-built
				// object.
				defMethod += "            System.exit(-1);\n";
				defMethod += "        }\n";
			}
			
			defMethod += "        return "+defName+";\n";
			defMethod += "    }\n";
		
			definitionMethods += defMethod;
		}
	};

	private PrintWriter outputStream = null;

	public JUnitTestCaseGenerator(String className, String junitClassName, String pathFile) {
		this.classUnderTest = className;
		this.jUnitClassName = junitClassName;
		this.pathFile = pathFile;
	}

	public void generateTestCase(int k, List<String> functions, List<Input> calls,
			List<Output> responses) throws DefinitionNotFoundException {

		// generatePreamble must run first; it opens the output file.
		if (this.outputStream == null) {
			throw new RuntimeException("JUnitTestCaseGenerator:generateTestCase"
					+ ": File not open");
		}

		String junittest = "";

		// JUnit method definition
		junittest += "    public void " + createMethodName(k, functions) + "() {\n";

		// Creation of the object that handles the calls
		junittest += "        " + this.classUnderTest + " " + objectName + " = new "
				+ this.classUnderTest + "();\n";

		//for each piece of input, we generate an assertEquals
		for(int i=0; i<calls.size(); i++) {
			// Assumes responses has at least as many entries as calls; the expected value is
			// compared as a quoted string.
			junittest += "        assertEquals(\"" + responses.get(i) + "\", "
				+ this.objectName + "." + this.createCallString(calls.get(i)) + ");\n";
		}
		junittest += "    }\n";

		this.outputStream.println(junittest);

	}

	private String createCallString(Input input) throws DefinitionNotFoundException {
		String call = "";
		call += input.getMethod();
		call += "(";
		String[] args = input.getArgs();
		for(int i=0; i<args.length; i++) {
			if(input.args(i).getTypeName().equals(Sxm.typeName)) {
				Sxm sxm = (Sxm) input.args(i);
				String defName = sxm.getDefinitionName();
				//process this definition
				call += defName+"()";
				// Registering the definition here is what makes its helper method appear in the
				// postamble.
				this.definitionScanner.workOnDefinition(sxm);
			} else if(input.args(i) instanceof Str) {
				//quote any strings (not crazy about this check being here)
				call += "\"" + args[i] + "\"";
			} else {
				call += args[i];
			}
			// Separator only between arguments, so "add(1, 2)" has no trailing comma.
			if(i<args.length-1) call += ", ";
		}
		call += ")";
		return call;
	}

	public void generatePostamble() {
		if (this.outputStream == null) {
			return;
		}

		String junittest = "";

		// Closing the extended class
		junittest += "}\n";
		junittest += "// End of generated Test Case\n";

		// Helper methods are written inside the class body, before its closing brace.
		outputStream.println("//\n"+
								"// Helper methods for definitions...\n"+
								"//\n");
		outputStream.println(this.definitionMethods);
		outputStream.println(junittest);

		this.closeFile();
	}

	private void closeFile() {
		if (this.outputStream != null) {
			this.outputStream.close();
		}
	}

	public void generatePreamble(int k) {
		this.openFile();
		// A file that could not be opened is reported as not open by generateTestCase.
		if (this.outputStream == null) {
			return;
		}
		String junittest = "";
		junittest += "import junit.framework.TestCase;\n";
		junittest += "\n";
		junittest += "public class " + this.jUnitClassName + " extends TestCase {\n";

		this.outputStream.println(junittest);
	}

	/**
	 * This method opens the file (pathFile) 
	 */
	private void openFile() {
		try {
			// The file is pathFile/jUnitClassName.java; on failure the stream stays null and later
			// calls report the file as not open.
			this.outputStream = new PrintWriter(new FileWriter(this.pathFile
					+ "/" + this.jUnitClassName + ".java"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method creates the method name, by specifying the k  used for the k-limited testing
	 * and the test case id. Also this method appends the names of the functions 
	 * to the method name, so it is easy to know what test are we analyzing.
	 * 
	 * @param k
	 * @param functions
	 * @return
	 */
	private String createMethodName(int k, List<String> functions) {

		// count is static, so numbering continues across generator instances, e.g.
		// test_k2_3_add_remove.
		this.count ++;
		String methodName = "test_k" + k + "_" + count + "_";

		for (int i = 0; i < functions.size(); i++) {
			methodName += functions.get(i);
			if (i < functions.size()-1) {
				methodName += "_";
			}
		}
		return methodName;
	}

}
