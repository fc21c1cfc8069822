/*
 * Stand-in for the IDE compiler's Java AST: a do loop.
 */
package com.bea.languages.java.ast;

public interface IDoStatement extends IStatement {
    public IStatement getStatement();
}
