/*
 * Stand-in for the IDE compiler's Java AST: a name: toString() gives it as written
 * ("Jpf.Controller"), getID() its last identifier.
 */
package com.bea.languages.java.ast;

public interface IName {
    public String getID();
}
