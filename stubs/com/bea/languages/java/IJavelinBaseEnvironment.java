/*
 * Stand-in for the IDE compiler's API: the host's view of the file being compiled, whose locator
 * leads to the file's source AST.
 */
package com.bea.languages.java;

import java.util.List;

public interface IJavelinBaseEnvironment {
    public ILocator getLocator();

    public interface ILocator {
        public IAst getAst();
    }

    public interface IAst {
        public IRoot getRoot();
    }

    /**
     * The root of a file's AST: its children are the file's top-level type declarations.
     */
    public interface IRoot {
        public List<Object> getChildren();
    }
}
