/*
 * Runs ui.SXMBaseGenerator in a separate JVM three ways. On the account specification, its output
 * is checked byte for byte against the checked-in classes. On faulty specifications, the test
 * checks the message and that nothing was generated. With -m on a machine without memory, it
 * checks that what is written compiles.
 */
import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import util.Various;

/**
 * Runs ui.SXMBaseGenerator as a user does, in a folder of its own.
 */
public class SXMBaseGeneratorTest extends TestCase {

    public void testGeneratesTheAccountClassesIntoTheCurrentFolder() throws Exception {
        File dir = Programs.folder("generator");
        // The spec is copied to tmp/Account.xml and passed by that relative path because the
        // checked-in base class returns "tmp/Account.xml" from getSpecification, and the files
        // must match exactly.
        new File(dir, "tmp").mkdir();
        Files.copy(new File(Programs.DATA, "Account.xml").toPath(), new File(dir, "tmp/Account.xml").toPath());

        // No -path: the files go into the current folder.
        Programs run = Programs.run(dir, Programs.CLASSPATH, "", "ui.SXMBaseGenerator",
                "-func", "AccountSXM_test", "-base", "AccountSXM_test_base", "tmp/Account.xml");

        assertEquals(run.err, 0, run.status);
        for (String name : new String[]{"AccountSXM_test.java", "AccountSXM_test_base.java"}) {
            // The expected file is read relative to this test's working folder, not dir.
            assertEquals(name, Various.readFile(new File("src/test/java/types", name)),
                    Various.readFile(new File(dir, name)));
        }
    }

    public void testSpecificationErrorEndsTheRun() throws Exception {
        File dir = Programs.folder("generator");
        // Moving close's source state to an undeclared state must be caught before any class is
        // written.
        String spec = Various.readFile(new File(Programs.DATA, "Account.xml"))
                .replace("<transition from=\"opened\" function=\"close\"", "<transition from=\"nowhere\" function=\"close\"");
        Various.writeToFile(new File(dir, "Bad.xml").getPath(), spec);

        Programs run = Programs.run(dir, Programs.CLASSPATH, "", "ui.SXMBaseGenerator", "Bad.xml");

        assertTrue(run.status != 0);
        assertTrue(run.err, run.err.contains("State : 'nowhere' in transition 'nowhere, close, closed'"));
        assertFalse(new File(dir, "AccountSXM.java").exists());

        // Without option -m a specification needs a <memory>.
        run = Programs.run(dir, Programs.CLASSPATH, "", "ui.SXMBaseGenerator", Programs.DATA + "/Paths.xml");

        assertTrue(run.status != 0);
        assertTrue(run.err, run.err.contains("No <memory> tag."));
        // The missing <memory> must be reported as a message, with no stack trace on stderr.
        assertFalse(run.err, run.err.contains("Exception"));
    }

    public void testMachineWithoutMemoryAndInputsWithoutOutputCompiles() throws Exception {
        File dir = Programs.folder("generator");
        // Option -m: Paths.xml has no <memory>; its input d has only a fault, and e no function.
        Programs run = Programs.run(dir, Programs.CLASSPATH, "", "ui.SXMBaseGenerator", "-m", Programs.DATA + "/Paths.xml");

        assertEquals(run.err, 0, run.status);
        Programs.compile(dir, dir, Programs.CLASSPATH);
    }
}
