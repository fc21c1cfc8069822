/*
 * Stand-in for the IDE compiler's API: a plug-in's processor factory, found by the host through
 * java.util.ServiceLoader and asked for the files whose extensions (without the dot) it claims.
 */
package com.bea.languages.java;

import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

public interface IJavelinAnnotationProcessorFactory extends AnnotationProcessorFactory {
    public IJavelinAnnotationProcessor getJavelinAptProcessorFor(Set<AnnotationTypeDeclaration> annotationTypes,
                                                                 IJavelinAnnotationProcessorEnvironment env);
    public String[] getFileExtensions();
}
