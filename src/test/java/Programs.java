import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * Test helper: starts one of the toolkit's programs in a JVM of its own, in a folder of its own,
 * as a user does, and compiles what the generator writes.
 */
class Programs {
    /** The tests' data folder, tmp/. */
    static final String DATA = new File("tmp").getAbsolutePath();
    /** The toolkit and its libraries, as the tests run with them. */
    static final String CLASSPATH = System.getProperty("java.class.path");

    int status;
    String out;
    String err;

    /** A new empty folder under target/. */
    static File folder(String name) throws IOException {
        // Each call makes a uniquely named folder, so tests never see each other's files. The path
        // is absolute because it is also used as a working directory and on classpaths.
        return Files.createTempDirectory(new File("target").toPath(), name).toFile().getAbsoluteFile();
    }

    /** Runs a class's main in dir, with stdin as its standard input. */
    static Programs run(File dir, String classpath, String stdin, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classpath));
        command.addAll(Arrays.asList(args));
        // The capture files go in the parent folder so they do not mix with what the program
        // writes into dir.
        File out = File.createTempFile("out", ".txt", dir.getParentFile());
        File err = File.createTempFile("err", ".txt", dir.getParentFile());
        // Output goes to files, not pipes, so the child cannot block on a full pipe while the test
        // is still writing stdin or waiting.
        Process process = new ProcessBuilder(command).directory(dir)
                .redirectOutput(out).redirectError(err).start();
        process.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
        // Closing stdin gives the child end of input. Without it, a program that reads stdin would
        // wait until the timeout.
        process.getOutputStream().close();
        // With a timeout, a hung program fails the test instead of blocking the build.
        TestCase.assertTrue("still running: " + command, process.waitFor(120, TimeUnit.SECONDS));
        Programs run = new Programs();
        run.status = process.exitValue();
        run.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        run.err = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
        return run;
    }

    /** Compiles every .java file in sources into classes. */
    static void compile(File sources, File classes, String classpath) {
        List<String> args = new ArrayList<String>(Arrays.asList("-cp", classpath, "-d", classes.getPath()));
        for (File file : sources.listFiles()) {
            if (file.getName().endsWith(".java"))
                args.add(file.getPath());
        }
        // With null streams the compiler uses the standard streams; 0 means every file compiled.
        TestCase.assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                args.toArray(new String[0])));
    }

    interface Code {
        void run() throws Exception;
    }

    /** What the code prints on System.out, with its lines ended by \n. */
    static String printed(Code code) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on so nothing is left in the buffer when System.out is restored.
        System.setOut(new PrintStream(bytes, true));
        try {
            code.run();
        } finally {
            // This is restored in finally, so a failing assertion inside code does not leave
            // System.out captured.
            System.setOut(out);
        }
        // Removing \r lets expected strings use \n on every platform.
        return bytes.toString().replace("\r", "");
    }
}
