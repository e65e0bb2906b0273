/*
 * Output is a structure of method name, typed arguments and argument names produced by a machine
 * step. clone and toInput both copy each argument through cloneMe, so the result can be changed
 * freely; toInput keeps the method name unchanged.
 */
package core;

import types.Type;

public class Output extends Structure {

    public Output(String method) {
        super(method);
    }

    public Output(String m, Type[] args, String[] argNames) {
        super(m,args,argNames);
    }

    public Output(Structure s) {
        super(s.method, s.args, s.argNames);
    }

    @Override
	public Output clone() {
    	Output output = new Output(method);
        output.args = new Type[args.length];
        output.argNames = new String[args.length];
    	for (int i=0; i<args.length; i++) {
	    	output.args[i] = args[i].cloneMe();
	    	output.argNames[i] = argNames[i];
    	}
        return output;
    }
    
    public Input toInput() {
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
     * Joins the method and each argument text with underscores: depositOut with argument 10 gives
     * depositOut_10, and openOut with no arguments stays openOut.
     */
    @Override
    public String toString() {
        String s = "";
        s += getMethod();
        String[] args = getArgs();
        for (int i=0; i<args.length; i++) {
            s += "_";
            s += args[i];
        }
        return s;
    }



}
