/*
 * Stand-in for the IDE compiler's Java AST: one member of an annotation and its value.
 */
package com.bea.languages.java.ast;

public interface IAnnotationMemberValuePair {
    public IName getName();
    public IAnnotationMemberValue getMemberValue();
}
