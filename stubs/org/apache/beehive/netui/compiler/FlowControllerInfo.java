/*
 * Stand-in for the page flow compiler library (no registry serves it): what a check learns of a
 * flow controller: its actions, its shared flows ("__global" for the Global.app) and the files
 * that its forwards name.
 */
package org.apache.beehive.netui.compiler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowControllerInfo {
    private List<ActionInfo> _actions = new ArrayList<ActionInfo>();
    private Map<String, File> _sharedFlowFiles = new HashMap<String, File>();
    private List<File> _referencedFiles = new ArrayList<File>();

    public ActionInfo[] getActions() {
        return _actions.toArray(new ActionInfo[_actions.size()]);
    }

    public void addAction(String name) {
        _actions.add(new ActionInfo(name));
    }

    public Map<String, File> getSharedFlowFiles() {
        return _sharedFlowFiles;
    }

    public List<File> getReferencedFiles() {
        return _referencedFiles;
    }

    public static class ActionInfo {
        private String _name;

        public ActionInfo(String name) {
            _name = name;
        }

        public String getName() {
            return _name;
        }
    }
}
