/*
 * Stand-in for the IDE's file system API: a file or folder of the project.
 */
package com.bea.wlw.filesystem;

import java.net.URI;

public interface IFile {
    public URI getURI();
    /** The extension of the file's name, with its dot when withDot is true; null if it has none. */
    public String getNameExtension(boolean withDot);
    public String getDisplayPath();
}
