import core.Input;
import core.SXM;

import galrevo.ScreenTestCaseGenerator;
import galrevo.SetsReader;
import galrevo.TestCaseGenerator;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import types.AccountSXM_test;
import types.Int;
import types.Type;

/**
 * Generates the account machine's tests from code, and animates it with lists of inputs.
 */
public class TestCaseGeneratorTest extends TestCase {
    // One machine for the whole class: every State built counts in the state cover check.
    private static final SXM sxm = new AccountSXM_test();

    public void testScreenGeneratorPrintsEachCase() throws Exception {
        // The sets are read into the shared machine before the generator is given it.
        new SetsReader().readSets(Programs.DATA + "/Account_sets.xml", sxm);
        TestCaseGenerator generator = new TestCaseGenerator();
        generator.setAutomaton(sxm);
        generator.setConcreteTestCaseGenerator(new ScreenTestCaseGenerator());

        // A k of 1 is used, matching the stored reference test set.
        String out = Programs.printed(() -> generator.generateTestSet(1));

        assertTrue(out, out.contains("#1\tdeposit\ndeposit(10)\t -> \tdeposit_Error\n"));
        assertTrue(out, out.contains("#4\topen_deposit_open\nopen()\t -> \topenOut\ndeposit(10)\t -> \tdepositOut_10\n"
                + "open()\t -> \topen_Error\n"));
        // <open,deposit,close,open> is realized as <open,deposit>, a prefix of #4, and is dropped.
        assertTrue(out, out.contains("#8\topen_close_open_open\n"));
        // Only eight cases remain after the dropped prefix, so no #9 may appear.
        assertFalse(out, out.contains("#9\t"));
    }

    public void testAnimateStopsOnErrorOnlyWhenAsked() throws Exception {
        // Int(10) gives deposit its argument up front, so no input generator is needed.
        Input deposit = new Input("deposit", new Type[]{new Int(10)}, new String[]{"amount"});
        List<Input> inputs = Arrays.asList(new Input("open"), deposit, new Input("close"), new Input("open"));

        // close fails because the balance is 10 after the deposit; continuing still returns true.
        assertTrue(sxm.animate(inputs, SXM.CONTINUE_ON_ERROR));
        // Terminating returns false at the failed close, and the final open is never animated.
        String out = Programs.printed(() -> assertFalse(sxm.animate(inputs, SXM.TERMINATE_ON_ERROR)));
        assertTrue(out, out.endsWith("INPUT : close()\nTERMINATED\n"));
    }
}
