/*
 * Defines the account machine's states, its three processing functions, and typed wrappers around
 * their inputs and outputs, leaving preconditions, effects and memory to a subclass. Each
 * Function_ class fixes a function's name, input signature, allowed prestates and poststate. The
 * public open, close and deposit methods build an Input, run it through animateStep with
 * CONTINUE_ON_ERROR and wrap the result. The inner input and output classes move argument values
 * between Type objects such as Int and plain Integer fields.
 */
package types;

import core.*;
import types.*;

public abstract class AccountSXM_test_base extends SXM {
    // this file was generated with the following specification
    public String getSpecification() {
       return "tmp/Account.xml";
    }

    // create the associated Sxm object
    {
        Sxm sxm = new Sxm(this);
    }
    
    
    // STATES
    State closed = new State("closed");
    State opened = new State("opened");
    {
        // The machine starts closed, and open is the only function whose prestates include closed.
        setInitialState(closed);
    }
    //   
    //  PROCESSING FUNCTIONS (ABSTRACT CLASSES) 
    //   
    
    protected abstract class Function_open extends Function {
        public Function_open() {
            super("open", new Input("open", new Type[]{}, new String[]{}));
        }
        
    
        protected Output_openOut openOut = new Output_openOut();
        public Output getResponse() { 
            // A new Output is built on every call from the openOut holder, which has no fields.
            return openOut.createOutput();
        }
    
        public State[] preStates() {
            State[] p = { closed };
            return p;
        }
    
        public State postState(State preState) {
            // Only closed maps to a poststate, matching preStates; any other state throws.
            if (preState == closed) return opened;
            else throw new RuntimeException("Function 'open'. No applicable postState!!");
        }
    }
    
    protected abstract class Function_deposit_amount extends Function {
        public Function_deposit_amount() {
            // The one argument is an Int named amount; index 0 in getArg and setArgValue refers to
            // it.
            super("deposit", new Input("deposit", new Type[]{new Int()}, new String[]{"amount"}));
        }
    
        /**
         * The input object is bound to this function so set_amount can write the argument back
         * through setArgValue.
         */
        protected Input_deposit deposit = new Input_deposit(this);

        public void evaluateArguments() {
            // Copies argument 0 into the typed input so effects can read it through get_amount;
            // the cast fails if that argument is not an Int.
            deposit.amount = ((Int) getArg(0)).getValue();
        }
    
    
        protected Output_depositOut depositOut = new Output_depositOut();
        public Output getResponse() { 
            // depositOut.amount holds whatever the subclass's effect stored last; for deposit(10)
            // the Output is depositOut with amount 10.
            return depositOut.createOutput();
        }
    
        public State[] preStates() {
            State[] p = { opened };
            return p;
        }
    
        public State postState(State preState) {
            // deposit leaves the machine in opened, so any number of deposits can follow open.
            if (preState == opened) return opened;
            else throw new RuntimeException("Function 'deposit'. No applicable postState!!");
        }
    }
    
    protected abstract class Function_close extends Function {
        public Function_close() {
            super("close", new Input("close", new Type[]{}, new String[]{}));
        }
        
    
        protected Output_closeOut closeOut = new Output_closeOut();
        public Output getResponse() { 
            return closeOut.createOutput();
        }
    
        public State[] preStates() {
            State[] p = { opened };
            return p;
        }
    
        public State postState(State preState) {
            // close returns to closed, from which only open can run again.
            if (preState == opened) return closed;
            else throw new RuntimeException("Function 'close'. No applicable postState!!");
        }
    }
    //   
    //  PUBLIC METHODS for Interaction 
    //   
    
    public Output_depositOut deposit(java.lang.Integer amount) {
        // Builds the same kind of Input the animator uses, with amount wrapped in an Int, and
        // hands it to animateStep with CONTINUE_ON_ERROR.
        Input input = new Input("deposit", new Type[]{new Int(amount)}, new String[]{"amount"});
        Output output = null;
        try {
            output = animateStep(input, SXM.CONTINUE_ON_ERROR);
        } catch (Exception e) {
            System.err.println("animation of input deposit("+amount+") failed!");
            e.printStackTrace();
            // Any exception from the step prints its trace and then ends the whole JVM with status
            // -1, not just this call.
            System.exit(-1);
        }
        // A Fault is not returned but thrown as a RuntimeException naming the output and the
        // input.
        if (output instanceof Fault)
        throw new RuntimeException("\n*** Fault:" + output + " on input: " + input +
        		"\n*** Probably an error in the specification.  \n"+
        		"*** Either the precondition or the effect of a function\n"+
        		"*** produced a Fault instead of an Output during an interaction.");
        // The wrapper reads amount back from the step's Output, which must carry an Int named
        // amount.
        return new Output_depositOut(output);
    }
    
    public Output_closeOut close() {
        Input input = new Input("close", new Type[]{}, new String[]{});
        Output output = null;
        try {
            output = animateStep(input, SXM.CONTINUE_ON_ERROR);
        } catch (Exception e) {
            System.err.println("animation of input close() failed!");
            e.printStackTrace();
            System.exit(-1);
        }
        if (output instanceof Fault)
        throw new RuntimeException("\n*** Fault:" + output + " on input: " + input +
        		"\n*** Probably an error in the specification.  \n"+
        		"*** Either the precondition or the effect of a function\n"+
        		"*** produced a Fault instead of an Output during an interaction.");
        // closeOut has no fields, so the wrapper keeps nothing from the Output.
        return new Output_closeOut(output);
    }
    
    public Output_openOut open() {
        Input input = new Input("open", new Type[]{}, new String[]{});
        Output output = null;
        try {
            output = animateStep(input, SXM.CONTINUE_ON_ERROR);
        } catch (Exception e) {
            System.err.println("animation of input open() failed!");
            e.printStackTrace();
            System.exit(-1);
        }
        if (output instanceof Fault)
        throw new RuntimeException("\n*** Fault:" + output + " on input: " + input +
        		"\n*** Probably an error in the specification.  \n"+
        		"*** Either the precondition or the effect of a function\n"+
        		"*** produced a Fault instead of an Output during an interaction.");
        return new Output_openOut(output);
    }
    //   
    //  INNER CLASSES FOR INPUTS 
    //   
    protected class Input_deposit{
    
    // inputs have private access to their atributes 
    // set_ and get_ methods are used for access.
    
        protected Function function;
        public Input_deposit(Function f) {
            function = f;
        }
        private java.lang.Integer amount;

        public void set_amount(java.lang.Integer arg) throws util.DefinitionNotFoundException {
        //    the following assignment is not necessary
        //    since evaluatearguments is called at the end
        //    of setArg which causes input attributes to be set.
        //    this.amount = arg;
              function.setArgValue(0, new Int(arg));
              // setArgValue runs first, so if it throws, the stored amount keeps its old value.
              this.amount = arg;
        }
    
        public java.lang.Integer get_amount() {
             return amount;
        }
    }
    protected class Input_close{
    
    // inputs have private access to their atributes 
    // set_ and get_ methods are used for access.
    
        protected Function function;
        public Input_close(Function f) {
            function = f;
        }
    }
    protected class Input_open{
    
    // inputs have private access to their atributes 
    // set_ and get_ methods are used for access.
    
        protected Function function;
        public Input_open(Function f) {
            function = f;
        }
    }
    //   
    //  INNER CLASSES FOR OUTPUTS 
    //   
    protected class Output_openOut{
        protected Output_openOut() {}
        protected Output_openOut(Output output) {
        }
        protected Output createOutput() {
            return new Output("openOut", 
                new Type[]{}, 
                new String[]{});
            }
    }
    protected class Output_depositOut{
        protected java.lang.Integer amount;
        protected Output_depositOut() {}
        protected Output_depositOut(Output output) {
            // Fails with a cast error if the Output's amount value is not an Int.
            amount=((Int) output.getValue("amount")).getValue();
        }
        protected Output createOutput() {
            return new Output("depositOut", 
                new Type[]{new Int(amount)}, 
                new String[]{"amount"});
            }
    }
    protected class Output_closeOut{
        protected Output_closeOut() {}
        protected Output_closeOut(Output output) {
        }
        protected Output createOutput() {
            return new Output("closeOut", 
                new Type[]{}, 
                new String[]{});
            }
    }
}

