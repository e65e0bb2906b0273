/*
 * Supplies SXM instances built from a named definition carried as a JDOM element.
 */
package core;

import org.jdom.Element;

import util.DefinitionNotFoundException;

public interface SXMFactory {

	public SXM createSXMInstance() throws DefinitionNotFoundException;
	public String getDefinitionName();
	public Element getDefinitionElement();

}
