/*
 * Holds text as the xs:string type: parseType stores the input unchanged and toString returns it
 * as is.
 */
package types;

/**
 * String type for JSXM.
 * 
 */

public class Str implements Type{

	String value;
	public static String typeName = "xs:string";

	@Override
	public String getTypeName(){
		return typeName;
	}

	public Str(){

	}

	public Str(String value){
		this.value = value;
	}

	@Override
	public String toString() {
		// Returns null after the no-argument constructor until a value is parsed or set.
		return value;
	}

	@Override
	public void parseType(String s) {
		value = s;

	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Str cloneMe() {
		return new Str(value);
	}

	/**
	 * Set value.
	 * @param value String
	 */

	public void setValue(String value){
		this.value = value;
	}
}
