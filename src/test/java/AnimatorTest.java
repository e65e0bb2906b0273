/*
 * Tests drive Animator over AccountSXM_test, first with Input objects and then with XML text,
 * checking the printed outputs. The machine keeps its state between calls within a test, so each
 * expectation depends on the calls before it. If animate throws, the exception is only printed,
 * and the following assertion then fails or hits a null output.
 */
import api.Animator;

import core.Input;
import core.InputNotFound;
import core.NonDeterministicChoice;
import core.Output;
import core.SXM;

import junit.framework.TestCase;

import types.AccountSXM_test;
import types.Int;
import types.Type;

public class AnimatorTest extends TestCase {
    /**
     * The expected XML uses CRLF between element lines and a bare LF after the last one.
     */
    private static final String NL = "\r\n";
    private static final String nl = "\n";

    public void testInput() {
        SXM sxm = new AccountSXM_test();
        Animator animator = new Animator(sxm);

        animator.reset();
        
        Output output = null;
        try {
            output = animator.animate(new Input("open"));
        } catch (InputNotFound e) {
            e.printStackTrace();
        } catch (NonDeterministicChoice e) {
            e.printStackTrace();
        }

        assertEquals("openOut", output.toString());

        try {
            Input input = new Input("deposit", new Type[]{new Int(10)}, new String[]{"amount"});
            output = animator.animate(input);
        } catch (InputNotFound e) {
            e.printStackTrace();
        } catch (NonDeterministicChoice e) {
            e.printStackTrace();
        }

        assertEquals("depositOut_10", output.toString());

        try {
            output = animator.animate(new Input("close"));
        } catch (InputNotFound e) {
            e.printStackTrace();
        } catch (NonDeterministicChoice e) {
            e.printStackTrace();
        }

        // After open and deposit, close is not handled in that state, so Animator answers with the
        // Fault close_Error.
        assertEquals("close_Error", output.toString());

        // After reset, open is accepted again, showing the state from the earlier calls is gone.
        animator.reset();
        
        output = null;
        try {
            output = animator.animate(new Input("open"));
        } catch (InputNotFound e) {
            e.printStackTrace();
        } catch (NonDeterministicChoice e) {
            e.printStackTrace();
        }

        assertEquals("openOut", output.toString());
    }

    public void testXMLString() {
        SXM sxm = new AccountSXM_test();
        Animator animator = new Animator(sxm);

        animator.reset();

        String inputString = "<input name=\"open\"/>";
        String output = null;
        try {
            output = animator.animate(inputString);
        } catch (InputNotFound e) {
            e.printStackTrace();
        } catch (NonDeterministicChoice e) {
            e.printStackTrace();
        }

        assertEquals("<output name=\"openOut\" />"+nl, output.toString());

        // The amount child becomes the argument, and the output echoes it with type xs:int.
        inputString = "<input name=\"deposit\"><amount>10</amount></input>";
        try {
            output = animator.animate(inputString);
        } catch (InputNotFound e) {
            e.printStackTrace();
        } catch (NonDeterministicChoice e) {
            e.printStackTrace();
        }

        String expected = "<output name=\"depositOut\">"+NL+"  <amount type=\"xs:int\">10</amount>"+NL+"</output>"+nl;
        assertEquals(expected, output.toString());
    }
}
