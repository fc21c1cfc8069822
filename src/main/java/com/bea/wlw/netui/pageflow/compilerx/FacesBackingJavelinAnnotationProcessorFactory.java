/*
 * Factory that Javelin uses to create a FacesBackingJavelinAnnotationProcessor for files with the
 * jsfb extension, claiming every annotation type under the Jpf wildcard. The Javelin environment
 * it receives is also an AnnotationProcessorEnvironment, which is what the processor's constructor
 * takes. The plain apt entry point returns null, and no options are supported.
 */
package com.bea.wlw.netui.pageflow.compilerx;

import com.bea.languages.java.IJavelinAnnotationProcessor;
import com.bea.languages.java.IJavelinAnnotationProcessorEnvironment;
import com.bea.languages.java.IJavelinAnnotationProcessorFactory;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class FacesBackingJavelinAnnotationProcessorFactory implements
        IJavelinAnnotationProcessorFactory {
    private static final String[] FILE_EXTENSIONS = new String[]{"jsfb"};
    private static final Collection<String> SUPPORTED_ANNOTATION_TYPES =
        Arrays.asList(new String[]{"org.apache.beehive.netui.pageflow.annotations.Jpf.*"});
    
    public IJavelinAnnotationProcessor getJavelinAptProcessorFor(
            Set<AnnotationTypeDeclaration> annotationTypes,
            IJavelinAnnotationProcessorEnvironment env) {
        // A new processor for each call, because each instance's check() asserts that it has not
        // already stored a checker.
        return new FacesBackingJavelinAnnotationProcessor(env);
    }
    
    public String[] getFileExtensions() {
        return FILE_EXTENSIONS;
    }

    public Collection<String> supportedOptions() {
        return Collections.emptyList();
    }

    public Collection<String> supportedAnnotationTypes() {
        return SUPPORTED_ANNOTATION_TYPES;
    }

    public AnnotationProcessor getProcessorFor(
            Set<AnnotationTypeDeclaration> atds,
            AnnotationProcessorEnvironment env) {
        return null;
    }
}
