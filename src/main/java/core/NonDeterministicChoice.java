/*
 * Checked exception carrying the list of competing functions; getFs returns the very list given to
 * the constructor.
 */
package core;

import java.util.ArrayList;
import java.util.List;

public class NonDeterministicChoice extends Exception {
    List<Function> fs = new ArrayList<Function>();

    public NonDeterministicChoice(List<Function> fs) {
        this.fs = fs;
    }

    public List<Function> getFs() {
        return fs;
    }

}
