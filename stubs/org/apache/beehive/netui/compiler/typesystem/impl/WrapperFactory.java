/*
 * Stand-in for the page flow compiler library (no registry serves it): hands out the library's
 * views of apt declarations.
 */
package org.apache.beehive.netui.compiler.typesystem.impl;

import org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration;

public class WrapperFactory {
    private static final WrapperFactory INSTANCE = new WrapperFactory();

    public static WrapperFactory get() {
        return INSTANCE;
    }

    public ClassDeclaration getClassDeclaration(com.sun.mirror.declaration.ClassDeclaration decl) {
        return new ClassDeclaration(decl);
    }
}
