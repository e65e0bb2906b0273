/*
 * Visits an SXM definition and then, depth first, every definition its input calls reference
 * through SXM-typed arguments, handing each definition's XML element to the subclass hook
 * workOnElement. The definitions set is shared by all calls on one instance, so each definition
 * name reaches the hook at most once per scanner.
 */
package galrevo;

import core.AbstractDefsxmFactory;
import core.SXMFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

import types.Sxm;

import util.DefinitionNotFoundException;

public abstract class DefinitionScannerTemplate {
	/**
	 * Names already passed to workOnElement; it persists across workOnDefinition calls, so
	 * repeated references produce no repeated work.
	 */
	Set<String> definitions = new HashSet<String>();
	
	protected abstract void workOnElement(Element defElement);

	public void workOnDefinition(Sxm sxm) throws DefinitionNotFoundException {
		String defName = sxm.getDefinitionName();
		if(!definitions.contains(defName)) {
			Element defElement = sxm.getDefinitionElement();
			workOnElement(defElement);
			// The name is recorded before recursing, so a reference that leads back to this
			// definition is skipped instead of recursing forever.
			definitions.add(defName);
			
			scanDefinition(defElement);
		}
	}

	private void scanDefinition(Element defElement) throws DefinitionNotFoundException {
		List<Element> calls = defElement.getChildren("input");
		for (Element call : calls) {	
			// One child element per argument, named after it, with its type attribute and its
			// value as text: what the factory reads with XML.readStructure.
			List<Element> arguments = call.getChildren();
			for(Element arg : arguments) {
				String argType = arg.getAttributeValue("type");
				if(Sxm.typeName.equals(argType)) {
					String value = arg.getText();
					// Only values starting with Sxm.REFSXM count as references; the text after
					// that prefix is the definition name given to the factory.
					if(value.startsWith(Sxm.REFSXM)) {
						String argName = value.substring(Sxm.REFSXM.length());
						if(!definitions.contains(argName)) { //don't duplicate work
							SXMFactory factory = AbstractDefsxmFactory.getSXMFactory(argName);
							Element argDefElement = factory.getDefinitionElement();
							workOnElement(argDefElement);
							definitions.add(argName);
							
							scanDefinition(argDefElement);
						}
					}
				}
			}
		}
	}

}
