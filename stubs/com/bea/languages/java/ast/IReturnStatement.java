/*
 * Stand-in for the IDE compiler's Java AST: a return statement.
 */
package com.bea.languages.java.ast;

public interface IReturnStatement extends IStatement {
    public IExpression getExpression();
}
