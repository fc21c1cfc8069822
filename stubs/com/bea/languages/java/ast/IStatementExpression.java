/*
 * Stand-in for the IDE compiler's Java AST: an expression used as a statement.
 */
package com.bea.languages.java.ast;

public interface IStatementExpression extends IStatement {
    public IExpression getExpression();
}
