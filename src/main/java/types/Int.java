/*
 * Holds an int as the xs:int type, printed as plain decimal text and parsed with Integer.parseInt.
 */
package types;

/**Integer type for JSXM.
 * 
 */

public class Int implements Type<Integer>{

	int value;
	public static String typeName = "xs:int";

	@Override
	public String getTypeName(){
		return typeName;
	}

	public Int(){

	}

	public Int(int value){
		this.value = value;
	}

	@Override
	public String toString() {
		return value+"";
	}

	@Override
	public void parseType(String s) {
		// Non-numeric or out-of-range text, such as "2147483648", throws NumberFormatException and
		// leaves the value unchanged.
		value = Integer.parseInt(s);
	}

	@Override
	public Integer getValue() {
		return value;
	}
	/**
	 * Set value.
	 * @param value integer
	 */

	public void setValue(int value){
		this.value = value;
	}

	@Override
	public Int cloneMe() {
		return new Int(value);
	}
}
