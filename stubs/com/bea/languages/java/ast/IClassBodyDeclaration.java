/*
 * Stand-in for the IDE compiler's Java AST: a member of a class body, with its annotations.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface IClassBodyDeclaration {
    public List<Object> getAnnotations();
}
