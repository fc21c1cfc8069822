/*
 * Stand-in for the IDE compiler's Java AST: an annotation, with its member-value pairs.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface IAnnotationInstance extends IAnnotationMemberValue {
    public IClassOrInterfaceType getType();
    public List<Object> getMemberValuePairs();
}
