/*
 * Stand-in for the IDE compiler's Java AST: a class, with its members.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface IClassDeclaration extends IClassBodyDeclaration {
    public List<Object> getBodyDeclarations();
}
