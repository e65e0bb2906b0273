package types;

/**
 * Boolean type for JSXM.
 * 
 */

public class Bool implements Type<Boolean>{

	/**
	 * Defaults to false when built with the no-argument constructor.
	 */
	boolean value;
	public static String typeName = "xs:boolean";

	@Override
	public String getTypeName(){
		return typeName;
	}

	/**
	 * Constructor.
	 */

	public Bool(){

	}

	/**
	 * Constructor.
	 * @param value boolean value
	 */

	public Bool(boolean value){
		this.value = value;
	}

	@Override
	public String toString() {
		return value + "";
	}

	@Override
	public void parseType(String s) {
		// Only "true", in any letter case, gives true; "1", "yes", "" and null all give false.
		value = Boolean.parseBoolean(s);
	}

	@Override
	public Boolean getValue() {
		return value;
	}

	/**
	 * Set value.
	 * @param value boolean
	 */

	public void setValue(boolean value){
		this.value = value;
	}

	@Override
	public Bool cloneMe() {
		return new Bool(value);
	}
}
