/*
 * Stand-in for the IDE compiler's Java AST: a block of statements.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface IBlock extends IStatement {
    public List<Object> getStatementList();
}
