/*
 * Checks page flow controller sources during Javelin annotation processing and records what they
 * depend on. The factory constructs it, and construction first ensures the JSP action transforms
 * in FileReferenceManager are registered. It acts as its own AstChecker: it names Jpf.Controller
 * as the root and returns the annotation and attribute names the base class uses to gather
 * declared forward names. checkExpression then warns when "new Forward(literal)" uses an
 * undeclared name. addFileDependencies registers overlapping page flow files, referenced files,
 * FacesBacking sources in the same package and the source's parent directory.
 */
package com.bea.wlw.netui.pageflow.compilerx;

import com.bea.languages.java.IJavelinCheckEnvironment;
import com.bea.languages.java.ast.IClassBodyDeclaration;
import com.bea.languages.java.ast.IClassDeclaration;
import com.bea.languages.java.ast.IClassInstanceCreationExpression;
import com.bea.languages.java.ast.IExpression;
import com.bea.languages.java.ast.ILiteral;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.ClassDeclaration;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.beehive.netui.compiler.CompilerUtils;
import org.apache.beehive.netui.compiler.FlowControllerInfo;
import org.apache.beehive.netui.compiler.JpfLanguageConstants;
import org.apache.beehive.netui.compiler.typesystem.impl.WrapperFactory;

import workshop.util.filesystem.FS;

/**
 * This Javelin AnnotationProcessor implementation performs NetUI pageflow specific checking.
 */
public class FlowControllerJavelinAnnotationProcessor 
extends BasePageFlowJavelinAnnotationProcessor implements BasePageFlowJavelinAnnotationProcessor.AstChecker 
{  
    private static final String CONTROLLER_ANNOTATION_STRING = "Jpf.Controller";
    private static final String ACTION_ANNOTATION_STRING = "Jpf.Action";
    private static final String EXCEPTION_HANDLER_ANNOTATION_STRING = "Jpf.ExceptionHandler";
    private static final String FORWARD_CLASS_SHORT_NAME = "Forward";

    /**
     * Filled once in the static block and returned directly by getTargetAnnotationNames, so every
     * caller shares this same set.
     */
    private final static Set<String> AST_CHECKER_TARGET_ANNOTATIONS;
    
    static 
    {
        AST_CHECKER_TARGET_ANNOTATIONS = new HashSet<String>();
        AST_CHECKER_TARGET_ANNOTATIONS.add(ACTION_ANNOTATION_STRING);
        AST_CHECKER_TARGET_ANNOTATIONS.add(EXCEPTION_HANDLER_ANNOTATION_STRING);
        AST_CHECKER_TARGET_ANNOTATIONS.add(CONTROLLER_ANNOTATION_STRING);
    }


    /**
     * Package-private; created by the factory.
     */
    FlowControllerJavelinAnnotationProcessor(AnnotationProcessorEnvironment env) 
    {
        super(env);

        // Running this on every construction is harmless because ensureInitialization registers
        // the transforms only once.
        FileReferenceManager.ensureInitialization();
    }

    protected BasePageFlowJavelinAnnotationProcessor.AstChecker getAstChecker() 
    {
        return this;
    }
    
    public String getRootAnnotation() 
    {
        return CONTROLLER_ANNOTATION_STRING;
    }
    
    public Set<String> getTargetAnnotationNames() 
    {
        return AST_CHECKER_TARGET_ANNOTATIONS;
    }
    
    public String getTargetContainerAttribute() 
    {
        return "forwards";
    }

    public String getTargetInstanceAttribute() 
    {
        return "validationErrorForward";
    }

    public String getTargetAttribute() 
    {
        return "name";
    }    

    /**
     * Controllers do not check return expressions; only checkExpression reports problems.
     */
    public void checkReturnExpression(IExpression expr, Set<String> declaredReturnNames, ResourceBundle bundle) {
    }
    
    /**
     * Matches the full Forward class name or the bare short name. Only a literal first argument is
     * checked, so names held in variables or constants are not reported. For example, new
     * Forward("sucess") with declared names {"success"} warns over the literal's offsets.
     */
    public void checkExpression(IExpression expr, Set<String> declaredForwardNames, ResourceBundle bundle) 
    {
    	// Find creations of the form "new Forward("bar")"
    	if (expr instanceof IClassInstanceCreationExpression) {
    		IClassInstanceCreationExpression ccreate = (IClassInstanceCreationExpression) expr;
    		String typeName = ccreate.getType().getName().toString();
    		if (typeName.equals("org.apache.beehive.netui.pageflow.Forward") 
    			|| typeName.equals(FORWARD_CLASS_SHORT_NAME)) {
                // Verify the forward (literal) name.
                List margs = ccreate.getArguments();
                if (margs.size() > 0) {
                    Object firstArg = margs.get(0);
                    if (firstArg instanceof ILiteral) {
                        ILiteral nameLiteral = (ILiteral)firstArg;
                        String fwdName = nameLiteral.getValue();
                        if (!declaredForwardNames.contains(fwdName)) {
                            int startOffset = nameLiteral.getStartingOffset();
                            int endOffset = nameLiteral.getEndingOffset();
                            String msg = MessageFormat.format(
                                    bundle.getString("error.unresolvable-forward-name"), new Object[]{fwdName});
                            getJavelinEnv().getMessager().printWarning(startOffset, endOffset, msg);
                        }
                    }
                }
    		}
    	}
    }
    
    /**
     * When attrMap is null, only the FacesBacking and directory dependencies are added.
     */
    protected void addFileDependencies(Map attrMap, ClassDeclaration ast, File sourceFile) 
    {
        IJavelinCheckEnvironment jcsEnv = (IJavelinCheckEnvironment)getJavelinBaseEnv();

        // add all overlapping page flow files as dependencies
        if (attrMap != null) {
            List sharedFlowPartials = 
                (List)attrMap.get(JpfLanguageConstants.ExtraInfoKeys.overlappingPageFlowFiles);
            if (sharedFlowPartials != null) {
                for (Iterator sit = sharedFlowPartials.iterator(); sit.hasNext();) {
                    File partial = (File)sit.next();
                    jcsEnv.addDependency(FS.getIFile(partial), true);
                }
            }
            FlowControllerInfo flowControllerInfo =
                    (FlowControllerInfo)attrMap.get(JpfLanguageConstants.ExtraInfoKeys.flowControllerInfo);
            // Referenced files come only from a FlowControllerInfo present in attrMap; without one
            // this loop is skipped.
            List referenced = flowControllerInfo != null ? flowControllerInfo.getReferencedFiles() : null;
            if (referenced != null) {
                for (Iterator rit = referenced.iterator(); rit.hasNext();) {
                    File resource = (File)rit.next();
                    jcsEnv.addDependency(FS.getIFile(resource), true);
                }
            }
        }

        // Add forms dependencies for FacesBacking classes
        for (Iterator classes = ast.getPackage().getClasses().iterator(); classes.hasNext();) {
            ClassDeclaration classDecl = (ClassDeclaration)classes.next();
            org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration wdecl = 
                WrapperFactory.get().getClassDeclaration(classDecl);
            if (CompilerUtils.getAnnotation(wdecl, "FacesBacking") != null) {
                File declSourceFile = CompilerUtils.getSourceFile(wdecl,true);
                if (!sourceFile.equals(declSourceFile)) {
                    jcsEnv.addDependency(FS.getIFile(declSourceFile), false);
                }
            }
        }

        // The source file's parent directory is always added, whatever attrMap holds.
        File sourceDir = sourceFile.getParentFile();
        jcsEnv.addDependency(FS.getIFile(sourceDir), false);
    }

    /**
     * Names declared on the member and names declared on the root class are merged, so an action
     * may use controller-level forwards. A null from the member lookup skips the merge and is
     * returned unchanged. addAll modifies the set the base class returned.
     */
    @Override
    protected Set<String> getTargetTokenNames(IClassDeclaration rootClass, 
                                              IClassBodyDeclaration bodyDeclaration, 
                                              BasePageFlowJavelinAnnotationProcessor.AstChecker checker) 
	{
		Set targetSimpleNames = super.getTargetTokenNames(rootClass, bodyDeclaration, checker);
		if (targetSimpleNames != null) {
			targetSimpleNames.addAll(super.getTargetTokenNames(rootClass, rootClass, checker));
		}
		return targetSimpleNames;
	}
}
