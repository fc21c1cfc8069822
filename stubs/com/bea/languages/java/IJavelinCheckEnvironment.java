/*
 * Stand-in for the IDE compiler's API: the environment of a check, which records the files that
 * the checked file must be checked again after. The plug-in passes true for the files that a page
 * flow names and false for the others; this host does not tell the two apart.
 */
package com.bea.languages.java;

import com.bea.wlw.filesystem.IFile;

public interface IJavelinCheckEnvironment extends IJavelinBaseEnvironment {
    public void addDependency(IFile file, boolean flag);
}
