/*
 * Stand-in for the IDE compiler's Java AST: a statement.
 */
package com.bea.languages.java.ast;

public interface IStatement {
}
