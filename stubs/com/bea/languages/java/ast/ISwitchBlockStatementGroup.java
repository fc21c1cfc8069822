/*
 * Stand-in for the IDE compiler's Java AST: one case of a switch, with its statements.
 */
package com.bea.languages.java.ast;

import java.util.List;

public interface ISwitchBlockStatementGroup {
    public List<Object> getStatements();
}
