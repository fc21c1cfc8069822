/*
 * Stand-in for the IDE compiler's Java AST: an expression of two operands, such as an assignment.
 */
package com.bea.languages.java.ast;

public interface IBinaryExpression extends IExpression {
    public IExpression getSecond();
}
