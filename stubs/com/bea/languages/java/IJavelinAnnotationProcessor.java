/*
 * Stand-in for the IDE compiler's API: a processor that the host makes for one file, checks and
 * then asks to generate.
 */
package com.bea.languages.java;

import com.bea.compiler.ICheckResult;

public interface IJavelinAnnotationProcessor {
    public ICheckResult check();
    public void generate();
}
