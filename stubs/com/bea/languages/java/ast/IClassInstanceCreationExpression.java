/*
 * Stand-in for the IDE compiler's Java AST: a new-instance expression, with its type and
 * arguments.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface IClassInstanceCreationExpression extends IExpression {
    public IClassOrInterfaceType getType();
    public List<Object> getArguments();
}
