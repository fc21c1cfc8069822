/*
 * Stand-in for the IDE's JSP editor: the one registry of file-reference transforms, which the host
 * makes at start-up with start(), and which get() then returns. The host calls each transform
 * through getTransform.
 */
package com.bea.languages.jsp;

import java.util.HashMap;
import java.util.Map;

public class FileReferences implements IFileReferences {
    private static FileReferences _instance = null;

    private Map<String, IFileReferenceTransform> _transforms = new HashMap<String, IFileReferenceTransform>();

    public static synchronized FileReferences start() {
        if (_instance == null) _instance = new FileReferences();
        return _instance;
    }

    public static FileReferences get() {
        return _instance;
    }

    /**
     * Keeps the transform under its name. This host has one transform a name, so the priority,
     * which would order several, is not kept.
     */
    public void addTransform(String name, int priority, IFileReferenceTransform transform) {
        _transforms.put(name, transform);
    }

    public IFileReferenceTransform getTransform(String name) {
        return _transforms.get(name);
    }
}
