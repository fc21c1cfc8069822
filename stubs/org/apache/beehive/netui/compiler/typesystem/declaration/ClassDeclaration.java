/*
 * Stand-in for the page flow compiler library (no registry serves it): the library's view of a
 * class, over its apt declaration.
 */
package org.apache.beehive.netui.compiler.typesystem.declaration;

import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.util.SourcePosition;

import java.util.Collection;

public class ClassDeclaration {
    private com.sun.mirror.declaration.ClassDeclaration _delegate;

    public ClassDeclaration(com.sun.mirror.declaration.ClassDeclaration delegate) {
        _delegate = delegate;
    }

    public String getSimpleName() {
        return _delegate.getSimpleName();
    }

    public String getQualifiedName() {
        return _delegate.getQualifiedName();
    }

    public String getPackageName() {
        return _delegate.getPackage().getQualifiedName();
    }

    public SourcePosition getPosition() {
        return _delegate.getPosition();
    }

    public Collection<AnnotationMirror> getAnnotationMirrors() {
        return _delegate.getAnnotationMirrors();
    }

    public Collection<MethodDeclaration> getMethods() {
        return _delegate.getMethods();
    }
}
