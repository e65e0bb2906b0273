package util;

import core.Function;
import core.Input;
import core.InputNotFound;
import core.Output;
import core.SXM;
import core.Structure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import types.NullSXMValueException;
import types.Type;
import types.TypeMapper;

@SuppressWarnings("rawtypes")
public class XML {

	/**
	 * Prints to stderr the XML element
	 * @param element The Element to be printed
	 */
	public static void p(Element element) {
		System.err.println(ps(element));
	}

	/**
	 * Returns the XML block that corresponds to the Element
	 * @param element The Element to be processed
	 * @return element However in text form
	 */
	public static String ps(Element element) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
			serializer.output(element, bos);
		} catch (IOException e) {
			System.err.println(e);
		}
		// A trailing newline is appended after the pretty-printed XML, which is written in UTF-8.
		return bos.toString(StandardCharsets.UTF_8) + "\n";
	}

	/**
	 * Prints a Document to stderr
	 * @param document
	 */
	public static void p(Document document) {
		try {
			XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
			serializer.output(document, System.err);
			System.err.println();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * Saves in file the XML Document
	 * @param document
	 * @param filename
	 */
	public static void saveToFile(Document document, String filename) {
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(filename);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
			serializer.output(document, fs);
			fs.close();
			System.out.println();
		} catch (IOException e) {
			System.err.println(e);
		}		
	}

	/**
	 * Reads an <input> element after a <call>
	 * @param callElement The <call> elemnt
	 * @return The input obtained
	 * @throws InputNotFound 
	 * @throws DefinitionNotFoundException 
	 * @throws NullSXMValueException 
	 */
	public static Input readInput(SXM sxm, Element callElement) throws NullSXMValueException, DefinitionNotFoundException, InputNotFound {
		Element inputElement = callElement.getChild("input");
		if ( inputElement == null ) {
			System.err.println("No <input> element in:");
			p(callElement);
			System.exit(-1);
		}
		return new Input(readStructure(sxm, inputElement));
	}

	/**
	 * Reads an <output> element after a <call>
	 * @param callElement The <call> element
	 * @return The output obtained
	 * @throws InputNotFound 
	 * @throws DefinitionNotFoundException 
	 * @throws NullSXMValueException 
	 */
	public static Output readOutput(SXM sxm, Element callElement) throws NullSXMValueException, DefinitionNotFoundException, InputNotFound {
		Element outputElement = callElement.getChild("output");
		if ( outputElement == null ) {
			System.err.println("No <output> element in the <call>.");
			p(callElement);
			System.exit(-1);
		}
		return new Output(readStructure(sxm, outputElement));
	}

	/**
	 * Reads from XML either an input or an output and returns Structure
	 * @param structureElement Element either <input> or <output> 
	 * @return
	 * @throws InputNotFound 
	 * @throws DefinitionNotFoundException 
	 * @throws NullSXMValueException 
	 */
	public static Structure readStructure(SXM sxm, Element structureElement) throws NullSXMValueException, DefinitionNotFoundException, InputNotFound {
		// The "name" attribute becomes the method of the Structure; without it the program exits.
		String method = structureElement.getAttributeValue("name");
		if ( method == null ) {
			System.err.println("No 'name' attribute in " + structureElement);
			p(structureElement);
			System.exit(-1);
		}
		// Every child element is one argument, and its tag name is the argument name.
		List<Element> arguments = structureElement.getChildren();
		Type [] args = new Type[arguments.size()];
		String [] argNames = new String[arguments.size()];
		int count = 0;
		for ( Element argElement : arguments ) {			
			String origtype = argElement.getAttributeValue("type");
			String type = origtype;
			String name = argElement.getName();
			if ( type == null ) { 
				System.err.println("Warning: No 'type' attribute in: ");
				p(argElement);
				// When the attribute is missing, the type comes from the declared input of the
				// function with the same method name; this throws InputNotFound if no function
				// matches, and may return null for an unknown argument name.
				type = findTypeofArg(sxm, method, name);
			} 
			String value = null;
			// Standard types, those starting with "xs:" or "sxm", take the element text as their
			// value; any other type is treated as a schema type and gets the whole element
			// serialized as XML.
			if ( !isXSDType(type) ) {
				String JSXMtype = TypeMapper.getInstance().getJSXMName(type);
				if ( JSXMtype == null ) {
					System.err.println("Error in:");
					System.err.println(ps(argElement));
					System.err.println("Type " + type + " was expected to be a standard base type.");
					System.err.println("No associated base type found!");
					System.exit(-1);
				}
				type = JSXMtype;
				value = argElement.getText();											
			} else {
				value = ps(argElement);
				// Schema types map to a generated class whose name ends in "Adapter".
				type = processXSDTypeName(type);
			}
			try {
				// The resolved name must be a class in the "types" package with a public
				// no-argument constructor.
				args[count] = (Type) Class.forName("types." + type).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				System.err.println("Error in:");
				System.err.println(ps(argElement));
				System.err.println("Type " + origtype + " was expected to be a user-defined type.");
				System.err.println("There might be no schema definition!");
				System.exit(-1);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// The value is parsed after instantiation; the args and argNames arrays stay aligned
			// through the shared count.
			args[count].parseType(value);
			argNames[count] = name;
			count++;
		}
		return new Structure(method, args, argNames);
	}

	/**
	 * Gets SXM and a method name and an argument name. 
	 * Finds out the type of the argument looking at the Input of the corresponding function
	 * @param fsm
	 * @param method
	 * @param name
	 * @return
	 * @throws InputNotFound
	 */
	private static String findTypeofArg(SXM fsm, String method, String name)
			throws InputNotFound {
		Input input = null;
		Collection<Function> functions = fsm.getFunctions();
		for ( Function function : functions ) {
			input = function.getInput();
			// Only the first function whose input method matches is used; input is reset so a full
			// miss ends as null.
			if ( input.getMethod().equals(method) ) {
				break;
			} else {
				input = null;
			}
		}
		if ( input == null ) {
			throw new InputNotFound();
		}
		String [] names = input.getArgNames(); 
		for ( int i=0; i<input.getArgs().length; i++ ) {
			if ( name.equals(names[i]) ) {
				return input.getArg(i).getTypeName();
			}
		}
		// A null return means the method was found but had no argument with this name.
		return null;
	}

	/**
	 * Reads the name of the function from 
	 * <call>
	 *   <function name="foo" />
	 * </call>
	 * @param callElement The <call> element
	 * @return "foo"
	 */
	public static String readFunction(Element callElement) {
		Element functionElement = callElement.getChild("function");
		if ( functionElement == null ) {
			System.err.println("No <function> element in the <call>.");
			p(callElement);
			System.exit(-1);
		}
		String value = functionElement.getAttributeValue("name");
		if ( value == null ) {
			System.err.println("No 'name' attribute in " + functionElement);
			p(callElement);
			System.exit(-1);
		}
		return value;
	}

	/**
	 * Creates an XML Element called <output> from the given output
	 * 
	 * @param output
	 */
	public static Element createOutputElement(Output output) {
		Element outputElement = new Element("output");			
		outputElement.setAttribute("name", output.getMethod() );
		String [] args = output.getArgs();
		String [] argNames = output.getArgNames();
		for ( int i=0; i<args.length; i++ ) {			
			Element argElement = new Element(argNames[i]);
			// The element name comes from the argument name and the type is written back as an
			// attribute, so readStructure can read it again.
			String type = output.args(i).getTypeName();
			argElement.setAttribute("type", type);
			String elementContent = output.args(i).toString();
			addContentToElement(argElement, type, elementContent);
			outputElement.addContent(argElement);			
		}

		return outputElement;
	}

	/**
	 * Adds to Element argElement the element content elementContent.
	 * For a standard type the content is added as text; for a schema (XSD)
	 * type the content is parsed as XML and the children of its root are
	 * moved into argElement (or the root text if it has no children).
	 * @param argElement
	 * @param type
	 * @param elementContent
	 */
	public static void addContentToElement(Element argElement, String type,
			String elementContent) {
		if ( !isXSDType(type) )	{
			argElement.addContent(elementContent);
		} else {
			byte [] currentXMLBytes = elementContent.getBytes(StandardCharsets.UTF_8);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(currentXMLBytes);
			SAXBuilder parser = new SAXBuilder();
			// Turning off external entities stops the parser from fetching files or URLs named in
			// the content.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = null;
			try {
				doc = parser.build(byteArrayInputStream);
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Element root = doc.getRootElement();
			// Copy the children to avoid concurrent modification while detaching
			List<Element> staticList = new ArrayList<Element>(root.getChildren());
			if ( !staticList.isEmpty() ) {
				for (  Element el : staticList ) {
					el.detach();
					argElement.addContent(el);
				}
			} else {
				// A root without child elements contributes only its text, and the root tag itself
				// is dropped.
				String text = root.getText();
				argElement.setText(text);
			}
		}
	}

	/**
	 * Makes some changes to the type if it is XSD (schema) type
	 * In XSD case sxm adds "Adapter" in the end of the type
	 * 
	 * @param type the name of type
	 * @return The name of type, with "Adapter" appended for XSD types
	 */
	public static String processXSDTypeName(String type) {
		if ( isXSDType(type) ) {
			// For example, "Order" becomes "OrderAdapter"; standard names are left unchanged.
			type = type + "Adapter";
		} 
		return type;
	}

	/**
	 * Returns true if the type is some schema (XSD) type
	 * False if it is a standard base type (a subclass of types.Type)
	 * @param type
	 * @return
	 */
	public static boolean isXSDType(String type) {
		// Any name not starting with "xs:" or "sxm" counts as a schema type, including
		// user-defined names.
		if ( type.startsWith("xs:") == false && 
				type.startsWith("sxm")  == false ) {
			return true;
		}
		return false;
	}

	/**
	 * Processes the standard type given and returns the corresponding JSXM
	 * type. The function exits if the type is not defined.
	 * @param type
	 * @return
	 */
	public static String processStandardType(String type) {
		String jsxmTypeName = TypeMapper.getInstance().getJSXMName(type);
		if ( jsxmTypeName == null  ) {
			System.err.println("\nThere is no mapping for (standard) type: " + type + "\n");
			System.exit(-1);
		}		
		return jsxmTypeName;
	}


	/**
	 * Creates Document given the filename
	 * @param filename The xml filename
	 * @param errorMessage The error message to be printed if opening fails
	 * @param exit Better set it true
	 * @return
	 */
	public static Document getDocXML(String filename, String errorMessage,
			boolean exit) {
		SAXBuilder parser = new SAXBuilder();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		try {
			doc = parser.build(filename);
		} catch (IOException e) {
			System.err.println(errorMessage);
			if ( exit ) {
				System.exit(-1);
			}
		} catch (JDOMException e) {
			e.printStackTrace();
			if ( exit ) {
				System.exit(-1);
			}				
		}
		// The result is null after a failure when exit is false.
		return doc;
	}

}
