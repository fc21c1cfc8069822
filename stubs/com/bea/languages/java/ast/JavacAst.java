/*
 * Stand-in for the IDE compiler's Java AST: each node is a java.lang.reflect.Proxy over a javac
 * tree that implements the AST interfaces of the tree's kind and answers them from the tree. Every
 * node is also an IExpression, an IStatement and an IAnnotationMemberValue, since a node of any
 * kind may stand where the AST takes one of those.
 */
package com.bea.languages.java.ast;

import com.sun.source.tree.AnnotationTree;
import com.sun.source.tree.AssignmentTree;
import com.sun.source.tree.BlockTree;
import com.sun.source.tree.CaseTree;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.DoWhileLoopTree;
import com.sun.source.tree.EnhancedForLoopTree;
import com.sun.source.tree.ExpressionStatementTree;
import com.sun.source.tree.ForLoopTree;
import com.sun.source.tree.IdentifierTree;
import com.sun.source.tree.IfTree;
import com.sun.source.tree.LiteralTree;
import com.sun.source.tree.MemberSelectTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.NewArrayTree;
import com.sun.source.tree.NewClassTree;
import com.sun.source.tree.ReturnTree;
import com.sun.source.tree.SwitchTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.VariableTree;
import com.sun.source.tree.WhileLoopTree;
import com.sun.source.util.SourcePositions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each getter call builds a fresh proxy, and equals compares proxies by identity, so two calls
 * that reach the same javac tree give nodes that are not equal. A method name that no branch of
 * invoke matches throws UnsupportedOperationException. The offsets are javac's long source
 * positions narrowed to int.
 */
public class JavacAst implements InvocationHandler {
    private Tree _tree;
    private CompilationUnitTree _unit;
    private SourcePositions _positions;

    private JavacAst(Tree tree, CompilationUnitTree unit, SourcePositions positions) {
        _tree = tree;
        _unit = unit;
        _positions = positions;
    }

    public static List<Object> nodes(List<? extends Tree> trees, CompilationUnitTree unit, SourcePositions positions) {
        List<Object> nodes = new ArrayList<Object>();
        for (Tree tree : trees) nodes.add(node(tree, unit, positions));
        return nodes;
    }

    public static Object node(Tree tree, CompilationUnitTree unit, SourcePositions positions) {
        if (tree == null) return null;
        List<Class<?>> types = new ArrayList<Class<?>>();
        types.add(IExpression.class);
        types.add(IStatement.class);
        types.add(IAnnotationMemberValue.class);
        switch (tree.getKind()) {
        case CLASS: types.add(IClassDeclaration.class); break;
        case METHOD: types.add(IMethodDeclaration.class); break;
        case ANNOTATION: types.add(IAnnotationInstance.class); break;
        case NEW_ARRAY: types.add(IMemberValueArrayInitializer.class); break;
        case STRING_LITERAL: types.add(ILiteral.class); break;
        case NEW_CLASS: types.add(IClassInstanceCreationExpression.class); break;
        case BLOCK: types.add(IBlock.class); break;
        case RETURN: types.add(IReturnStatement.class); break;
        case EXPRESSION_STATEMENT: types.add(IStatementExpression.class); break;
        case IF: types.add(IIfThenElseStatement.class); break;
        case WHILE_LOOP: types.add(IWhileStatement.class); break;
        case DO_WHILE_LOOP: types.add(IDoStatement.class); break;
        case FOR_LOOP: case ENHANCED_FOR_LOOP: types.add(IForStatement.class); break;
        case SWITCH: types.add(ISwitchStatement.class); break;
        case CASE: types.add(ISwitchBlockStatementGroup.class); break;
        case IDENTIFIER: case MEMBER_SELECT:
            // A name, and the type that it names.
            types.add(IName.class);
            types.add(IClassOrInterfaceType.class);
            break;
        case ASSIGNMENT:
            // An assignment in a statement, a member-value pair in an annotation.
            types.add(IBinaryExpression.class);
            types.add(IAnnotationMemberValuePair.class);
            break;
        case VARIABLE:
            // javac gives each declared local variable its own statement.
            types.add(ILocalVariableDeclarationStatement.class);
            types.add(ILocalVariableDeclaration.class);
            types.add(IVariableInitializer.class);
            break;
        default:
            break;
        }
        return Proxy.newProxyInstance(JavacAst.class.getClassLoader(), types.toArray(new Class<?>[types.size()]),
                                      new JavacAst(tree, unit, positions));
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("equals")) return proxy == args[0];
        if (name.equals("hashCode")) return System.identityHashCode(proxy);
        // A name as written, such as "Jpf.Controller".
        if (name.equals("toString")) return _tree.toString();
        if (name.equals("getID")) {
            return (_tree instanceof MemberSelectTree ?
                    ((MemberSelectTree) _tree).getIdentifier() : ((IdentifierTree) _tree).getName()).toString();
        }
        // A pair's name is its member's; a type's name is the type's own tree.
        if (name.equals("getName")) {
            return _tree instanceof AssignmentTree ? node(((AssignmentTree) _tree).getVariable()) : proxy;
        }
        if (name.equals("getType")) {
            return node(_tree instanceof AnnotationTree ?
                    ((AnnotationTree) _tree).getAnnotationType() : ((NewClassTree) _tree).getIdentifier());
        }
        if (name.equals("getAnnotations")) {
            return nodes((_tree instanceof ClassTree ?
                    ((ClassTree) _tree).getModifiers() : ((MethodTree) _tree).getModifiers()).getAnnotations());
        }
        if (name.equals("getBodyDeclarations")) return nodes(((ClassTree) _tree).getMembers());
        if (name.equals("getMemberValuePairs")) return nodes(((AnnotationTree) _tree).getArguments());
        if (name.equals("getMemberValue") || name.equals("getSecond")) {
            return node(((AssignmentTree) _tree).getExpression());
        }
        if (name.equals("getMemberValues")) return nodes(((NewArrayTree) _tree).getInitializers());
        if (name.equals("getValue")) return ((LiteralTree) _tree).getValue();
        if (name.equals("getStartingOffset")) return (int) _positions.getStartPosition(_unit, _tree);
        if (name.equals("getEndingOffset")) return (int) _positions.getEndPosition(_unit, _tree);
        if (name.equals("getBody")) {
            if (_tree instanceof MethodTree) return node(((MethodTree) _tree).getBody());
            return node(_tree instanceof ForLoopTree ?
                    ((ForLoopTree) _tree).getStatement() : ((EnhancedForLoopTree) _tree).getStatement());
        }
        if (name.equals("getStatement")) {
            return node(_tree instanceof WhileLoopTree ?
                    ((WhileLoopTree) _tree).getStatement() : ((DoWhileLoopTree) _tree).getStatement());
        }
        if (name.equals("getStatementList")) return nodes(((BlockTree) _tree).getStatements());
        if (name.equals("getExpression")) {
            return node(_tree instanceof ReturnTree ?
                    ((ReturnTree) _tree).getExpression() : ((ExpressionStatementTree) _tree).getExpression());
        }
        if (name.equals("getDeclarations")) return Collections.singletonList(proxy);
        if (name.equals("getInitializer")) return ((VariableTree) _tree).getInitializer() == null ? null : proxy;
        if (name.equals("getInitializerExpression")) return node(((VariableTree) _tree).getInitializer());
        if (name.equals("getTrueStatement")) return node(((IfTree) _tree).getThenStatement());
        if (name.equals("getFalseStatement")) return node(((IfTree) _tree).getElseStatement());
        if (name.equals("getSwitchBlocks")) return nodes(((SwitchTree) _tree).getCases());
        if (name.equals("getStatements")) return nodes(((CaseTree) _tree).getStatements());
        if (name.equals("getArguments")) return nodes(((NewClassTree) _tree).getArguments());
        throw new UnsupportedOperationException(method.toString());
    }

    private Object node(Tree tree) {
        return node(tree, _unit, _positions);
    }

    private List<Object> nodes(List<? extends Tree> trees) {
        return nodes(trees, _unit, _positions);
    }
}
