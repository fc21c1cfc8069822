/*
 * Maps .jpf, .app and .jpfs files and Jpf annotations to FlowControllerJavelinAnnotationProcessor.
 * The Javelin path builds a new processor on each call, while the plain apt path returns null.
 * FileReferenceManager uses this class's name as the key for fetching last check results.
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

/**
 * This factory API defines the NetUI PageFlow specific mapping between file paths, URIs and 
 * DeclarationAnnotationProcessors.
 */
public class FlowControllerJavelinAnnotationProcessorFactory implements IJavelinAnnotationProcessorFactory 
{
    /**
     * Extensions are listed without a leading dot, unlike the dotted forms getPageFlowIFile
     * compares.
     */
    private static final String[] FILE_EXTENSIONS = {
        "jpf",
        "app",
        "jpfs"
    };
    
    /**
     * A wildcard covering every annotation type under the Jpf annotations container.
     */
    private static final Collection<String> SUPPORTED_ANNOTATION_TYPES = 
        Arrays.asList("org.apache.beehive.netui.pageflow.annotations.Jpf.*");

    @SuppressWarnings({"unchecked"})
    public IJavelinAnnotationProcessor getJavelinAptProcessorFor(Set<AnnotationTypeDeclaration> annotationTypes, 
    															 IJavelinAnnotationProcessorEnvironment env) 
    {    	
        // A new processor per call; the requested annotation types are not consulted.
        return new FlowControllerJavelinAnnotationProcessor(env);
    }
    
    public String[] getFileExtensions() 
    {
        return FILE_EXTENSIONS;
    }

    public Collection<String> supportedOptions() 
    {
        return Collections.emptyList();
    }
    
    public Collection<String> supportedAnnotationTypes() 
    {
        return SUPPORTED_ANNOTATION_TYPES;
    }

    public AnnotationProcessor getProcessorFor(Set<AnnotationTypeDeclaration> annotationTypes, 
                                               AnnotationProcessorEnvironment aptEnv) 
    {
        // Always null, so only the Javelin entry point yields a processor.
        return null;
    }
}
