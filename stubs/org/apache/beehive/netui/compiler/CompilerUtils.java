/*
 * Stand-in for the page flow compiler library (no registry serves it): finding a declaration's
 * source file, its annotations by simple name and their member values.
 */
package org.apache.beehive.netui.compiler;

import com.sun.mirror.apt.Filer;
import com.sun.mirror.apt.Messager;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.beehive.netui.compiler.typesystem.declaration.ClassDeclaration;
import org.apache.beehive.netui.compiler.typesystem.env.CoreAnnotationProcessorEnv;

public class CompilerUtils {
    /**
     * The file that declares the class. Its source position always names it here, so the flag that
     * asks for it to exist changes nothing.
     */
    public static File getSourceFile(ClassDeclaration decl, boolean mustExist) {
        return decl.getPosition().file();
    }

    public static AnnotationMirror getAnnotation(ClassDeclaration decl, String simpleName) {
        return getAnnotation(decl.getAnnotationMirrors(), simpleName);
    }

    /**
     * The annotation whose type has the given simple name, such as "Controller" for
     * Jpf.Controller; null if there is none.
     */
    public static AnnotationMirror getAnnotation(Collection<AnnotationMirror> annotations, String simpleName) {
        for (AnnotationMirror annotation : annotations) {
            if (annotation.getAnnotationType().getDeclaration().getSimpleName().equals(simpleName)) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * The value of the annotation's member: a String, a List of AnnotationValues or an
     * AnnotationMirror; null if the member is not given.
     */
    public static Object getValue(AnnotationMirror annotation, String member) {
        Map<AnnotationTypeElementDeclaration, AnnotationValue> values = annotation.getElementValues();
        for (Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue> entry : values.entrySet()) {
            if (entry.getKey().getSimpleName().equals(member)) return entry.getValue().getValue();
        }
        return null;
    }

    /**
     * The annotations that a member holds, whether it is given one or an array of them.
     */
    public static List<AnnotationMirror> getAnnotations(AnnotationMirror annotation, String member) {
        List<AnnotationMirror> result = new ArrayList<AnnotationMirror>();
        Object value = getValue(annotation, member);
        if (value instanceof AnnotationMirror) {
            result.add((AnnotationMirror) value);
        } else if (value instanceof List) {
            for (Object element : (List) value) {
                result.add((AnnotationMirror) ((AnnotationValue) element).getValue());
            }
        }
        return result;
    }

    /**
     * The environment that the page flow processor works in, over the core environment. The flag
     * is taken and not used by this stand-in.
     */
    public static class ExtendedCoreAnnotationProcessorEnv implements CoreAnnotationProcessorEnv {
        private CoreAnnotationProcessorEnv _env;

        public ExtendedCoreAnnotationProcessorEnv(CoreAnnotationProcessorEnv env, boolean flag) {
            _env = env;
        }

        public Messager getMessager() {
            return _env.getMessager();
        }

        public Filer getFiler() {
            return _env.getFiler();
        }
    }
}
