/*
 * Stand-in for the IDE compiler's Java AST: an array of annotation member values.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface IMemberValueArrayInitializer extends IAnnotationMemberValue {
    public List<Object> getMemberValues();
}
