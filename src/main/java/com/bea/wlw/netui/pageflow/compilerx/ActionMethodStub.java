/*
 * Holds an action name plus a flag for whether the action is global. Equality and hashing use only
 * the name, so two stubs with the same name but different flags are equal and take the same slot
 * as a set element or map key.
 */
package com.bea.wlw.netui.pageflow.compilerx;

public class ActionMethodStub {
    private String _name = null;
    private boolean _global = false;
    
    public ActionMethodStub(String name, boolean isGlobal) {
        assert name != null : "Can't create an action completion with no action name";
        _name = name;
        _global = isGlobal;
    }

    public String getName() {
        return _name;
    }

    public boolean isGlobal() {
        return _global;
    }
    
    public String toString() {
        return _name;
    }
    
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        
        if (obj instanceof ActionMethodStub) {
            String otherActionName = ((ActionMethodStub)obj).getName();
            if (_name == null && otherActionName != null ||
                    _name != null && otherActionName == null)
                return false;
            
            if (_name == null && otherActionName == null)
                return true;
            
            return otherActionName.equals(_name);
        }
        return false;
    }
    
    public int hashCode() {
        // Throws NullPointerException if the name is null, which the constructor's assert rules
        // out only when assertions are enabled.
        return _name.hashCode();
    }
}
