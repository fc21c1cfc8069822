/*
 * Specializes the base processor for faces backing classes and acts as its own AstChecker. In
 * classes annotated Jpf.FacesBacking, methods annotated Jpf.CommandHandler are scanned, and each
 * string literal they return must be one of the action values in the handler's raiseActions array;
 * otherwise a warning spans the literal. It also records the source of every Controller-annotated
 * class in the same package as a dependency of the file being checked.
 */
package com.bea.wlw.netui.pageflow.compilerx;

import com.bea.languages.java.IJavelinCheckEnvironment;
import com.bea.languages.java.ast.IExpression;
import com.bea.languages.java.ast.ILiteral;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.ClassDeclaration;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.beehive.netui.compiler.CompilerUtils;
import org.apache.beehive.netui.compiler.typesystem.impl.WrapperFactory;

import workshop.util.filesystem.FS;

public class FacesBackingJavelinAnnotationProcessor extends
        BasePageFlowJavelinAnnotationProcessor implements BasePageFlowJavelinAnnotationProcessor.AstChecker {
    private static final String FACES_BACKING_ANNOTATION_STRING = "Jpf.FacesBacking";
    private static final String COMMAND_HANDLER_ANNOTATION_STRING = "Jpf.CommandHandler";
    private static final Set<String> AST_CHECKER_TARGET_ANNOTATIONS = new HashSet<String>();
    
    static {
        AST_CHECKER_TARGET_ANNOTATIONS.add(COMMAND_HANDLER_ANNOTATION_STRING);
    }

    FacesBackingJavelinAnnotationProcessor(AnnotationProcessorEnvironment env) {
        super(env);
    }
    
    /**
     * The base environment is cast to IJavelinCheckEnvironment to add dependencies. Classes in the
     * package are selected by their Controller annotation, and the file being checked is skipped
     * so it is not listed as depending on itself.
     */
    protected void addFileDependencies(Map r, ClassDeclaration decl, File src) {
        IJavelinCheckEnvironment javEnv = (IJavelinCheckEnvironment)
                this.getJavelinBaseEnv();
        
        Collection typeDecls = decl.getPackage().getClasses();
        for (Iterator clsI = typeDecls.iterator(); clsI.hasNext(); ) {
            ClassDeclaration clsDecl = (ClassDeclaration) clsI.next();
            org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration wdecl =
                    WrapperFactory.get().getClassDeclaration(clsDecl);
            if (CompilerUtils.getAnnotation(wdecl, "Controller") != null) {
                File cSrc = CompilerUtils.getSourceFile(wdecl, true);
                
                // Skip the source file that is being checked.
                if (src.equals(cSrc)) continue;
                
                javEnv.addDependency(FS.getIFile(cSrc), false);
            }
        }
    }

    protected BasePageFlowJavelinAnnotationProcessor.AstChecker getAstChecker() {
        return this;
    }

    public String getRootAnnotation() {
        return FACES_BACKING_ANNOTATION_STRING;
    }

    public Set<String> getTargetAnnotationNames() {
        return AST_CHECKER_TARGET_ANNOTATIONS;
    }

    public String getTargetContainerAttribute() {
        return "raiseActions";
    }
    
    /**
     * Null turns off the single-instance branch in getTargetTokenNames, because
     * String.equals(null) is false, so only the raiseActions array form is read.
     */
    public String getTargetInstanceAttribute() {
        return null;
    }

    public String getTargetAttribute() {
        return "action";
    }
    
    public void checkExpression(IExpression expr, Set<String> raiseActionNames,
            ResourceBundle rb) {
        // Unused
    }
    
    /**
     * Only literal returns are checked; returning a variable or a method call, or using a bare
     * return, passes without a warning. Example: raiseActions lists action="next" and the method
     * returns "done", so error.unresolvable-raise-action is formatted with "done" and warned over
     * the literal's start and end offsets.
     */
    public void checkReturnExpression(IExpression expr, Set<String> raiseActionNames,
            ResourceBundle rb) {
        if (expr instanceof ILiteral) {
            ILiteral lit = (ILiteral) expr;
            String literalValue = lit.getValue();
            if (!raiseActionNames.contains(literalValue)) {
                int begin = lit.getStartingOffset();
                int end = lit.getEndingOffset();
                String errorString =
                        MessageFormat.format(rb.getString("error.unresolvable-raise-action"),
                                literalValue);
                this.getJavelinEnv().getMessager().printWarning(begin, end,
                        errorString);
            }
        }
    }
}
