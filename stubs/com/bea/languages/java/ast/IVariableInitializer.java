/*
 * Stand-in for the IDE compiler's Java AST: the initializer of a variable.
 */
package com.bea.languages.java.ast;

public interface IVariableInitializer {
    public IExpression getInitializerExpression();
}
