/*
 * Stand-in for the IDE compiler's Java AST: a while loop.
 */
package com.bea.languages.java.ast;

public interface IWhileStatement extends IStatement {
    public IStatement getStatement();
}
