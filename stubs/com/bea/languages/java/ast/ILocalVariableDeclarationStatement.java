/*
 * Stand-in for the IDE compiler's Java AST: a statement that declares local variables.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface ILocalVariableDeclarationStatement extends IStatement {
    public List<Object> getDeclarations();
}
