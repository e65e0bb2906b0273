/*
 * Output subtype that marks a response as an error, adding no members.
 */
package core;

import types.Type;

public class Fault extends Output {

    public Fault(String m, Type[] args, String[] argNames) {
        super(m, args, argNames);
    }

    public Fault(String string) {
        super(string);
    }
}
