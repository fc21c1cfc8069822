/*
 * Stand-in for the IDE compiler's Java AST: the value of an annotation member.
 */
package com.bea.languages.java.ast;

public interface IAnnotationMemberValue {
}
