import java.io.File;

import junit.framework.TestCase;

import galrevo.SXMTestGeneration;

import util.Various;

/**
 * Generates tests for the account machine and compares the file byte for byte against a stored
 * reference; computes the state cover of a machine with a dead end and a state nothing reaches.
 */
public class SXMTestGenerationTest extends TestCase {

    public void test1() throws Exception {

        String setsFileName = "tmp/Account_sets.xml";
        String testsxmlFileName = "tmp/Account_tests.xml";
        String cmptestsxmlFileName = "tmp/Account_tests_cmp.xml";
        // With k of 1, sequences are one function long; changing it changes the generated file and
        // breaks the comparison.
        int k = 1;
        String classfile = "types.AccountSXM_test";

        // The file of an earlier run goes first, so that only what this run writes is compared.
        new File(testsxmlFileName).delete();
        new SXMTestGeneration().generateTests(k, setsFileName, testsxmlFileName, classfile);

        String newTests = Various.readFile(new File(testsxmlFileName));
        String cmpTests = Various.readFile(new File(cmptestsxmlFileName));
        assertEquals(cmpTests, newTests);
    }

    public void testStateCoverIsComputedOverEveryBranch() throws Exception {
        File dir = Programs.folder("statecover");
        Programs generator = Programs.run(dir, Programs.CLASSPATH, "", "ui.SXMBaseGenerator", "-m",
                Programs.DATA + "/Paths.xml");
        assertEquals(generator.err, 0, generator.status);
        Programs.compile(dir, dir, Programs.CLASSPATH);

        // No sets file: the state cover is computed. The end is reached past the dead end; lost,
        // which nothing reaches, is left out and reported.
        Programs testGen = Programs.run(dir, Programs.CLASSPATH + File.pathSeparator + dir, "",
                "ui.SXMTestGen", "-k", "0", "types.PathsSXM");
        assertTrue(testGen.out, testGen.out.contains("STATE COVER : [<>, <a>, <b>, <b,c>]\n"));
        assertTrue(testGen.err, testGen.err.contains("State cover is not complete!"));
    }

}
