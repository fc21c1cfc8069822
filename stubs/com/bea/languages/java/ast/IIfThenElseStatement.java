/*
 * Stand-in for the IDE compiler's Java AST: an if statement; its false statement is null without
 * an else.
 */
package com.bea.languages.java.ast;

public interface IIfThenElseStatement extends IStatement {
    public IStatement getTrueStatement();
    public IStatement getFalseStatement();
}
