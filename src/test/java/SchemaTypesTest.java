/*
 * Each step runs in its own JVM and builds on the last. The generated package compiles into
 * schema, the shop classes compile against it, and the animator needs both on its class path. The
 * two smaller tests use Programs.printed to capture what TypeAdapterGenerator and testJAXB print
 * in this JVM.
 */
import core.TypeAdapterGenerator;

import java.io.File;

import junit.framework.TestCase;

import util.Various;
import util.testJAXB;

/**
 * Schema types, as a user takes them in: xjc makes the JAXB classes of tmp/Cart.xsd, the generator
 * writes and compiles the Cart adapter with the shop machine, and the animator reads and writes
 * carts as XML.
 */
public class SchemaTypesTest extends TestCase {

    public void testShopAnimatesCartsFromAFile() throws Exception {
        File dir = Programs.folder("schema");
        File schema = new File(dir, "schema");
        File shop = new File(dir, "shop");
        schema.mkdir();
        shop.mkdir();
        // cp adds the compiled schema classes; shop is appended later, once its classes exist.
        String cp = Programs.CLASSPATH + File.pathSeparator + schema;

        Programs xjc = Programs.run(dir, Programs.CLASSPATH, "", "com.sun.tools.xjc.XJCFacade",
                "-p", "generated", "-d", "schema", Programs.DATA + "/Cart.xsd");
        assertEquals(xjc.err, 0, xjc.status);
        // xjc was given -p generated, so its sources sit in schema/generated while the classes go
        // to schema's root, matching package generated.
        Programs.compile(new File(schema, "generated"), schema, Programs.CLASSPATH);

        Programs generator = Programs.run(dir, cp + File.pathSeparator + shop, "", "ui.SXMBaseGenerator",
                "-path", "shop", "-jarpath", cp, Programs.DATA + "/Shop.xml");
        assertEquals(generator.err, 0, generator.status);
        Programs.compile(shop, shop, cp);

        Programs animator = Programs.run(dir, cp + File.pathSeparator + shop, "", "ui.AnimatorFSM", "-s",
                "-i", Programs.DATA + "/Shop_calls.xml", "-o", "out.xml", "types.ShopSXM");
        assertEquals(animator.err, 0, animator.status);
        String out = Various.readFile(new File(dir, "out.xml")).replace("\r", "");
        // The cart from the calls file comes back as XML with a type attribute of Cart, its items
        // in order.
        assertTrue(out, out.contains("<output name=\"orderOut\">\n      <cart type=\"Cart\">\n"
                + "        <item>pen</item>\n        <item>ink</item>\n      </cart>\n    </output>"));
    }

    public void testAdapterGeneratorPrintsTheCartAdapter() throws Exception {
        String out = Programs.printed(() -> TypeAdapterGenerator.main(new String[0]));

        assertTrue(out, out.contains("public class CartAdapter extends XSDTypeAdapter<Cart> {"));
        assertFalse(out, out.contains("NEWTYPE"));
    }

    public void testJAXBRuntime() throws Exception {
        assertEquals("Testing\n32\n", Programs.printed(() -> testJAXB.main(new String[0])));
    }
}
