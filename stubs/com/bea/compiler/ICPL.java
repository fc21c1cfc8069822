/*
 * Stand-in for the IDE compiler's API: the project being compiled, its source files and the last
 * check result of each file under each processor factory.
 */
package com.bea.compiler;

import com.bea.wlw.filesystem.IFile;

import java.util.Collection;

public interface ICPL {
    public Collection<ISourceFile> getSourceFiles();
    public ICheckResult getLastCheckResult(IFile file, String factoryClassName);
}
