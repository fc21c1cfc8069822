/*
 * Stand-in for the IDE compiler's Java AST: a method, with its body.
 */
package com.bea.languages.java.ast;

public interface IMethodDeclaration extends IClassBodyDeclaration {
    public IBlock getBody();
}
