/*
 * Stand-in for the IDE compiler's Java AST: a type as it is named.
 */
package com.bea.languages.java.ast;

public interface IClassOrInterfaceType {
    public IName getName();
}
