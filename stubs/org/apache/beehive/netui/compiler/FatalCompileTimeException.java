/*
 * Stand-in for the page flow compiler library (no registry serves it): an error that stops the
 * checking or generation of a class, reported through the Diagnostics by printDiagnostic.
 */
package org.apache.beehive.netui.compiler;

import com.sun.mirror.util.SourcePosition;

public class FatalCompileTimeException extends Exception {
    private SourcePosition _position;
    private String _key;
    private Object[] _args;

    public FatalCompileTimeException(SourcePosition position, String key, Object... args) {
        super(key);
        _position = position;
        _key = key;
        _args = args;
    }

    public void printDiagnostic(Diagnostics diagnostics) {
        diagnostics.addError(_position, _key, _args);
    }
}
