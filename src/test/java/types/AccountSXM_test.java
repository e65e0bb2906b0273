package types;

import core.*;

;

public class AccountSXM_test extends AccountSXM_test_base {

//************ INLINE CODE from <memory><declaration> ************
    int balance;
//************ END OF INLINE CODE ********************************


    public String memoryString() {
        String memory ="";
//************ INLINE CODE from <memory><display> ********************
        memory += "balance = " + balance;
//************ END OF INLINE CODE ********************************
        return memory;
    }

    // Initial state and initial memory
    public void reset() {
        // The state is reset before the memory so the machine restarts in closed with a balance of
        // 0.
        setCurrentState(getInitialState());
//************ INLINE CODE from <memory><initial> ****************
        balance = 0;
//************ END OF INLINE CODE ********************************

    }

    // Processing Functions

    Function open = new Function_open() {

        public boolean preCondition() {
            // open has no precondition of its own; preStates limits it to the closed state.
            return true;        }

        public void effect() {
//*** INLINE CODE from <function name="open" ... ><effect> ***
            ;
//*** END OF INLINE CODE  ***
        }

        @Override
        public void findArgsForPrecondition() throws util.DefinitionNotFoundException  {
        }
    };
    {
        // Instance initializers run in textual order, so open is set before it is added; functions
        // are registered as open, deposit, close.
        functions.add(open);
    }

    Function deposit = new Function_deposit_amount() {
    // use amount  for access to the arguments

        public boolean preCondition() {
            return true;        }

        public void effect() {
//*** INLINE CODE from <function name="deposit" ... ><effect> ***
            balance += deposit.get_amount(); depositOut.amount = deposit.get_amount();
//*** END OF INLINE CODE  ***
        }

        @Override
        public void findArgsForPrecondition() throws util.DefinitionNotFoundException  {
//*** INLINE CODE from <inputgenerator function="deposit">***
            deposit.set_amount(10);
//*** END OF INLINE CODE  ***
        }
    };
    {
        functions.add(deposit);
    }

    Function close = new Function_close() {

        public boolean preCondition() {
            // close is accepted only at a balance of 0; after any deposit of 10 it yields
            // close_Error.
            return
//*** INLINE CODE from <function name="close" ... ><precondition> ***
            balance == 0;
//*** END OF INLINE CODE  ***
        }

        public void effect() {
//*** INLINE CODE from <function name="close" ... ><effect> ***
            ;
//*** END OF INLINE CODE  ***
        }

        @Override
        public void findArgsForPrecondition() throws util.DefinitionNotFoundException  {
        }
    };
    {
        functions.add(close);
    }
}
