/*
 * Stand-in for the IDE compiler's Java AST: a switch statement, with its groups of cases.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface ISwitchStatement extends IStatement {
    public List<Object> getSwitchBlocks();
}
