/*
 * Checks machines passed as arguments, from generation through animation. A helper builds a fresh
 * folder holding definitions.xml and the compiled account and bank classes. One test runs the test
 * set generator and the JUnit transformer on the bank machine. Another animates it from stdin and
 * from a calls file that names an unknown definition. A last one clones an Input whose machine
 * argument is still empty.
 */
import core.Input;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import types.Sxm;
import types.Type;

import util.Various;

/**
 * Machines as arguments: the bank machine takes newsxm:bank1, a bank that holds newsxm:acc1. The
 * programs run where definitions.xml is, as the factories read it from the working directory.
 */
public class DefinitionsTest extends TestCase {

    /** A new folder with definitions.xml and the account and bank classes, generated and compiled. */
    private static File bank() throws Exception {
        File dir = Programs.folder("definitions");
        Files.copy(new File(Programs.DATA, "bank/definitions.xml").toPath(), new File(dir, "definitions.xml").toPath());
        for (String spec : new String[]{"Account.xml", "bank/Bank.xml"}) {
            // Each spec is generated without -path, so the .java files land in dir, the run's
            // working folder.
            Programs generator = Programs.run(dir, Programs.CLASSPATH, "", "ui.SXMBaseGenerator", Programs.DATA + "/" + spec);
            assertEquals(generator.err, 0, generator.status);
        }
        // Compiling into dir itself lets the later runs find types.BankSXM once dir is appended to
        // the class path.
        Programs.compile(dir, dir, Programs.CLASSPATH);
        return dir;
    }

    public void testReferencedDefinitionsReachTheTestSetAndTheJUnitHelpers() throws Exception {
        File dir = bank();
        String cp = Programs.CLASSPATH + File.pathSeparator + dir;

        Programs testGen = Programs.run(dir, cp, "", "ui.SXMTestGen", "-k", "0",
                "-sets", Programs.DATA + "/bank/Bank_sets.xml", "-o", "tests.xml", "types.BankSXM");
        assertEquals(testGen.err, 0, testGen.status);
        String tests = Various.readFile(new File(dir, "tests.xml")).replace("\r", "");
        // Only the text before </definitions> is searched, so a defsxm name met elsewhere in the
        // test set cannot satisfy the checks.
        String definitions = tests.substring(0, tests.indexOf("</definitions>"));
        assertTrue(tests, definitions.contains("<defsxm name=\"bank1\" sxm=\"BankSXM\">"));
        assertTrue(tests, definitions.contains("<defsxm name=\"acc1\" sxm=\"AccountSXM\">"));

        Programs junit = Programs.run(dir, cp, "", "ui.JUnitTestTransformer", "-c", "Bank", "tests.xml");
        assertEquals(junit.err, 0, junit.status);
        String test = Various.readFile(new File(dir, "BankTest.java"));
        // The generated test builds each definition in a helper method: bank1() adds acc1(), and
        // acc1() replays open and deposit(10) first.
        assertTrue(test, test.contains("assertEquals(\"addOut_1\", obj.add(bank1()));"));
        assertTrue(test, test.contains("private Bank bank1() {\n        Bank bank1 = new Bank();\n"
                + "        try {\n            bank1.add(acc1());\n"));
        assertTrue(test, test.contains("            acc1.open();\n            acc1.deposit(10);\n"));
    }

    public void testUnknownDefinitionIsReportedAndItsCallSkipped() throws Exception {
        File dir = bank();
        String cp = Programs.CLASSPATH + File.pathSeparator + dir;

        // The first add names an undefined machine and is skipped. The second add therefore makes
        // acc1 the bank's first member and answers addOut_1, never addOut_2.
        Programs typed = Programs.run(dir, cp, "add(newsxm:nobody)\nadd(newsxm:acc1)\n.q.\n", "ui.AnimatorFSM", "-s", "types.BankSXM");
        assertTrue(typed.err, typed.err.contains("No definition (defsxm:) for newsxm:nobody"));
        assertTrue(typed.out, typed.out.contains("Output : addOut_1"));
        assertFalse(typed.out, typed.out.contains("addOut_2"));

        Various.writeToFile(new File(dir, "calls.xml").getPath(), "<calls>"
                + "<call><input name=\"add\"><member type=\"sxm\">newsxm:nobody</member></input></call>"
                + "<call><input name=\"add\"><member type=\"sxm\">newsxm:acc1</member></input></call></calls>");
        Programs calls = Programs.run(dir, cp, "", "ui.AnimatorFSM", "-s", "-i", "calls.xml", "-o", "out.xml", "types.BankSXM");
        assertEquals(calls.err, 0, calls.status);
        String out = Various.readFile(new File(dir, "out.xml")).replace("\r", "");
        // Splitting on "<output " gives one piece more than there are outputs, so a count of one
        // means only the call with newsxm:acc1 produced an output.
        assertEquals(out, 1, out.split("<output ").length - 1);
        assertTrue(out, out.contains("newsxm:acc1</member>\n    </input>\n    <output name=\"addOut\">\n"
                + "      <members type=\"xs:int\">1</members>"));
    }

    public void testInputWithAMachineNotYetSetIsCopied() {
        // A generated function's input holds an empty machine until its arguments are chosen.
        Input add = new Input("add", new Type[]{new Sxm()}, new String[]{"member"});
        // clone must cope with an Sxm argument that holds no value yet, and the copy's first
        // argument is expected to hold null.
        assertNull(add.clone().args(0).getValue());
    }
}
