/*
 * Factories here build a machine from one named defsxm definition in an XML file. Construction
 * reads the file and keeps the matching definition element. Each createSXMInstance call then
 * instantiates the class types.<sxm attribute> and replays the definition's child elements on it
 * as inputs, in document order. getSXMFactory finds a generated concrete factory by name through
 * reflection, and generateFactoryFile writes the source of such a singleton subclass. Most
 * failures print a message or stack trace and end the process.
 */
package core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import types.NullSXMValueException;
import types.Sxm;
import types.Type;

import util.DefinitionNotFoundException;
import util.Various;
import util.XML;

public abstract class AbstractDefsxmFactory implements SXMFactory {
    
	/**
	 * Null until readDefinition finds a match; because a missing match ends the process, a
	 * constructed factory holds a non-null element.
	 */
	Element definitionElement = null;
	
	@Override
	public abstract String getDefinitionName();

	@Override
	public Element getDefinitionElement() {
		return definitionElement;
	}

    @Override
    public SXM createSXMInstance() throws DefinitionNotFoundException {
        return parseSXMDefinition(definitionElement);
    }
    
    /**
     * Scans only the defsxm children of the root, and the first one whose name attribute equals
     * getDefinitionName wins, so later duplicates are ignored. With no match the process exits
     * with -1, and the message always names definitions.xml whatever file was read.
     */
    protected void readDefinition(String filename) {
        Document doc = XML.getDocXML(filename, "Cannot read the 'definitions.xml' file.", true);
        Element root = doc.getRootElement();
        List<Element> definitions = root.getChildren(Sxm.DEFSXM);
        for (Element def : definitions) {
        	if (def.getAttributeValue("name").equals(getDefinitionName())) {
        		definitionElement = def;
        		break;
        	}
        }
        if (definitionElement==null) {
			System.err.println("No definition (defsxm:) for :"+getDefinitionName());
			System.exit(-1);
        }
    }
    
    /**
     * readDefinition calls the subclass's getDefinitionName before the subclass's own fields are
     * initialised, so that method must not depend on instance fields; the generated subclasses
     * return a string literal.
     */
    protected AbstractDefsxmFactory(String filename) {
    	readDefinition(filename);
    }
    
    /**
     * The sxm attribute names a class in package types, e.g. sxm="AccountSXM_test" loads
     * types.AccountSXM_test, which needs an accessible no-argument constructor for newInstance. A
     * missing attribute or a class that cannot be loaded or built ends the process.
     */
    private static  SXM parseSXMDefinition(Element definitionElement) throws DefinitionNotFoundException {
        String type = definitionElement.getAttributeValue("sxm");
        if (type == null) {
            System.err.println("ERROR: Definition has no 'sxm' attribute:");
            XML.p(definitionElement);
            System.exit(-1);
        }
        SXM sxm = null;
		Class<?> sxmClass = null;
        try {
			sxmClass = Class.forName("types."+type);
			sxm = (SXM) sxmClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (ClassNotFoundException e) {
			XML.p(definitionElement);
			e.printStackTrace();
			System.exit(-1);
		}
        // Reset first so the replay starts from the machine's initial state.
        sxm.reset();

        // Every child element is read as an input whatever its name; steps run in document order,
        // so each one sees the state left by the one before.
        List<Element> inputs = definitionElement.getChildren();
        for (Element inputElement : inputs) {
        	Input input = null;
			try {
				input = new Input(XML.readStructure(sxm, inputElement));
			} catch (NullSXMValueException e1) {
				System.err.println("ERROR: parseSXMDefinition:NullSXMValueException:"+XML.ps(inputElement));
				e1.printStackTrace();
				System.exit(-1);
			} catch (InputNotFound e) {
				e.printStackTrace();
				System.exit(-1);
			}
			sxm.animateStep(input, SXM.CONTINUE_ON_ERROR);
        }
        return sxm;
    }

    @SuppressWarnings("unchecked")
	private static void javaCall(Class sxmClass, SXM sxm, Element inputElement) throws DefinitionNotFoundException {
        String method = inputElement.getAttributeValue("name");
        if (method == null) {
            System.err.println("No 'name' attribute in " + inputElement );
            XML.p(inputElement);
            System.exit(-1);
        }

        List<Element> arguments = inputElement.getChildren();
        Object[] values = new Object[arguments.size()];
        Class[] classes = new Class[arguments.size()];
        Type[] args = new Type[arguments.size()];
        String[] argNames = new String[arguments.size()];

        int count = 0;
        for (Element argElement : arguments) {
            // The type attribute names a class in package types; the element text is parsed into
            // that type, and its getValue result, fetched by reflection, becomes the Java
            // argument.
            String type = argElement.getAttributeValue("type");
            String value = argElement.getText();
            String name = argElement.getName();
            if (type == null || name == null || value == null) {
                System.err.println("Problem while reading: ");
                XML.p(inputElement);
                System.exit(-1);
            }

            try {
                classes[count] = Class.forName("types."+type);
                args[count] = (Type) classes[count].newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                System.err.println("Type " + type + " is not defined as a subclass of Type.");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            try {
                args[count].parseType(value);
            } catch (NullSXMValueException ex) {
                ex.printStackTrace();
                System.exit(-1);
            }
            argNames[count] = name;

            Method getValueMethod = null;
            try {
                getValueMethod = classes[count].getMethod("getValue");
                values[count] = getValueMethod.invoke(args[count]);
            } catch (SecurityException e) {
                e.printStackTrace();
                System.exit(-1);
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
                System.exit(-1);
            } catch (IllegalArgumentException ex)  {
                ex.printStackTrace();
                System.exit(-1);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                System.exit(-1);
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
                System.exit(-1);
            }
            // The parameter type is taken from the value's runtime class; when that class's
            // description contains SXM, its superclass's superclass is used instead, so getMethod
            // searches for a parameter of that ancestor type.
            classes[count] = values[count].getClass();
            if ( classes[count].toString().contains("SXM") ) {
                classes[count] = classes[count].getSuperclass().getSuperclass();
            }
            count++;
        }
        Method interactionMethod = null;
        try {
            // getMethod needs the exact public parameter types in order, so classes and values
            // must line up position by position.
            interactionMethod = sxmClass.getMethod(method, classes);
            interactionMethod.invoke(sxm, values);
        } catch (SecurityException e) {
            e.printStackTrace();
            System.exit(-1);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            System.exit(-1);
        } catch (IllegalArgumentException e)  {
            e.printStackTrace();
            System.exit(-1);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            System.exit(-1);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }
    
	@SuppressWarnings("unchecked")
	public static SXMFactory getSXMFactory(String refName) throws DefinitionNotFoundException {
        // For refName Account this loads core.Defsxm_Account_Factory and calls its static
        // getInstance.
        String factoryClassName = "Defsxm_"+refName+"_Factory";
        SXMFactory sxmFactory = null;
        Class factoryClass = null;
        Method getInstanceMethod = null;
		try {
			factoryClass = Class.forName("core."+factoryClassName);
			getInstanceMethod = factoryClass.getMethod("getInstance");
			sxmFactory = (SXMFactory) getInstanceMethod.invoke(null);
		} catch (ClassNotFoundException e1) {
			String msg = "\ngetSXMFactory : \nNo definition (defsxm:) for newsxm:"+refName+"\n";
			System.err.println(msg);
			throw new DefinitionNotFoundException(msg);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return sxmFactory;
    }
    
	/**
	 * Builds Java source for a singleton subclass whose getDefinitionName returns name and whose
	 * private constructor passes fileName to this class's constructor.
	 */
	private static String getFactoryString(String name, String fileName) {
		StringBuilder s = new StringBuilder();
		s.append("package core;\n");
		s.append("\n");
		s.append("public class Defsxm_"+name+"_Factory extends AbstractDefsxmFactory {\n");
		s.append("\t\n");
		s.append("\tpublic String getDefinitionName() {\n");
		s.append("\t\treturn \""+name+"\";\n");
		s.append("\t}\n");
		s.append("\t\n");
		s.append("\t// Singleton\n");
		s.append("\tprivate static Defsxm_"+name+"_Factory instance = null;\n");
		s.append("\t\n");
		s.append("\tpublic static Defsxm_"+name+"_Factory getInstance() {\n");
		s.append("\t\tif (instance==null)\n");
		s.append("\t\t\tinstance = new Defsxm_"+name+"_Factory();\n");
		s.append("\t\treturn instance;\n");
		s.append("\t}\n");
		s.append("\t\n");
		s.append("\tprivate Defsxm_"+name+"_Factory() {\n");
		// Backslashes are doubled before quotes are escaped, so the backslash added in front of a
		// quote is not doubled again; C:\defs becomes the literal "C:\\defs".
		s.append("\t\tsuper(\""+fileName.replace("\\", "\\\\").replace("\"", "\\\"")+"\");\n");
		s.append("\t}\n");
		s.append("\t// end Singleton\n");
		s.append("}\n");
		return s.toString();
	}

	
	public static void generateFactoryFile(String name, String deffileName, String javaPath) {
		String s = getFactoryString(name, deffileName);
		// The file name matches the class name that the generated source declares, the same name
		// getSXMFactory looks up.
		String fName = javaPath+"/"+"Defsxm_"+name+"_Factory.java";
		Various.writeToFile(fName, s);
	}
}
