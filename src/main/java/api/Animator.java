/*
 * Animator steps a single machine one input at a time, taking the input as an Input object, a JDOM
 * element or XML text. The text form is parsed to an element, and the element form is read into an
 * Input. Both then reach animate(Input), and the output travels back as an element and then as
 * printed text.
 */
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
import java.nio.charset.StandardCharsets;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import types.NullSXMValueException;

import util.DefinitionNotFoundException;
import util.XML;

public class Animator {

    /**
     * The machine that all calls share. Its state carries over from one animate call to the next,
     * so results depend on call order until reset is called.
     */
    private SXM sxm;

    public Animator(SXM sxm) {
        this.sxm = sxm;
    }

    public void reset() {
        sxm.reset();
    }

    /**
     * An input the machine does not handle in its current state is logged to standard error and
     * answered with a Fault named after the method plus _Error, so close becomes close_Error.
     * InputNotFound and NonDeterministicChoice reach the caller unchanged.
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
     * An element that cannot be read, such as one naming an unknown definition, throws
     * IllegalArgumentException.
     */
    public Element animate(Element inputElement) throws InputNotFound, NonDeterministicChoice {
        Input input = null;
        try {
            // Both read failures become IllegalArgumentException with the original exception kept
            // as the cause; the missing-machine case also prints the element.
            input = new Input(XML.readStructure(sxm, inputElement));
        } catch (NullSXMValueException e) {
            throw new IllegalArgumentException("No machine for an argument of " + XML.ps(inputElement), e);
        } catch (DefinitionNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return XML.createOutputElement(animate(input));
    }

    /**
     * Text that is not well-formed XML throws IllegalArgumentException.
     */
    public String animate(String inputString) throws InputNotFound, NonDeterministicChoice {
        // Encoded as UTF-8, the parser's default for text without an XML declaration.
        final byte[] currentXMLBytes = inputString.getBytes(StandardCharsets.UTF_8);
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
            throw new IllegalArgumentException("Not well-formed XML: " + inputString, e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not well-formed XML: " + inputString, e);
        }
        Element inputElement = doc.getRootElement();
        Element outputElement = animate(inputElement);
        
        // Returns the printed output element; the tests expect, for example, <output
        // name="openOut" /> followed by a newline for the open input.
        return XML.ps(outputElement);
    }
}
