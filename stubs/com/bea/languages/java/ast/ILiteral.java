/*
 * Stand-in for the IDE compiler's Java AST: a string literal, with its value and its character
 * offsets in the file.
 */
package com.bea.languages.java.ast;

public interface ILiteral extends IExpression, IAnnotationMemberValue {
    public String getValue();
    public int getStartingOffset();
    public int getEndingOffset();
}
