/*
 * Calls ui.JUnitTestTransformer.main in this JVM, with -path sending AccountTest.java into a fresh
 * folder, and checks the class it writes.
 */
import java.io.File;

import junit.framework.TestCase;

import ui.JUnitTestTransformer;

import util.Various;

/**
 * Turns the account machine's reference test set into a JUnit class with ui.JUnitTestTransformer.
 */
public class JUnitTestTransformerTest extends TestCase {

    public void testWritesOneMethodPerSequence() throws Exception {
        File dir = Programs.folder("junit");
        JUnitTestTransformer.main(new String[]{"-c", "Account", "-path", dir.getPath(),
                Programs.DATA + "/Account_tests_cmp.xml"});

        String test = Various.readFile(new File(dir, "AccountTest.java"));
        assertTrue(test, test.contains("public class AccountTest extends TestCase {"));
        // Each sequence of the set becomes one method whose name starts with test_k1_. Splitting
        // on that prefix yields one more piece than there are methods, so this expects 8 methods.
        assertEquals(test, 8, test.split("public void test_k1_").length - 1);
        // Each method starts from a new Account and asserts every call's output in order.
        // depositOut_10 is the output name with the argument 10 appended.
        assertTrue(test, test.contains("public void test_k1_4_open_deposit_open() {\n"
                + "        Account obj = new Account();\n"
                + "        assertEquals(\"openOut\", obj.open());\n"
                + "        assertEquals(\"depositOut_10\", obj.deposit(10));\n"
                + "        assertEquals(\"open_Error\", obj.open());\n"
                + "    }"));
        assertTrue(test, test.contains("assertEquals(\"close_Error\", obj.close());"));
    }
}
