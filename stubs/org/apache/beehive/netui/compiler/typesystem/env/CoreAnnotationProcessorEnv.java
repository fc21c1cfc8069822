/*
 * Stand-in for the page flow compiler library (no registry serves it): the processor environment
 * that its checkers, generators and diagnostics use.
 */
package org.apache.beehive.netui.compiler.typesystem.env;

import com.sun.mirror.apt.Filer;
import com.sun.mirror.apt.Messager;

public interface CoreAnnotationProcessorEnv {
    public Messager getMessager();
    public Filer getFiler();
}
