/*
 * Stand-in for the page flow compiler library (no registry serves it): the library's environment
 * over an apt processor environment.
 */
package org.apache.beehive.netui.compiler.typesystem.impl.env;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Filer;
import com.sun.mirror.apt.Messager;

import org.apache.beehive.netui.compiler.typesystem.env.CoreAnnotationProcessorEnv;

public class CoreAnnotationProcessorEnvImpl implements CoreAnnotationProcessorEnv {
    private AnnotationProcessorEnvironment _env;

    private CoreAnnotationProcessorEnvImpl(AnnotationProcessorEnvironment env) {
        _env = env;
    }

    public static CoreAnnotationProcessorEnv get(AnnotationProcessorEnvironment env) {
        return new CoreAnnotationProcessorEnvImpl(env);
    }

    public Messager getMessager() {
        return _env.getMessager();
    }

    public Filer getFiler() {
        return _env.getFiler();
    }
}
