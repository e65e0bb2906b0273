/*
 * Wraps a BigDecimal as the xs:decimal type, with parseType and toString converting through
 * DatatypeConverter's lexical decimal form; cloneMe shares the same immutable BigDecimal.
 */
package types;

import java.math.BigDecimal;

import javax.xml.bind.DatatypeConverter;

/**
 * BigDecimal class for JSXM.
 * 
 */

public class Dec implements Type<BigDecimal>{

	BigDecimal value;

	public static String typeName = "xs:decimal";

	@Override
	public String getTypeName(){
		return typeName;
	}

	public Dec(){
		// Starts at zero, so a default instance can be printed before any value is parsed or set.
		value = new BigDecimal(0);
	}

	public Dec(BigDecimal value){
		this.value = value;
	}

	@Override
	public String toString() {
		return DatatypeConverter.printDecimal(value);
	}

	@Override
	public void parseType(String s) {
		value = DatatypeConverter.parseDecimal(s);

	}

	@Override
	public BigDecimal getValue() {
		return value;
	}

	/**
	 * Set value.
	 * @param value BigDecimal
	 */

	public void setValue(BigDecimal value){
		this.value = value;
	}

	@Override
	public Dec cloneMe() {
		return new Dec(value);
	}

}
