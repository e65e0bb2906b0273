package types;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapper connecting XML types to Java types.
 */

public class TypeMapper {

	private Map<String, String> mapper = new HashMap<String, String>();

	/**
	 * Built when the class loads, so the five built-in mappings always exist.
	 */
	private static TypeMapper typeMapper = new TypeMapper();
	
	
	protected TypeMapper(){
		register(Int.typeName, "Int");
		register(Bool.typeName, "Bool");
		register(Str.typeName, "Str");
		register(Dec.typeName, "Dec");
		register(Sxm.typeName, "Sxm");
	}

	public static TypeMapper getInstance(){
		return typeMapper;
	}
	
	/**
	 * Register new mapping (e.g., to extend to another type not
	 * supported yet).
	 * @param xmlName Name of the XML type
	 * @param jsxmName Name of the JSXM type
	 */

	public void register(String xmlName, String jsxmName){
		// A second registration for the same XML name replaces the earlier JSXM name.
		mapper.put(xmlName, jsxmName);
	}

	/**
	 * Get JSXM name associated with given XML name.
	 * @param xmlName Name of XML type
	 * @return JSXM type name
	 */

	public String getJSXMName(String xmlName){
		// Returns null for an XML name never registered.
		return mapper.get(xmlName);
	}
}
