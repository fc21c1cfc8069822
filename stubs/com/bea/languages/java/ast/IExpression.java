/*
 * Stand-in for the IDE compiler's Java AST: an expression.
 */
package com.bea.languages.java.ast;

public interface IExpression {
}
