/*
 * Stand-in for the page flow compiler library (no registry serves it): checks a flow controller or
 * a Faces backing bean. For a flow controller it returns its FlowControllerInfo and the other page
 * flow files of its folder, and warns about each forward path where no file is. A Faces backing
 * bean has neither, so its map is empty.
 */
package org.apache.beehive.netui.compiler;

import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.MethodDeclaration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration;

public class BaseChecker {
    private Diagnostics _diagnostics;

    public BaseChecker(Diagnostics diagnostics) {
        _diagnostics = diagnostics;
    }

    /**
     * This checker finds no fatal error; the library's own may.
     */
    public Map<Object, Object> check(ClassDeclaration decl) throws FatalCompileTimeException {
        Map<Object, Object> result = new HashMap<Object, Object>();
        AnnotationMirror controller = CompilerUtils.getAnnotation(decl, "Controller");
        if (controller == null) return result;

        // The source root is the class's folder less its package path.
        File src = CompilerUtils.getSourceFile(decl, true);
        File dir = src.getParentFile();
        File root = dir;
        if (decl.getPackageName().length() > 0) {
            int depth = decl.getPackageName().split("\\.").length;
            for (int i = 0; i < depth; i++) root = root.getParentFile();
        }

        FlowControllerInfo info = new FlowControllerInfo();
        addForwardFiles(controller, dir, root, info);
        for (MethodDeclaration method : decl.getMethods()) {
            AnnotationMirror action = CompilerUtils.getAnnotation(method.getAnnotationMirrors(), "Action");
            if (action != null) {
                info.addAction(method.getSimpleName());
                addForwardFiles(action, dir, root, info);
            }
        }
        File globalApp = new File(new File(root, "global"), "Global.app");
        if (globalApp.exists()) info.getSharedFlowFiles().put("__global", globalApp);

        List<File> overlapping = new ArrayList<File>();
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (!files[i].equals(src) &&
                    (name.endsWith(".jpf") || name.endsWith(".app") || name.endsWith(".jpfs"))) {
                overlapping.add(files[i]);
            }
        }

        result.put(JpfLanguageConstants.ExtraInfoKeys.flowControllerInfo, info);
        result.put(JpfLanguageConstants.ExtraInfoKeys.overlappingPageFlowFiles, overlapping);
        return result;
    }

    /**
     * Records the file of each forward path of the annotation: against the source root when the path
     * starts with "/", else against the class's folder. A path that ends in ".do" names an action.
     */
    private void addForwardFiles(AnnotationMirror annotation, File dir, File root, FlowControllerInfo info) {
        List<AnnotationMirror> forwards = CompilerUtils.getAnnotations(annotation, "forwards");
        forwards.addAll(CompilerUtils.getAnnotations(annotation, "validationErrorForward"));
        for (AnnotationMirror forward : forwards) {
            String path = (String) CompilerUtils.getValue(forward, "path");
            if (path == null || path.endsWith(".do")) continue;
            File file = new File(path.startsWith("/") ? root : dir, path);
            if (!info.getReferencedFiles().contains(file)) info.getReferencedFiles().add(file);
            if (!file.exists()) {
                _diagnostics.addWarning(forward.getPosition(), "warning.forward-path-not-found", path);
            }
        }
    }
}
