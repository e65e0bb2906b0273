/*
 * Wraps an SXM value whose text form is a key into a table shared by all instances. parseType with
 * the "newsxm:" prefix builds a fresh machine from the named definition's factory and registers it
 * under its string form; any other text looks up a machine registered earlier. Both paths throw
 * NullSXMValueException when no machine results.
 */
package types;

import core.AbstractDefsxmFactory;
import core.SXM;
import core.SXMFactory;

import java.util.Hashtable;

import org.jdom.Element;

import util.DefinitionNotFoundException;

public class Sxm implements Type<SXM> {
	public static final String REFSXM = "newsxm:";
	public static final String DEFSXM = "defsxm";
	public SXM value;
	public static String typeName = "sxm";
	
	private SXMFactory sxmFactory;

	@Override
	public String getTypeName(){
		return typeName;
	}
	
	public Sxm() {
	}

	public Sxm(SXM value) {
		this.value = value;
		
		String key = createObjectIdentifier();
		// An existing entry under the same key is kept here, whereas parseType overwrites it.
		// Hashtable rejects null values, so a machine not yet set is not registered.
		if (this.value != null && !Sxm.objectTable.containsKey(key)) {
			Sxm.objectTable.put(key, value);
		}
		
	}
	
	/**
	 * The key is the machine's own toString, or "null" when no machine is set.
	 */
	private String createObjectIdentifier(){
		return this.toString();
	}
	
	@Override
	public String toString() {
		return this.value + "";
	}
	
	public String getDefinitionName(){
		// The factory is only set by parseType with the prefix or by cloneMe, otherwise this
		// throws NullPointerException.
		return sxmFactory.getDefinitionName();
	}
	
	public Element getDefinitionElement(){
		return sxmFactory.getDefinitionElement();
	}

	@Override
	public void parseType(String s) throws NullSXMValueException, DefinitionNotFoundException {
		if (s.startsWith(REFSXM)){
			// For example, "newsxm:alias" gives the definition name "alias".
			String refName = s.substring(REFSXM.length());
			this.sxmFactory = AbstractDefsxmFactory.getSXMFactory(refName);
			this.value = this.sxmFactory.createSXMInstance();
			if(this.value == null)
				System.err.println("ERROR: Sxm.parseType: " +s +" : " +"SXM object could not be created by " +this.sxmFactory +"createSXMInstance.");
			
			// Computed after the new machine is assigned, so the key names that machine.
			String key = this.createObjectIdentifier();
			if (this.value != null)
				Sxm.objectTable.put(key, this.value);
		} else {
			// Any other text is taken as a key registered earlier by parseType or the constructor.
			this.value = Sxm.objectTable.get(s);
			
			if(this.value == null) {
      			System.err.println("ERROR: Sxm.parseType: " +s +" : " +"SXM object could not be found.");
				System.err.println("Use 'newsxm:alias' where alias is defined in 'definitions.xml' file.");
			}
		}
		
		if(this.value == null)
			throw new NullSXMValueException();
	}

	@Override
	public SXM getValue() {
		return value;
	}

	public void setValue(SXM value) {
		this.value = value;
	}

	@Override
	public Sxm cloneMe() {
		// The clone shares the same machine object, so its key matches and the table entry is
		// unchanged.
		Sxm newclone = new Sxm(this.value);
		newclone.sxmFactory = this.sxmFactory;
		return newclone;
	}

	protected static Hashtable<String, SXM> objectTable = new Hashtable<String, SXM>();
}
