package types;

import util.DefinitionNotFoundException;

/**
 * Interface for all types of JSXM.
 * 
 */

public interface Type<T> {

	/**
	 * Parse string to type 
	 * @param s incoming string
	 * @throws NullSXMValueException thrown when an SXM object could not
	 * be created or found.
	 * @throws DefinitionNotFoundException when the definition used in an SXM type
	 * could not be found
	 */

	public void parseType(String s) throws NullSXMValueException, DefinitionNotFoundException;

	@Override
	public String toString();

	/**
	 * Returns a new instance holding the same value.
	 */
	public Type<T> cloneMe();
	
	/**
	 * XML type name, e.g. "xs:int", used as the key in TypeMapper.
	 */
	public String getTypeName();

	public T getValue();

}
