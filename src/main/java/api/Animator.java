package api;

import core.Fault;
import core.Input;
import core.InputNotFound;
import core.InputNotHandled;
import core.NonDeterministicChoice;
import core.Output;
import core.SXM;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import types.NullSXMValueException;

import util.DefinitionNotFoundException;
import util.XML;

/**
 * Drives an SXM one input at a time, from Input objects, XML elements or XML text.
 */
public class Animator {

    private SXM sxm;

    public Animator(SXM sxm) {
        this.sxm = sxm;
    }

    public void reset() {
        sxm.reset();
    }

    /**
     * Inputs the machine cannot handle produce a Fault named method + "_Error" rather than an
     * exception; other failures still propagate.
     */
    public Output animate(Input input) throws InputNotFound, NonDeterministicChoice {
        Output response = null;
        try {
            response = sxm.animateStepAPI(input);
        } catch (InputNotHandled e) {
            System.err.println("Incomplete specification on input: " + input);
            response = new Fault(input.getMethod() + "_Error");
        }
        return response;
    }

    /**
     * If the element cannot be read, input stays null and the null is passed on to the step.
     */
    public Element animate(Element inputElement) throws InputNotFound, NonDeterministicChoice {
        Input input = null;
        try {
            input = new Input(XML.readStructure(sxm, inputElement));
        } catch (NullSXMValueException e) {
            e.printStackTrace();
        } catch (DefinitionNotFoundException e) {
            e.printStackTrace();
        }
        return XML.createOutputElement(animate(input));
    }

    /**
     * If parsing fails, doc stays null and getRootElement throws NullPointerException.
     */
    public String animate(String inputString) throws InputNotFound, NonDeterministicChoice {
        // getBytes uses the platform default charset, so non-ASCII text depends on the runtime's
        // encoding.
        final byte[] currentXMLBytes = inputString.getBytes();
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(currentXMLBytes);
        SAXBuilder parser = new SAXBuilder();
        // Do not resolve external entities or DTDs from the input text
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = null;
        try {
            doc = parser.build(byteArrayInputStream);
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Element inputElement = doc.getRootElement();
        Element outputElement = animate(inputElement);
        
        return XML.ps(outputElement);
    }
}
