/*
 * Stand-in for the page flow compiler library (no registry serves it): gives the checker of a
 * class annotated Jpf.Controller or Jpf.FacesBacking, and the generator of any class.
 */
package org.apache.beehive.netui.compiler.processor;

import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

import org.apache.beehive.netui.compiler.BaseChecker;
import org.apache.beehive.netui.compiler.BaseGenerator;
import org.apache.beehive.netui.compiler.CompilerUtils;
import org.apache.beehive.netui.compiler.Diagnostics;
import org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration;
import org.apache.beehive.netui.compiler.typesystem.env.CoreAnnotationProcessorEnv;

public class PageFlowCoreAnnotationProcessor {
    private CoreAnnotationProcessorEnv _env;

    /**
     * The annotation types are not consulted: the checker is chosen by the class's annotations.
     */
    public PageFlowCoreAnnotationProcessor(Set<AnnotationTypeDeclaration> annotationTypes,
                                           CoreAnnotationProcessorEnv env) {
        _env = env;
    }

    /**
     * Null for a class that is neither a flow controller nor a Faces backing bean.
     */
    public BaseChecker getChecker(ClassDeclaration decl, Diagnostics diagnostics) {
        if (CompilerUtils.getAnnotation(decl, "Controller") == null &&
                CompilerUtils.getAnnotation(decl, "FacesBacking") == null) {
            return null;
        }
        return new BaseChecker(diagnostics);
    }

    public BaseGenerator getGenerator(ClassDeclaration decl, Diagnostics diagnostics) {
        return new BaseGenerator(_env);
    }
}
