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

    public void testReferencedDefinitionsReachTheTestSetAndTheJUnitHelpers() throws Exception {
        File dir = Programs.folder("definitions");
        Files.copy(new File(Programs.DATA, "bank/definitions.xml").toPath(), new File(dir, "definitions.xml").toPath());
        String cp = Programs.CLASSPATH + File.pathSeparator + dir;
        for (String spec : new String[]{"Account.xml", "bank/Bank.xml"}) {
            Programs generator = Programs.run(dir, Programs.CLASSPATH, "", "ui.SXMBaseGenerator", Programs.DATA + "/" + spec);
            assertEquals(generator.err, 0, generator.status);
        }
        Programs.compile(dir, dir, Programs.CLASSPATH);

        Programs testGen = Programs.run(dir, cp, "", "ui.SXMTestGen", "-k", "0",
                "-sets", Programs.DATA + "/bank/Bank_sets.xml", "-o", "tests.xml", "types.BankSXM");
        assertEquals(testGen.err, 0, testGen.status);
        String tests = Various.readFile(new File(dir, "tests.xml")).replace("\r", "");
        String definitions = tests.substring(0, tests.indexOf("</definitions>"));
        assertTrue(tests, definitions.contains("<defsxm name=\"bank1\" sxm=\"BankSXM\">"));
        assertTrue(tests, definitions.contains("<defsxm name=\"acc1\" sxm=\"AccountSXM\">"));

        Programs junit = Programs.run(dir, cp, "", "ui.JUnitTestTransformer", "-c", "Bank", "tests.xml");
        assertEquals(junit.err, 0, junit.status);
        String test = Various.readFile(new File(dir, "BankTest.java"));
        assertTrue(test, test.contains("assertEquals(\"addOut_1\", obj.add(bank1()));"));
        assertTrue(test, test.contains("private Bank bank1() {\n        Bank bank1 = new Bank();\n"
                + "        try {\n            bank1.add(acc1());\n"));
        assertTrue(test, test.contains("            acc1.open();\n            acc1.deposit(10);\n"));
    }

    public void testInputWithAMachineNotYetSetIsCopied() {
        // A generated function's input holds an empty machine until its arguments are chosen.
        Input add = new Input("add", new Type[]{new Sxm()}, new String[]{"member"});
        assertNull(add.clone().args(0).getValue());
    }
}
