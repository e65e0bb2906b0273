/*
 * Function is the abstract base for a machine's transition functions, pairing a name with the
 * Input it consumes. The precondition and postcondition default to true and effect does nothing.
 * Subclasses supply the response, the states the function may start from, and the state it leads
 * to. Argument changes made through setArg or setInput call the evaluateArguments hook afterwards.
 */
package core;

import types.NullSXMValueException;
import types.Type;

import util.DefinitionNotFoundException;

public abstract class Function {
    String name;
    protected Input input;

    public Function(String s, Input i) {
        input = i;
        name = s;
    }

    public boolean preCondition() { return true; }
    public boolean postCondition() { return true; }

    public void effect() { }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public Input getInput() {
        return input;
    }

    public String getMethod() {
        return input.getMethod();
    }

    public String[] getArgs() {
        return input.getArgs();
    }

    public Type getArg(int index) {
        return input.getArg(index);
    }

    /**
     * Parses the string into the existing argument at index, then reruns evaluateArguments; a
     * NullSXMValueException ends the process.
     */
    public void setArg(int index, String value) throws DefinitionNotFoundException {
        try {
            input.setArg(index, value);
        } catch (NullSXMValueException e) {
            System.err.println("ERROR: Function input arguments could not be set...");
            e.printStackTrace();
            System.exit(-1);
        }
        evaluateArguments();
    }

    public void findArgsForPrecondition() throws DefinitionNotFoundException {
    }

    abstract public Output getResponse();
    abstract public State[] preStates();
    abstract public State postState(State st);

    /**
     * Compares states by reference rather than equals, and calls preStates anew on each loop step;
     * it returns false when preStates is empty.
     */
    public boolean admitted(State st) {
        for (int i=0; i<preStates().length; i++) {
            if (st == preStates()[i])
                return true;
        }
        return false;
    }

    public void evaluateArguments( ){};

    public void setInput(Input input){
        this.input=input;
        evaluateArguments();
    }

    public void setArgValue(int i, Type value){
        input.setArgValue(i,value);
    }
}
