/*
 * Stand-in for the IDE's JSP editor API: the registry of transforms that turn attribute values of
 * a JSP into references, and the context that the editor hands them for one JSP.
 */
package com.bea.languages.jsp;

import com.bea.compiler.ICPL;

import java.io.File;
import java.net.URI;
import java.util.List;

public interface IFileReferences {
    public void addTransform(String name, int priority, IFileReferenceTransform transform);

    /**
     * The JSP that a value comes from: its properties, the cookies of its check result, the
     * project and its path.
     */
    public interface IFileReferenceContext {
        public Object getProperty(String name);
        public Object getCheckResultCookie(String key);
        public void setCheckResultCookie(String key, Object value);
        public ICPL getCPL();
        public File getFilePath();
    }

    /**
     * Turns a value into a reference, and offers completions for such values.
     */
    public interface IFileReferenceTransform {
        public URI stringToReference(IFileReferenceContext context, String string);
        public void addCompletions(IFileReferenceContext context, String propertyName, List result);
    }
}
