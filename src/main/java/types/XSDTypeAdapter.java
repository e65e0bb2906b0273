package types;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import util.DefinitionNotFoundException;

/**
 * Generic adapter for JAXB XML generated types. 
 */


public abstract class XSDTypeAdapter<XSDType> implements Type<XSDType>{

	Marshaller marshaller = null;
	Unmarshaller unmarshaller = null;
	
	/**
	 * Must be implemented to fit the JAXB generator path 
	 * @return JAXB context path
	 */
	protected String getContextPath(){
		// Package of the JAXB generated classes. Override when they live elsewhere; JAXB accepts
		// several packages separated by colons.
		return "generated";
	}

	/**
	 * Initialize marshaller and unmarshaller fields
	 */
	private void initJAXB(){
		try {
			// Each adapter instance builds its own context.
			JAXBContext jc = JAXBContext.newInstance( getContextPath());
			marshaller = jc.createMarshaller();
			unmarshaller = jc.createUnmarshaller();
		} catch (JAXBException e) {
			// On failure both marshaller and unmarshaller stay null.
			e.printStackTrace();
		} 
	}

	/**
	 * Constructor
	 */
	public XSDTypeAdapter() {
		initJAXB();
	}
	
	public XSDTypeAdapter(XSDType value) {
		// Value is set before JAXB setup, so it survives a JAXB failure.
		this.value = value;
		initJAXB();
	}
	
	XSDType value;
	
	
	/**
	 * Must be implemented to return the JAXBElement wrapping the given value.
	 * @param xsd Instance of JAXB generated type
	 * @return JAXBElement to be marshalled
	 */
	protected abstract JAXBElement<XSDType> getDocFromFactory(XSDType xsd);
	
	@Override
	public String toString() {
		// The subclass wraps the value in its root element so JAXB can marshal it.
		JAXBElement<XSDType> doc = getDocFromFactory(value);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// If marshalling fails the trace is printed and whatever was already written is
			// returned.
			marshaller.marshal( doc, baos );
		} catch (JAXBException e) {
			e.printStackTrace();
		}

		// The marshaller writes UTF-8, whatever the platform's default charset.
		return baos.toString(StandardCharsets.UTF_8);
	}
	
	@Override
	public abstract String getTypeName();
	
	/**
	 * Return JAXBElement by letting JAXB generated code unmarshals string
	 * to XSD type object. 
	 * @param in StreamSource with coded document
	 * @return JAXBElement instance of JAXB generated type
	 */
	protected abstract JAXBElement<XSDType> getFromUnmarshaller(javax.xml.transform.stream.StreamSource in);

	@Override
	public void parseType(String s) throws NullSXMValueException, DefinitionNotFoundException {
		StreamSource source = new StreamSource( new StringReader( s ) );
		JAXBElement<XSDType> jaxbElement = getFromUnmarshaller(source);
		
		// Replaces the current value with the unmarshalled object.
		value = jaxbElement.getValue();
	}
	
	@Override
	public abstract XSDType getValue();

	 @Override
	public abstract XSDTypeAdapter<XSDType> cloneMe();
}
