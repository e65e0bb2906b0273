/*
 * Input is a structure of method name, typed arguments and argument names used as a machine input.
 * clone copies each argument through cloneMe and copies the names, so changing the copy's
 * arguments leaves the original unchanged.
 */
package core;

import types.NullSXMValueException;
import types.Type;

import util.DefinitionNotFoundException;

public class Input extends Structure {

    public Input(String method) {
        super(method);
    }

    public Input(String m, Type[] args, String[] argNames) {
        super(m,args,argNames);
    }

    public Input(Structure s) {
        super(s.method, s.args, s.argNames);
    }

    @Override
	public Input clone() {
    	Input input = new Input(method);
        input.args = new Type[args.length];
        input.argNames = new String[args.length];
    	for (int i=0; i<args.length; i++) {
	    	input.args[i] = args[i].cloneMe();
	    	input.argNames[i] = argNames[i];
    	}
        return input;
    }
    
    /**
     * An index at or past the argument count throws RuntimeException; a negative index fails on
     * the array access instead.
     */
    public void setArg(int i, String s) throws NullSXMValueException, DefinitionNotFoundException {
        if (i>=args.length)
            throw new RuntimeException("index is greater than the arguments length");
        args[i].parseType(s);
    }
}
