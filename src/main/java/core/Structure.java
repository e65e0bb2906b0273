/*
 * Represents a named call: a method name with an array of typed arguments and, for some
 * constructors, a parallel array of argument names. Arguments are read by index or, when names
 * were given, by name, and can be replaced in place. toString renders call-like text and signature
 * lists the argument type names.
 */
package core;

import types.Str;
import types.Type;

public class Structure {
	
	protected String method;
		
	protected Type[] args;
	protected String[] argNames; 

	public Type args(int index) { return args[index]; }

	public Structure(String methodName) {
		method = methodName;
		args = new Type[0];
	}
	
	public Structure(String methodName, Type arg) {
		method = methodName;
		args = new Type[]{arg};
	}

	/**
	 * Constructors without name parameters leave argNames null, so getValue works only on
	 * structures built with names.
	 */
	public Structure(String methodName, Type arg, String argName) {
		method = methodName;
		argNames = new String[]{argName};
		args = new Type[]{arg};
	}

	
	public Structure(String methodName, Type arg1, Type arg2) {
		method = methodName;
		args = new Type[]{arg1,arg2};
	}

	public Structure(String methodName, Type arg1, String arg1Name, 
			Type arg2, String arg2Name) {
		method = methodName;
		argNames = new String[]{arg1Name, arg2Name};
		args = new Type[]{arg1,arg2};
	}
	
	
	/**
	 * Keeps the caller's array itself, so setArgValue also changes that array.
	 */
	public Structure(String methodName, Type[] args) {
		method = methodName;
		this.args = args;
	}

	public Structure(String methodName, Type[] args, String[] argNames) {
		method = methodName;
		this.args = args;
		this.argNames = argNames;
	}

	/**
	 * Overloads rather than overrides Object.equals, matching only the method name and ignoring
	 * the arguments.
	 */
	public boolean equals(Input input) {
		return method.equals(input.method);
	}
	
	public String getMethod() {
		return method;
	}
	public Type getArg(int index) {
		return args[index];
	}

	public String[] getArgs() {
		String[] strArgs = new String[args.length];
		for ( int i=0; i<strArgs.length; i++ ) {
			strArgs[i] = args[i].toString();
		}
		return strArgs;
	}

	public String toString() {
		String s = "";
		s += getMethod();
		s += "(";
		String[] args = getArgs();
		for ( int i=0; i<args.length; i++ ) {
			// Str arguments are wrapped in double quotes: a Str that prints as x followed by the
			// number 3 gives put("x", 3).
			if ( args(i) instanceof Str ) {
				s += "\"" + args[i] + "\"";
			} else {
				s += args[i];
			}
			if ( i < args.length - 1 ) {
				s += ", ";
			}
		}
		s += ")";
		return s;
	}

	public String signature() {
		String s = "";
		s += getMethod();
		s += "(";
		String[] args = getArgs();
		for ( int i=0; i<args.length; i++ ) {
			s += args(i).getTypeName(); 
			if ( i < args.length - 1 ) {
				s += ", ";
			}
		}
		s += ")";
		return s;
	}

	/**
	 * @param index
	 * @return the type name of the argument at the given index
	 */
	public String argType(int index) {
		// A negative index is not caught here and reaches the array access.
		if ( index >= args.length ) {
			throw new RuntimeException("Structure.argType: index greater than args length.");
		}
		return args(index).getTypeName();
	}

	/**
	 * @return the argNames
	 */
	public String[] getArgNames() {
		return argNames;
	}

	/**
	 * @param name
	 * @return the value of the argument with the given name
	 */
	public Type getValue(String name) {
		for ( int i=0; i<args.length; i++ ) {
			if ( argNames[i].equals(name) ) {
				return args[i];
			}
		}
		throw new RuntimeException("Structure.getValue: There is no arg with name :"
				+ name + " in structure (input/output/fault): " + method);
	}

	public void setArgValue(int index,Type value) {
		args[index]=value;
	}
	
}
