/*
 * Stand-in for the page flow compiler library (no registry serves it): writes the generated
 * configuration of a class through the Filer, <SimpleName>.xml in its package: a page flow's
 * actions with their forwards, or a Faces backing bean's command handlers with the actions that
 * they raise. Other classes get no file.
 */
package org.apache.beehive.netui.compiler;

import com.sun.mirror.apt.Filer;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.MethodDeclaration;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration;
import org.apache.beehive.netui.compiler.typesystem.env.CoreAnnotationProcessorEnv;

public class BaseGenerator {
    /** The root element, method annotation, method element, member and its element, by kind. */
    private static final String[] PAGE_FLOW = {"page-flow", "Action", "action", "forwards", "forward"};
    private static final String[] FACES_BACKING =
        {"faces-backing", "CommandHandler", "command-handler", "raiseActions", "raise-action"};

    private CoreAnnotationProcessorEnv _env;

    public BaseGenerator(CoreAnnotationProcessorEnv env) {
        _env = env;
    }

    public void generate(ClassDeclaration decl) throws FatalCompileTimeException {
        String[] names = CompilerUtils.getAnnotation(decl, "Controller") != null ? PAGE_FLOW :
            CompilerUtils.getAnnotation(decl, "FacesBacking") != null ? FACES_BACKING : null;
        if (names == null) return;

        String fileName = decl.getSimpleName() + ".xml";
        PrintWriter out;
        try {
            out = _env.getFiler().createTextFile(Filer.Location.CLASS_TREE, decl.getPackageName(),
                                                 new File(fileName), null);
        } catch (IOException e) {
            throw new FatalCompileTimeException(decl.getPosition(), "error.generate-failed", fileName, e.getMessage());
        }
        out.println("<" + names[0] + " class=\"" + decl.getQualifiedName() + "\">");
        for (MethodDeclaration method : decl.getMethods()) {
            AnnotationMirror annotation = CompilerUtils.getAnnotation(method.getAnnotationMirrors(), names[1]);
            if (annotation == null) continue;
            out.println("    <" + names[2] + " name=\"" + method.getSimpleName() + "\">");
            for (AnnotationMirror element : CompilerUtils.getAnnotations(annotation, names[3])) {
                StringBuilder attributes = new StringBuilder();
                Map<AnnotationTypeElementDeclaration, AnnotationValue> values = element.getElementValues();
                for (Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue> entry : values.entrySet()) {
                    attributes.append(" " + entry.getKey().getSimpleName() + "=\"" + entry.getValue().getValue() + '"');
                }
                out.println("        <" + names[4] + attributes + "/>");
            }
            out.println("    </" + names[2] + ">");
        }
        out.println("</" + names[0] + ">");
        out.close();
    }
}
