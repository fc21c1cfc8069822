/*
 * Stand-in for the IDE's JSP editor: the context of one JSP, with the properties of the place that
 * a value comes from and the cookies of the JSP's check result.
 */
package com.bea.languages.jsp;

import com.bea.compiler.ICPL;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileReferenceContext implements IFileReferences.IFileReferenceContext {
    private ICPL _cpl;
    private File _jsp;
    private Map<String, Object> _properties;
    private Map<String, Object> _cookies = new HashMap<String, Object>();

    public FileReferenceContext(ICPL cpl, File jsp, Map<String, Object> properties) {
        _cpl = cpl;
        _jsp = jsp;
        _properties = properties;
    }

    public Object getProperty(String name) {
        return _properties.get(name);
    }

    public Object getCheckResultCookie(String key) {
        return _cookies.get(key);
    }

    public void setCheckResultCookie(String key, Object value) {
        _cookies.put(key, value);
    }

    public ICPL getCPL() {
        return _cpl;
    }

    public File getFilePath() {
        return _jsp;
    }
}
