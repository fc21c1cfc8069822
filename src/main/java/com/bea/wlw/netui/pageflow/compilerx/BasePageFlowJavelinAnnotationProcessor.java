/*
 * Runs page-flow checking and code generation inside the Javelin annotation-processing environment
 * by handing the work to a PageFlowCoreAnnotationProcessor, then adds source-level AST checks that
 * subclasses can turn on. check() walks each top-level class the environment specifies, asks the
 * core processor for a checker, runs it, lets the subclass record file dependencies, and then
 * walks the AST. generate() runs only after check() has stored a checker in the shared _checker
 * field. The AST pass finds classes carrying the checker's root annotation, collects token names
 * from method annotations, and passes return values, local initializers and binary expressions in
 * method bodies to the AstChecker callbacks.
 */
package com.bea.wlw.netui.pageflow.compilerx;

import com.bea.compiler.CheckResultMap;
import com.bea.compiler.ICheckResult;
import com.bea.languages.java.IJavelinAnnotationProcessor;
import com.bea.languages.java.IJavelinAnnotationProcessorEnvironment;
import com.bea.languages.java.IJavelinBaseEnvironment;
import com.bea.languages.java.ast.IAnnotationInstance;
import com.bea.languages.java.ast.IAnnotationMemberValue;
import com.bea.languages.java.ast.IAnnotationMemberValuePair;
import com.bea.languages.java.ast.IBinaryExpression;
import com.bea.languages.java.ast.IBlock;
import com.bea.languages.java.ast.IClassBodyDeclaration;
import com.bea.languages.java.ast.IClassDeclaration;
import com.bea.languages.java.ast.IClassOrInterfaceType;
import com.bea.languages.java.ast.IDoStatement;
import com.bea.languages.java.ast.IExpression;
import com.bea.languages.java.ast.IForStatement;
import com.bea.languages.java.ast.IIfThenElseStatement;
import com.bea.languages.java.ast.ILiteral;
import com.bea.languages.java.ast.ILocalVariableDeclaration;
import com.bea.languages.java.ast.ILocalVariableDeclarationStatement;
import com.bea.languages.java.ast.IMemberValueArrayInitializer;
import com.bea.languages.java.ast.IMethodDeclaration;
import com.bea.languages.java.ast.IName;
import com.bea.languages.java.ast.IReturnStatement;
import com.bea.languages.java.ast.IStatement;
import com.bea.languages.java.ast.IStatementExpression;
import com.bea.languages.java.ast.ISwitchBlockStatementGroup;
import com.bea.languages.java.ast.ISwitchStatement;
import com.bea.languages.java.ast.IVariableInitializer;
import com.bea.languages.java.ast.IWhileStatement;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.beehive.netui.compiler.BaseChecker;
import org.apache.beehive.netui.compiler.CompilerUtils;
import org.apache.beehive.netui.compiler.Diagnostics;
import org.apache.beehive.netui.compiler.FatalCompileTimeException;
import org.apache.beehive.netui.compiler.processor.PageFlowCoreAnnotationProcessor;
import org.apache.beehive.netui.compiler.typesystem.impl.WrapperFactory;
import org.apache.beehive.netui.compiler.typesystem.impl.env.CoreAnnotationProcessorEnvImpl;

public abstract class BasePageFlowJavelinAnnotationProcessor extends Diagnostics implements IJavelinAnnotationProcessor {
    /**
     * Set by check() to the last non-null checker it finds, and also serves as the flag that lets
     * generate() run. check() asserts it is still null, so each instance expects a single check()
     * call.
     */
    private BaseChecker _checker = null;
    private IJavelinAnnotationProcessorEnvironment _javelinEnv;
    private PageFlowCoreAnnotationProcessor _baseAP;
    /**
     * Used only by getResourceString; the AST pass loads its own bundle from this package for its
     * messages.
     */
    private ResourceBundle _messages;
    
    /**
     * The apt environment is wrapped for the core processor before the assert runs; with
     * assertions off, a non-Javelin environment fails at the cast with ClassCastException instead.
     */
    protected BasePageFlowJavelinAnnotationProcessor(AnnotationProcessorEnvironment env) {
        super(CoreAnnotationProcessorEnvImpl.get(env));
        CompilerUtils.ExtendedCoreAnnotationProcessorEnv wrapperEnv =
                new CompilerUtils.ExtendedCoreAnnotationProcessorEnv(getAnnotationProcessorEnvironment(), true);
        _baseAP = new PageFlowCoreAnnotationProcessor(null, wrapperEnv);
        
        assert env instanceof IJavelinAnnotationProcessorEnvironment : env.getClass().getName();
        _javelinEnv = (IJavelinAnnotationProcessorEnvironment) env;
        
        _messages = ResourceBundle.getBundle("org.apache.beehive.netui.compiler.diagnostics");
    }
    
    protected IJavelinAnnotationProcessorEnvironment getJavelinEnv() {
        return _javelinEnv;
    }
    
    protected IJavelinBaseEnvironment getJavelinBaseEnv() {
        return _javelinEnv.getJavelinEnvironment();
    }
    
    /**
     * Returns null when no specified declaration yields a checker or the checker returns null. If
     * several top-level classes yield checkers, each non-null map replaces result, so only the
     * last one is returned. A FatalCompileTimeException ends the loop, is reported through this
     * Diagnostics, and whatever result was built so far is returned.
     */
    public ICheckResult check() {
        assert _checker == null;
        
        CheckResultMap result = null;
        Collection decls = null;
    
        try {
            decls = _javelinEnv.getSpecifiedTypeDeclarations();
            for (Iterator i = decls.iterator(); i.hasNext(); ) {
                TypeDeclaration type = (TypeDeclaration) i.next();
                // Declarations that are not ClassDeclaration, and nested classes (those with a
                // declaring type), are skipped.
                if (type instanceof ClassDeclaration && type.getDeclaringType() == null) {
                    ClassDeclaration clsDecl = (ClassDeclaration) type;
                    org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration decl =
                            WrapperFactory.get().getClassDeclaration(clsDecl);
                    BaseChecker checker = _baseAP.getChecker(decl, this);

                    if (checker != null) {
                        _checker = checker;
                        File src = CompilerUtils.getSourceFile(decl, true);
                        Map r = _checker.check(decl);
                        if (r != null) result = new CheckResultMap(r);
                        // addFileDependencies is called with r even when the checker returned
                        // null.
                        addFileDependencies(r, clsDecl, src);
                        
                        // Run checks over the source AST.
                        runAstChecks();
                    }
                }
            }
        } catch (FatalCompileTimeException ce) {
            ce.printDiagnostic(this);
        }
        
        return result;
    }
    
    protected abstract void addFileDependencies(Map r, ClassDeclaration decl, File src);
    
    /**
     * Does nothing unless check() stored a checker. It then asks for a generator for every
     * top-level class, not only the ones that produced a checker, and calls generate on the result
     * directly, so a null generator would throw NullPointerException.
     */
    public void generate() {
        if (_checker != null) {
            try {
                Collection decls = _javelinEnv.getSpecifiedTypeDeclarations();
                for (Iterator i = decls.iterator(); i.hasNext(); ) {
                    TypeDeclaration d = (TypeDeclaration) i.next();
                    if (d instanceof ClassDeclaration &&
                            d.getDeclaringType() == null) {
                        ClassDeclaration clsDecl = (ClassDeclaration) d;
                        org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration decl =
                                WrapperFactory.get().getClassDeclaration(clsDecl);
 
                        _baseAP.getGenerator(decl, this).generate(decl);
                    }
                }
            } catch (FatalCompileTimeException ce) {
                ce.printDiagnostic(this);
            }
        }
    }
    
    public void clean() throws IOException {
    }
    
    public void deleteSource() {
    }

    /**
     * Subclasses return an AstChecker to turn on the AST pass; the default null makes runAstChecks
     * return at once.
     */
    protected AstChecker getAstChecker() {
        return null;
    }
    
    /**
     * Scans only the direct children of the AST root, so only top-level classes in the current
     * source are considered. Matching compares the annotation type's name text from the AST with
     * the root annotation string, not a resolved type. A class is checked once for each matching
     * annotation instance it carries.
     */
    protected void runAstChecks() {
        AstChecker checker = getAstChecker();
        if (checker == null) return;
        
        // Run over everything looking for anything we care about
        List astChildren = this.getJavelinBaseEnv().getLocator().getAst().getRoot().getChildren();
        for (Iterator i = astChildren.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof IClassDeclaration) {
                IClassDeclaration decl = (IClassDeclaration) o;
                List annotations = decl.getAnnotations();
                for (Iterator j = annotations.iterator(); j.hasNext(); ) {
                    Object a = j.next();
                    if (a instanceof IAnnotationInstance) {
                        IAnnotationInstance annotation = (IAnnotationInstance) a;
                        if (annotation.getType().getName().toString().equals(checker.getRootAnnotation())) {
                            runClassAstChecks(decl, checker);
                        }
                    }
                }
            }
        }
    }

    /**
     * Visits only method declarations. A method with no target annotation gets null and is
     * skipped. A method that has a target annotation but lists no names is still walked, against
     * an empty set.
     */
    private void runClassAstChecks(IClassDeclaration decl, AstChecker checker) {
        List bodyDeclarations = decl.getBodyDeclarations();
        // The bundle is looked up on every call, once per matching class.
        ResourceBundle rb = ResourceBundle.getBundle("com.bea.wlw.netui.pageflow.compilerx.diagnostics");
        for (Iterator i = bodyDeclarations.iterator(); i.hasNext(); ) {
            Object next = i.next();
            if (next instanceof IMethodDeclaration) {
                IMethodDeclaration md = (IMethodDeclaration) next;
                Set raiseActionNames = getTargetTokenNames(decl, md, checker);
                // Don't bother checking any statements if we have no <raise>s
                if (raiseActionNames == null) continue;
                IBlock block = md.getBody();
                runMethodAstChecks(block, raiseActionNames, rb, checker);
            }
        }
    }
    
    protected Set<String> getTargetTokenNames(IClassDeclaration decl, IClassBodyDeclaration md,
    		AstChecker checker) {
        HashSet<String> raiseActionNames = new HashSet<String>();
        
        List declAnnotations = md.getAnnotations();
        boolean foundRaiseAnnotation = false;
        Set targetAnnotationNames = checker.getTargetAnnotationNames();
        for (Iterator k = declAnnotations.iterator(); k.hasNext(); ) {
            IAnnotationInstance a = (IAnnotationInstance) k.next();

            IClassOrInterfaceType aType = a.getType();
            if (aType == null) continue;
            IName aName = aType.getName();
            // Annotation names are compared as source text, as in runAstChecks.
            if (aName != null && targetAnnotationNames.contains(aName.toString())) {
                foundRaiseAnnotation = true;
                List memberValuePairs = a.getMemberValuePairs();
                for (Iterator l = memberValuePairs.iterator(); l.hasNext(); ) {
                    IAnnotationMemberValuePair pair = (IAnnotationMemberValuePair) l.next();
                    IName name = pair.getName();
                    if (name != null) {
                        String id = name.getID();
                        // String.equals returns false for null, so a checker that returns null for
                        // the container or instance attribute turns that branch off.
                        if (id.equals(checker.getTargetContainerAttribute())) {
                            IAnnotationMemberValue nv = pair.getMemberValue();
                            // Only array-initializer values are read; a value of any other form
                            // under the container attribute is ignored.
                            if (nv instanceof IMemberValueArrayInitializer) {
                                IMemberValueArrayInitializer rv =
                                        (IMemberValueArrayInitializer) nv;
                                List values = rv.getMemberValues();
                                for (Iterator m = values.iterator(); m.hasNext(); ) {
                                    Object mO = m.next();
                                    if (mO instanceof IAnnotationInstance) {
                                        IAnnotationInstance raiseA = (IAnnotationInstance) mO;
                                        addTargetTokenName(raiseA, checker, raiseActionNames);
                                    }
                                }
                            }
                        } else if (id.equals(checker.getTargetInstanceAttribute())) {
                            IAnnotationMemberValue nv = pair.getMemberValue();
                            if (nv instanceof IAnnotationInstance) {
                                IAnnotationInstance raiseA = (IAnnotationInstance) nv;
                                addTargetTokenName(raiseA, checker, raiseActionNames);
                            }
                        }
                    }
                }
            }
        }

        // Null means no target annotation was present, and runClassAstChecks skips the method. An
        // empty set means one was present but named nothing, and the body is still checked.
        if (!foundRaiseAnnotation) {
            // Return null if we've got no <raise>s
            return null;
        } else {
            return raiseActionNames;
        }
    }
    
    /**
     * Adds the value of each pair named by getTargetAttribute whose value is an ILiteral.
     * Non-literal values are skipped, and the set drops duplicate names.
     */
    private static void addTargetTokenName(IAnnotationInstance raiseA, AstChecker checker,
    		Set<String> raiseActionNames) {
        List a_pairs = raiseA.getMemberValuePairs();
        for (Iterator n = a_pairs.iterator(); n.hasNext(); ) {
            IAnnotationMemberValuePair a_pair = (IAnnotationMemberValuePair) n.next();
            IName a_name = a_pair.getName();
            if (a_name != null && a_name.getID().equals(checker.getTargetAttribute())) {
                IAnnotationMemberValue a_nv = a_pair.getMemberValue();
                if (a_nv instanceof ILiteral) {
                    ILiteral raiseAction = (ILiteral) a_nv;
                    raiseActionNames.add(raiseAction.getValue());
                }
            }
        }
    }
    
    /**
     * Recursive walk that passes expressions to the checker. Return expressions go to both
     * checkExpression and checkReturnExpression; local initializers and the second operand of
     * binary statement expressions go to checkExpression only. Conditions of if, while, for and do
     * statements are not passed on, and statement kinds that match no branch are not entered.
     */
    private void runMethodAstChecks(IStatement stmt, Set<String> raiseActionNames, 
            ResourceBundle rb, AstChecker checker) {
        // Null covers a missing method body and an if without an else.
        if (stmt == null) return;
        
        // Walk nested statements recursively.
        if (stmt instanceof IBlock) {
            List children = ((IBlock) stmt).getStatementList();
            for (Iterator childI = children.iterator(); childI.hasNext(); ) {
                IStatement childStmt = (IStatement) childI.next();
                runMethodAstChecks(childStmt, raiseActionNames, rb, checker);
            }
        } else if (stmt instanceof IReturnStatement) {
            IReturnStatement returnStmt = (IReturnStatement) stmt;
            // A bare return gives a null expression, which is passed to both checks unchanged.
            IExpression expr = returnStmt.getExpression();
            checker.checkExpression(expr, raiseActionNames, rb);
            checker.checkReturnExpression(expr, raiseActionNames, rb);
        } else if (stmt instanceof ILocalVariableDeclarationStatement) {
            ILocalVariableDeclarationStatement declStmt =
                    (ILocalVariableDeclarationStatement) stmt;
            List decls = declStmt.getDeclarations();
            for (Iterator declI = decls.iterator(); declI.hasNext(); ) {
                ILocalVariableDeclaration decl =
                        (ILocalVariableDeclaration) declI.next();
                IVariableInitializer init = decl.getInitializer();
                if (init != null) {
                    checker.checkExpression(init.getInitializerExpression(), raiseActionNames, rb);
                }
            }
        } else if (stmt instanceof IStatementExpression) {
            IStatementExpression statExpr = (IStatementExpression) stmt;
            IExpression expr = statExpr.getExpression();
            // Only binary expression statements are inspected, and only their second operand;
            // other expression statements are skipped.
            if (expr instanceof IBinaryExpression) {
                IBinaryExpression be = (IBinaryExpression) expr;
                IExpression rValue = be.getSecond();
                checker.checkExpression(rValue, raiseActionNames, rb);
            }
        } else if (stmt instanceof IIfThenElseStatement) {
            IIfThenElseStatement ifStmt = (IIfThenElseStatement) stmt;
            IStatement trueClause = ifStmt.getTrueStatement();
            runMethodAstChecks(trueClause, raiseActionNames, rb, checker);
            IStatement falseClause = ifStmt.getFalseStatement();
            runMethodAstChecks(falseClause, raiseActionNames, rb, checker);
        } else if (stmt instanceof IWhileStatement) {
            IWhileStatement whileStmt = (IWhileStatement) stmt;
            IStatement stmtClause = whileStmt.getStatement();
            runMethodAstChecks(stmtClause, raiseActionNames, rb, checker);
        } else if (stmt instanceof IForStatement) {
            IForStatement forStmt = (IForStatement) stmt;
            IStatement stmtClause = forStmt.getBody();
            runMethodAstChecks(stmtClause, raiseActionNames, rb, checker);
        } else if (stmt instanceof IDoStatement) {
            IDoStatement doStmt = (IDoStatement) stmt;
            IStatement stmtClause = doStmt.getStatement();
            runMethodAstChecks(stmtClause, raiseActionNames, rb, checker);
        } else if (stmt instanceof ISwitchStatement) {
            ISwitchStatement switchStmt = (ISwitchStatement) stmt;
            // Each group's statements are visited in order; the case labels themselves are not
            // examined.
            for (Iterator i = switchStmt.getSwitchBlocks().iterator(); i.hasNext(); ) {
                ISwitchBlockStatementGroup switchClause =
                        (ISwitchBlockStatementGroup) i.next();
                List stmts = switchClause.getStatements();
                for (Iterator j = stmts.iterator(); j.hasNext(); ) {
                    IStatement sStmt = (IStatement) j.next();
                    runMethodAstChecks(sStmt, raiseActionNames, rb, checker);
                }
            }
        }
    }
    
    /**
     * Formats the named message from the shared diagnostics bundle with MessageFormat; a missing
     * key throws MissingResourceException.
     */
    protected String getResourceString(String resourceName, Object[] args) {
        return MessageFormat.format(_messages.getString(resourceName), args);
    }
    
    /**
     * Callbacks that configure the AST pass. The root annotation selects classes, the target
     * annotation names select methods, and the container and instance attributes locate nested
     * annotations. The target attribute names the member whose literal values make up the token
     * set passed to both check methods.
     */
    protected static interface AstChecker {
        public String getRootAnnotation();
        public Set<String> getTargetAnnotationNames();
        public String getTargetContainerAttribute();
        public String getTargetInstanceAttribute();
        public String getTargetAttribute();
        public void checkExpression(IExpression expr, Set<String> raiseActionNames,
                ResourceBundle rb);
        public void checkReturnExpression(IExpression expr, Set<String> raiseActionNames,
                ResourceBundle rb);
    }
    
    // No extra info is provided.
    public Object getExtraInfo(Object ... baseParam) {
        return null;
    }
}
