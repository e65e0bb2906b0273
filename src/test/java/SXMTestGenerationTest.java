import java.io.File;

import junit.framework.TestCase;

import galrevo.SXMTestGeneration;

import util.DefinitionNotFoundException;
import util.Various;

/**
 * Generates tests for the account machine and compares the file byte for byte against a stored
 * reference.
 */
public class SXMTestGenerationTest extends TestCase {

    public void test1() {

        String setsFileName = "tmp/Account_sets.xml";
        String testsxmlFileName = "tmp/Account_tests.xml";
        String cmptestsxmlFileName = "tmp/Account_tests_cmp.xml";
        // With k of 1, sequences are one function long; changing it changes the generated file and
        // breaks the comparison.
        int k = 1;
        String classfile = "types.AccountSXM_test";

        try {
            // A DefinitionNotFoundException is only printed, so the comparison then runs against
            // whatever file is already present.
            new SXMTestGeneration().generateTests(k, setsFileName, testsxmlFileName, classfile);
        } catch (DefinitionNotFoundException e) {
            e.printStackTrace();
        }

        String newTests = Various.readFile(new File(testsxmlFileName));
        String cmpTests = Various.readFile(new File(cmptestsxmlFileName));
        assertEquals(cmpTests, newTests);
    }

}
