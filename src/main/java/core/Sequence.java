/*
 * Holds an ordered list of functions that a path search grows and trims, and offers comparison,
 * naming and replay. Comparisons check functions by reference, not by equals(). getStateAfter
 * replays postState from a start state, and the static helpers enumerate every sequence of a given
 * length over a set of functions.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Sequence {
	
	private ArrayList<Function> sequence = new ArrayList<Function>();
	
	public void add(Function f) {
		sequence.add(f);
	}
	
	public void addAll(Sequence s) {
		for ( Function f : s.sequence ) {
			sequence.add(f);
		}
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty sequence, so each call must follow an earlier
	 * add.
	 */
	public Function removeLast() {
		return sequence.remove(sequence.size()-1);
	}

	public String toString() {
		String s = "<";
		for ( Function f : sequence ) {
			s += f;
			s += ",";
		}
		// The trailing comma is cut only when a function was appended: with functions a and b the
		// text "<a,b," becomes "<a,b>", while an empty sequence leaves "<" and prints "<>".
		if ( s.length() > 2 ) {
			s = s.substring(0, s.length()-1);
		}
		s += ">";
		return s;
	}
	
	public int size() {
		return sequence.size();
	}
	
	public Function get(int index) {
		return sequence.get(index);
	}
	
	/**
	 * True when this sequence is a prefix of seq, with functions compared by reference; passing
	 * this same object yields false.
	 */
	public boolean isPrefixOrEqual(Sequence seq) {
    	if ( seq == this ) {
    		return false;
    	}
    	if ( seq.size() < sequence.size() ) {
    		return false;
    	}
    	int size = sequence.size();
    	for ( int i=0; i<size; i++ ) {
    		Function f1 = seq.get(i);
    		Function f2 = sequence.get(i);
    		if ( f1 != f2 ) {
    			return false;
    		}
    	}
    	return true;
    }
    
    public boolean isEqual(Sequence seq) {
    	if ( seq.size() != sequence.size() ) {
    		return false;
    	}
    	int size = seq.size();
    	for ( int i=0; i<size; i++ ) {
    		Function f1 = seq.get(i);
    		Function f2 = sequence.get(i);
    		if ( f1 != f2 ) {
    			return false;
    		}
    	}
    	return true;
    }

	/**
	 * @return the function names of this sequence joined with "_"
	 */
	public String createSequenceString() {
		String name = "";
		for ( int i=0; i<this.size(); i++ ) {
			Function fun = this.get(i);
			name += fun.getName();
			if ( i < this.size() - 1 ) {
				name += "_";
			}
		}
		return name;
	}
	
	/**
	 * @return the given strings joined with "_"
	 */
	public static String createSequenceString(List<String> ls) {
		String name = "";
		for ( int i=0; i<ls.size(); i++ ) {
			String fun = ls.get(i);
			name += fun;
			if ( i < ls.size() - 1 ) {
				name += "_";
			}
		}
		return name;
	}

	/**
	 * Applies each function's postState in turn without checking preStates, so the sequence must
	 * be admissible from initial; an empty sequence returns initial.
	 */
	public State getStateAfter(State initial) {
		State temp = initial;
		for(int i=0; i<sequence.size();i++){
			temp=sequence.get(i).postState(temp);
		}
		return temp;
	}
	
	/**
	 * Extends every sequence of length k-1 by each function, giving n^k sequences: two functions
	 * and k=2 give four. k=0 gives an empty collection, not one empty sequence.
	 */
	public static Collection<Sequence> createFunctionSequences(int k, Collection<Function> functions) {
		if ( k==0 ) {
			return new ArrayList<Sequence>();
		} else if ( k==1 ) {
			return createExtendedCollection(new Sequence(), functions);
		} else {
			Collection<Sequence> cs = createFunctionSequences(k-1, functions);
			Collection<Sequence> newCol = new ArrayList<Sequence>();
			for ( Sequence s : cs ) {
				Collection<Sequence> extended = createExtendedCollection(s, functions);
				newCol.addAll(extended);
			}
			return newCol;
		}
	}

	public static Collection<Sequence> createExtendedCollection(Sequence s, Collection<Function> functions) {
		Collection<Sequence> fs = new ArrayList<Sequence>();
		for ( Function f : functions ) {
			Sequence es = new Sequence();
			es.addAll(s);
			es.add(f);
			fs.add(es);
		}
		return fs;
	}
}
