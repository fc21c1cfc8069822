/*
 * Stand-in for the IDE compiler: the processor environment of one file, over the JDK's parser.
 * It parses the given sources (the parse step alone: the page flow runtime that they import is not
 * on the class path) and answers, through java.lang.reflect.Proxy, the apt calls that the plug-in
 * and the page flow library make: the file's top-level classes, their packages, methods,
 * annotations, member values and source positions. It is also the file's check environment, which
 * records dependencies and leads to the file's AST; its messager, which prints and keeps each
 * message with its file and line; and its filer, which writes under the output folder.
 */
package com.bea.languages.java;

import com.bea.languages.java.IJavelinAnnotationProcessorEnvironment.IJavelinMessager;
import com.bea.languages.java.ast.JavacAst;
import com.bea.wlw.filesystem.IFile;
import com.sun.mirror.apt.Filer;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.PackageDeclaration;
import com.sun.mirror.type.AnnotationType;
import com.sun.mirror.util.SourcePosition;
import com.sun.source.tree.AnnotationTree;
import com.sun.source.tree.AssignmentTree;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.ExpressionTree;
import com.sun.source.tree.LiteralTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.ModifiersTree;
import com.sun.source.tree.NewArrayTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.Trees;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

public class JavacEnvironment implements InvocationHandler, IJavelinCheckEnvironment,
        IJavelinBaseEnvironment.ILocator, IJavelinBaseEnvironment.IAst, IJavelinBaseEnvironment.IRoot {
    private File _file;
    private File _outputDir;
    private List<CompilationUnitTree> _units = new ArrayList<CompilationUnitTree>();
    private CompilationUnitTree _unit;
    private SourcePositions _positions;
    private List<String> _messages = new ArrayList<String>();
    private List<IFile> _dependencies = new ArrayList<IFile>();
    private List<File> _generatedFiles = new ArrayList<File>();

    /**
     * Parses the sources, the file among them.
     */
    public JavacEnvironment(File file, Collection<File> sources, File outputDir) throws IOException {
        _file = file;
        _outputDir = outputDir;
        List<JavaFileObject> fileObjects = new ArrayList<JavaFileObject>();
        for (File source : sources) fileObjects.add(new Source(source));
        JavacTask task = (JavacTask) ToolProvider.getSystemJavaCompiler().getTask(
                null, null, null, null, null, fileObjects);
        for (CompilationUnitTree unit : task.parse()) {
            _units.add(unit);
            if (fileOf(unit).equals(file)) _unit = unit;
        }
        _positions = Trees.instance(task).getSourcePositions();
    }

    public IJavelinAnnotationProcessorEnvironment getProcessorEnvironment() {
        return (IJavelinAnnotationProcessorEnvironment) proxy(IJavelinAnnotationProcessorEnvironment.class, this);
    }

    public List<String> getMessages() {
        return _messages;
    }

    public List<IFile> getDependencies() {
        return _dependencies;
    }

    public List<File> getGeneratedFiles() {
        return _generatedFiles;
    }

    public ILocator getLocator() {
        return this;
    }

    public IAst getAst() {
        return this;
    }

    public IRoot getRoot() {
        return this;
    }

    public List<Object> getChildren() {
        return JavacAst.nodes(_unit.getTypeDecls(), _unit, _positions);
    }

    public void addDependency(IFile file, boolean flag) {
        _dependencies.add(file);
    }

    /**
     * Answers the calls of the processor environment, of its messager and of its filer.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
        String name = method.getName();
        // Only class declarations are returned, while apt's getSpecifiedTypeDeclarations also
        // gives interfaces, enums and annotation types.
        if (name.equals("getSpecifiedTypeDeclarations")) return classes(_unit);
        if (name.equals("getJavelinEnvironment")) return this;
        if (name.equals("getMessager")) return proxy(IJavelinMessager.class, this);
        if (name.equals("getFiler")) return proxy(Filer.class, this);
        if (name.startsWith("print")) {
            // printError, printWarning or printNotice, at a source position, between two offsets
            // of this file, or in this file.
            String where = _file.getPath();
            if (args[0] instanceof SourcePosition) {
                SourcePosition position = (SourcePosition) args[0];
                where = position.file().getPath() + ":" + position.line();
            } else if (args[0] instanceof Integer) {
                where += ":" + _unit.getLineMap().getLineNumber((Integer) args[0]);
            }
            String kind = name.substring("print".length()).toLowerCase();
            String message = where + ": " + kind + ": " + args[args.length - 1];
            System.out.println(message);
            _messages.add(message);
            return null;
        }
        if (name.equals("createTextFile")) {
            // Of apt's createTextFile(location, package, relative path, charset), only the package
            // and the path are used. The location and the charset are ignored here, and FileWriter
            // writes in its default charset.
            File folder = new File(_outputDir, ((String) args[1]).replace('.', File.separatorChar));
            File file = new File(folder, ((File) args[2]).getPath());
            folder.mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            _generatedFiles.add(file);
            return writer;
        }
        // Any other environment call, such as getOptions or getTypeUtils, throws here, where apt
        // answers it.
        throw new UnsupportedOperationException(method.toString());
    }

    private List<Object> classes(CompilationUnitTree unit) {
        List<Object> classes = new ArrayList<Object>();
        for (Tree decl : unit.getTypeDecls()) {
            if (decl.getKind() == Tree.Kind.CLASS) classes.add(mirror(ClassDeclaration.class, decl, unit));
        }
        return classes;
    }

    private Object mirror(Class<?> type, Tree tree, CompilationUnitTree unit) {
        return proxy(type, new Mirror(tree, unit));
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static File fileOf(CompilationUnitTree unit) {
        return new File(unit.getSourceFile().toUri());
    }

    private static String packageOf(CompilationUnitTree unit) {
        return unit.getPackageName() == null ? "" : unit.getPackageName().toString();
    }

    /**
     * Answers the apt calls on one tree: a class, a method, an annotation (as its mirror, its type
     * or its type's declaration), an annotation member or value, a compilation unit as its
     * package, or the source position of any of them.
     */
    private class Mirror implements InvocationHandler {
        private Tree _tree;
        private CompilationUnitTree _unit;

        Mirror(Tree tree, CompilationUnitTree unit) {
            _tree = tree;
            _unit = unit;
        }

        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            Tree.Kind kind = _tree.getKind();
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            if (name.equals("toString")) return _tree.toString();
            // Only top-level classes are handed out.
            if (name.equals("getDeclaringType")) return null;
            if (name.equals("getPosition")) return mirror(SourcePosition.class, _tree, _unit);
            if (name.equals("file")) return fileOf(_unit);
            if (name.equals("line")) {
                return (int) _unit.getLineMap().getLineNumber(_positions.getStartPosition(_unit, _tree));
            }
            if (name.equals("getPackage")) return mirror(PackageDeclaration.class, _unit, _unit);
            if (name.equals("getClasses")) {
                List<Object> classes = new ArrayList<Object>();
                for (CompilationUnitTree unit : _units) {
                    if (packageOf(unit).equals(packageOf(_unit))) classes.addAll(classes(unit));
                }
                return classes;
            }
            if (name.equals("getMethods")) {
                List<Object> methods = new ArrayList<Object>();
                for (Tree member : ((ClassTree) _tree).getMembers()) {
                    if (member.getKind() == Tree.Kind.METHOD &&
                            !((MethodTree) member).getName().contentEquals("<init>")) {
                        methods.add(mirror(MethodDeclaration.class, member, _unit));
                    }
                }
                return methods;
            }
            if (name.equals("getAnnotationMirrors")) {
                List<Object> annotations = new ArrayList<Object>();
                ModifiersTree modifiers = kind == Tree.Kind.CLASS ?
                        ((ClassTree) _tree).getModifiers() : ((MethodTree) _tree).getModifiers();
                for (AnnotationTree annotation : modifiers.getAnnotations()) {
                    annotations.add(mirror(AnnotationMirror.class, annotation, _unit));
                }
                return annotations;
            }
            if (name.equals("getAnnotationType")) return mirror(AnnotationType.class, _tree, _unit);
            if (name.equals("getDeclaration")) return mirror(AnnotationTypeDeclaration.class, _tree, _unit);
            if (name.equals("getElementValues")) {
                Map<Object, Object> values = new LinkedHashMap<Object, Object>();
                for (ExpressionTree argument : ((AnnotationTree) _tree).getArguments()) {
                    AssignmentTree pair = (AssignmentTree) argument;
                    values.put(mirror(AnnotationTypeElementDeclaration.class, pair, _unit),
                               mirror(AnnotationValue.class, pair.getExpression(), _unit));
                }
                return values;
            }
            if (name.equals("getValue")) {
                if (kind == Tree.Kind.ANNOTATION) return mirror(AnnotationMirror.class, _tree, _unit);
                if (kind == Tree.Kind.NEW_ARRAY) {
                    List<Object> values = new ArrayList<Object>();
                    for (ExpressionTree value : ((NewArrayTree) _tree).getInitializers()) {
                        values.add(mirror(AnnotationValue.class, value, _unit));
                    }
                    return values;
                }
                // A value that is not a literal, an annotation or an array, such as a class
                // literal or an enum constant, comes back as its source text, where apt gives a
                // TypeMirror or an EnumConstantDeclaration.
                return _tree instanceof LiteralTree ? ((LiteralTree) _tree).getValue() : _tree.toString();
            }
            if (name.equals("getSimpleName")) {
                if (kind == Tree.Kind.CLASS) return ((ClassTree) _tree).getSimpleName().toString();
                if (kind == Tree.Kind.METHOD) return ((MethodTree) _tree).getName().toString();
                if (kind == Tree.Kind.ASSIGNMENT) return ((AssignmentTree) _tree).getVariable().toString();
                String type = ((AnnotationTree) _tree).getAnnotationType().toString();
                return type.substring(type.lastIndexOf('.') + 1);
            }
            if (name.equals("getQualifiedName")) {
                if (kind == Tree.Kind.COMPILATION_UNIT) return packageOf(_unit);
                // An annotation type is named as the source writes it: it is not resolved.
                if (kind == Tree.Kind.ANNOTATION) return ((AnnotationTree) _tree).getAnnotationType().toString();
                String packageName = packageOf(_unit);
                return (packageName.length() == 0 ? "" : packageName + ".") + ((ClassTree) _tree).getSimpleName();
            }
            // Other mirror calls, such as column() of a SourcePosition or getFields of a class,
            // throw here, where apt answers them.
            throw new UnsupportedOperationException(method.toString());
        }
    }

    /**
     * A source file, whatever its extension, read as Java source.
     */
    private static class Source extends SimpleJavaFileObject {
        private File _file;

        Source(File file) {
            super(file.toURI(), JavaFileObject.Kind.SOURCE);
            _file = file;
        }

        public CharSequence getCharContent(boolean ignoreEncodingErrors) throws IOException {
            return new String(Files.readAllBytes(_file.toPath()), "UTF-8");
        }
    }
}
