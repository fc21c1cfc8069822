/*
 * Stand-in for the page flow compiler library (no registry serves it): reports the library's
 * errors and warnings through the environment's messager, worded by the subclass.
 */
package org.apache.beehive.netui.compiler;

import com.sun.mirror.util.SourcePosition;

import org.apache.beehive.netui.compiler.typesystem.env.CoreAnnotationProcessorEnv;

public abstract class Diagnostics {
    private CoreAnnotationProcessorEnv _env;

    protected Diagnostics(CoreAnnotationProcessorEnv env) {
        _env = env;
    }

    public CoreAnnotationProcessorEnv getAnnotationProcessorEnvironment() {
        return _env;
    }

    public void addError(SourcePosition position, String key, Object... args) {
        _env.getMessager().printError(position, getResourceString(key, args));
    }

    public void addWarning(SourcePosition position, String key, Object... args) {
        _env.getMessager().printWarning(position, getResourceString(key, args));
    }

    /**
     * The message of the key in the library's bundle, with the arguments put in.
     */
    protected abstract String getResourceString(String key, Object[] args);
}
