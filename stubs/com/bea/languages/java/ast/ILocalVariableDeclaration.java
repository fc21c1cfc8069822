/*
 * Stand-in for the IDE compiler's Java AST: one declared local variable.
 */
package com.bea.languages.java.ast;

public interface ILocalVariableDeclaration {
    public IVariableInitializer getInitializer();
}
