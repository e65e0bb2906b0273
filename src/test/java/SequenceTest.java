/*
 * Tests check that createFunctionSequences(k, functions) returns every sequence of exactly k
 * functions drawn with repetition, n to the power k of them for n functions. The order is
 * lexicographic by insertion order, with the last position varying fastest. With k of 0 or no
 * functions the result is empty rather than one empty sequence. Expected values come from seq, and
 * sequences are compared by toString text.
 */
import core.Function;
import core.Sequence;
import core.SimpleFunction;

import java.util.ArrayList;
import java.util.Collection;

import junit.framework.TestCase;

public class SequenceTest extends TestCase {

    public void testFunctionSequences1() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        // No functions and k of 0 give an empty collection.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.isEmpty());

    }
    
    public void testFunctionSequences2() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        k = 1;
        // No functions and k of 1 give 0 to the power 1, so none.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.isEmpty());
    }
    
    public void testFunctionSequences3() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        functions.add(new SimpleFunction("a"));
        k = 0;
        // With k of 0 the result is empty, not a single empty sequence.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.isEmpty());
    }

    public void testFunctionSequences4() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        functions.add(new SimpleFunction("a"));
        k = 1;
        // One function and k of 1 give 1 to the power 1, the sequence a.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.size()==1);
        String[] fs = {"a"};
        assertEquals(seq(fs).toString(), ((Sequence) s.toArray()[0]).toString());
    }
    
    public void testFunctionSequences5() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        functions.add(new SimpleFunction("a"));
        k = 2;
        // 1 to the power 2 is one sequence, which repeats a.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.size()==1);
        String[] fs = {"a","a"};
        assertEquals(seq(fs).toString(), ((Sequence) s.toArray()[0]).toString());
    }

    public void testFunctionSequences6() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        functions.add(new SimpleFunction("a"));
        functions.add(new SimpleFunction("b"));
        k = 1;
        // 2 to the power 1 gives two sequences, in the order the functions were added.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.size()==2);
        String[] fs1 = {"a"};
        assertEquals(seq(fs1).toString(), ((Sequence) s.toArray()[0]).toString());
        String[] fs2 = {"b"};
        assertEquals(seq(fs2).toString(), ((Sequence) s.toArray()[1]).toString());
    }

    public void testFunctionSequences7() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        functions.add(new SimpleFunction("a"));
        functions.add(new SimpleFunction("b"));
        k = 2;
        // 2 to the power 2 gives four; the first position changes slowest: aa, ab, ba, bb.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.size()==4);
        String[] fs1 = {"a","a"};
        assertEquals(seq(fs1).toString(), ((Sequence) s.toArray()[0]).toString());
        String[] fs2 = {"a","b"};
        assertEquals(seq(fs2).toString(), ((Sequence) s.toArray()[1]).toString());
        String[] fs3 = {"b","a"};
        assertEquals(seq(fs3).toString(), ((Sequence) s.toArray()[2]).toString());
        String[] fs4 = {"b","b"};
        assertEquals(seq(fs4).toString(), ((Sequence) s.toArray()[3]).toString());
    }

    public void testFunctionSequences8() {
        int k = 0;
        Collection<Function> functions = new ArrayList<Function>();
        functions.add(new SimpleFunction("a"));
        functions.add(new SimpleFunction("b"));
        k = 3;
        // 2 to the power 3 gives eight; reading a as 0 and b as 1, index i spells i in binary, so
        // index 5, binary 101, is b,a,b.
        Collection<Sequence> s = Sequence.createFunctionSequences(k, functions);
        assertTrue(s.size()==8);
        String[] fs1 = {"a","a","a"};
        assertEquals(seq(fs1).toString(), ((Sequence) s.toArray()[0]).toString());
        String[] fs2 = {"a","a","b"};
        assertEquals(seq(fs2).toString(), ((Sequence) s.toArray()[1]).toString());
        String[] fs3 = {"a","b","a"};
        assertEquals(seq(fs3).toString(), ((Sequence) s.toArray()[2]).toString());
        String[] fs4 = {"a","b","b"};
        assertEquals(seq(fs4).toString(), ((Sequence) s.toArray()[3]).toString());
        String[] fs5 = {"b","a","a"};
        assertEquals(seq(fs5).toString(), ((Sequence) s.toArray()[4]).toString());
        String[] fs6 = {"b","a","b"};
        assertEquals(seq(fs6).toString(), ((Sequence) s.toArray()[5]).toString());
        String[] fs7 = {"b","b","a"};
        assertEquals(seq(fs7).toString(), ((Sequence) s.toArray()[6]).toString());
        String[] fs8 = {"b","b","b"};
        assertEquals(seq(fs8).toString(), ((Sequence) s.toArray()[7]).toString());
    }

    /**
     * Builds the expected sequence from names; only its toString is compared, so the checks rest
     * on Sequence.toString and the collection's iteration order.
     */
    private Sequence seq(String[] fs) {
        Sequence s = new Sequence();
        for (int i = 0; i < fs.length; i++) {
            s.add(new SimpleFunction(fs[i]));
        }
        return s;
    }

}
