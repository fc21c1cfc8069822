/*
 * Stand-in for the IDE compiler's Java AST: a for loop.
 */
package com.bea.languages.java.ast;

public interface IForStatement extends IStatement {
    public IStatement getBody();
}
