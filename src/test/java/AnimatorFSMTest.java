/*
 * Runs ui.AnimatorFSM in a separate JVM through Programs.run and checks what it prints or writes.
 * Two runs type lines on stdin. The others pass a calls file with -i and read the out.xml that -o
 * writes into the run's own folder. One run checks that a file with no <call> elements ends the
 * program with a nonzero status.
 */
import java.io.File;

import junit.framework.TestCase;

import util.Various;

/**
 * Runs ui.AnimatorFSM on the account machine as a user does: typing on stdin, or from a file of
 * calls.
 */
public class AnimatorFSMTest extends TestCase {

    public void testInteractive() throws Exception {
        // The typed script mixes valid and bad lines. withdraw is not an input of the machine, and
        // deposit without an argument lacks its one argument, so both go to stderr while the run
        // continues. After deposit(10) the balance is 10, so close's precondition balance == 0
        // fails and close_Error is printed.
        Programs run = Programs.run(Programs.folder("animator"), Programs.CLASSPATH,
                ".i.\n  ( )\nopen\ndeposit(10)\nwithdraw(5)\ndeposit\nclose\n.q.\n",
                "ui.AnimatorFSM", "-s", "types.AccountSXM_test");

        assertEquals(run.err, 0, run.status);
        assertTrue(run.out, run.out.contains("\tdeposit(xs:int)"));
        assertTrue(run.out, run.out.contains("Output : openOut"));
        assertTrue(run.out, run.out.contains("Output : depositOut_10"));
        assertTrue(run.out, run.out.contains("STATE  : opened\nMEMORY : balance = 10"));
        assertTrue(run.err, run.err.contains("withdraw does not belong to the inputs"));
        assertTrue(run.err, run.err.contains("Input deposit requires 1 arguments"));
        assertTrue(run.out, run.out.contains("Output : close_Error"));
    }

    public void testCallsFile() throws Exception {
        File dir = Programs.folder("animator");
        Programs run = Programs.run(dir, Programs.CLASSPATH, "", "ui.AnimatorFSM", "-s",
                "-i", Programs.DATA + "/Account_calls.xml", "-o", "out.xml", "types.AccountSXM_test");

        assertEquals(run.err, 0, run.status);
        // The second call's argument has no type attribute: the machine gives it.
        String out = Various.readFile(new File(dir, "out.xml")).replace("\r", "");
        assertTrue(out, out.contains("<output name=\"openOut\" />"));
        assertTrue(out, out.contains("<output name=\"depositOut\">\n      <amount type=\"xs:int\">10</amount>"));
        assertTrue(out, out.contains("<output name=\"close_Error\" />"));
        assertTrue(out, out.contains("<amount type=\"xs:int\">5</amount>\n    </output>"));
    }

    public void testFileWithoutCallsIsReported() throws Exception {
        File dir = Programs.folder("animator");
        Various.writeToFile(new File(dir, "none.xml").getPath(), "<calls/>");
        Programs run = Programs.run(dir, Programs.CLASSPATH, "", "ui.AnimatorFSM", "-i", "none.xml", "types.AccountSXM_test");

        assertTrue(run.status != 0);
        assertTrue(run.err, run.err.contains("No <call> elements in the XML file."));
    }

    public void testTerminationOnError() throws Exception {
        File dir = Programs.folder("animator");
        Programs run = Programs.run(dir, Programs.CLASSPATH, "", "ui.AnimatorFSM", "-st",
                "-i", Programs.DATA + "/Account_calls.xml", "-o", "out.xml", "types.AccountSXM_test");

        assertFalse(run.err, run.err.contains("Exception"));
        String out = Various.readFile(new File(dir, "out.xml"));
        assertTrue(out, out.contains("<output name=\"depositOut\">"));
        assertFalse(out, out.contains("close_Error"));
        // No element starting with <output may follow the close input: with -st the run stops at
        // close instead of writing close_Error.
        assertEquals(out, -1, out.indexOf("<output", out.indexOf("<input name=\"close\"")));
    }
}
