/*
 * Builds a namespace-aware DOM <salary> element holding the text 32, unmarshals it through JAXB as
 * an int and prints the value; main runs this once.
 */
package util;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class testJAXB {

	public void createElementAndParse() {
		try {
			// The context is created with no bound classes, so the unmarshal call below names
			// int.class as the declared type.
			JAXBContext jc = JAXBContext.newInstance();
			Unmarshaller um = jc.createUnmarshaller();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware( true ); 
			DocumentBuilder db = null;
			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			Document doc = db.newDocument();
			Element elem = doc.createElement("salary");
			elem.setTextContent("32"); 

			// unmarshal a <salary> element
			JAXBElement<Integer> o = um.unmarshal( elem, int.class );

			int v = o.getValue();

			System.out.println(v);
		}catch( JAXBException jbe ) {
			// JAXB errors from context creation or unmarshalling are only printed, so main still
			// returns normally.
			jbe.printStackTrace();
		}

	}

	public static void main(String[] args) {
		System.out.println("Testing");
		testJAXB h = new testJAXB();
		h.createElementAndParse();
	}
}
