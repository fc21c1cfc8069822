/*
 * Stand-in for the IDE compiler's API: one source file of a CPL.
 */
package com.bea.compiler;

import com.bea.wlw.filesystem.IFile;

public interface ISourceFile {
    public IFile getIFile();
}
