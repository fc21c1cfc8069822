/*
 * Stand-in for the IDE compiler: a CPL over a folder, whose every file is a source file, and the
 * compile step of one file. The processor factories are those that plug-ins register with
 * java.util.ServiceLoader. Each factory that claims a file's extension makes a processor for it;
 * the processor is checked, its result kept as the file's last check result under the factory's
 * class name, and then asked to generate.
 */
package com.bea.compiler;

import com.bea.languages.java.IJavelinAnnotationProcessor;
import com.bea.languages.java.IJavelinAnnotationProcessorFactory;
import com.bea.languages.java.JavacEnvironment;
import com.bea.wlw.filesystem.IFile;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import workshop.util.filesystem.FS;

public class FolderCPL implements ICPL {
    private File _outputDir;
    private List<File> _files = new ArrayList<File>();
    private List<ISourceFile> _sourceFiles = new ArrayList<ISourceFile>();
    private List<IJavelinAnnotationProcessorFactory> _factories = new ArrayList<IJavelinAnnotationProcessorFactory>();
    private Map<String, ICheckResult> _lastCheckResults = new HashMap<String, ICheckResult>();

    /**
     * Generated files go under the output folder.
     */
    public FolderCPL(File root, File outputDir) {
        _outputDir = outputDir;
        ServiceLoader<IJavelinAnnotationProcessorFactory> factories =
                ServiceLoader.load(IJavelinAnnotationProcessorFactory.class);
        for (IJavelinAnnotationProcessorFactory factory : factories) _factories.add(factory);
        addFiles(root.getAbsoluteFile());
    }

    private void addFiles(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addFiles(files[i]);
            } else {
                final IFile file = FS.getIFile(files[i]);
                _files.add(files[i]);
                _sourceFiles.add(new ISourceFile() {
                    public IFile getIFile() {
                        return file;
                    }
                });
            }
        }
    }

    /**
     * The files of the CPL, by path.
     */
    public List<File> getFiles() {
        return _files;
    }

    public Collection<ISourceFile> getSourceFiles() {
        return _sourceFiles;
    }

    public ICheckResult getLastCheckResult(IFile file, String factoryClassName) {
        return _lastCheckResults.get(resultKey(file, factoryClassName));
    }

    private static String resultKey(IFile file, String factoryClassName) {
        return file.getURI() + " " + factoryClassName;
    }

    /**
     * Checks one of the CPL's files with each factory that claims it, then has it generate. The
     * environment holds the messages, dependencies and generated files; it is null when no factory
     * claims the file.
     */
    public JavacEnvironment compile(File file) throws IOException {
        List<IJavelinAnnotationProcessorFactory> factories = getFactories(file);
        if (factories.isEmpty()) return null;
        List<File> sources = new ArrayList<File>();
        for (File source : _files) {
            if (!getFactories(source).isEmpty()) sources.add(source);
        }
        JavacEnvironment env = new JavacEnvironment(file, sources, _outputDir);
        for (IJavelinAnnotationProcessorFactory factory : factories) {
            IJavelinAnnotationProcessor processor = factory.getJavelinAptProcessorFor(
                    Collections.<AnnotationTypeDeclaration>emptySet(), env.getProcessorEnvironment());
            _lastCheckResults.put(resultKey(FS.getIFile(file), factory.getClass().getName()), processor.check());
            processor.generate();
        }
        return env;
    }

    private List<IJavelinAnnotationProcessorFactory> getFactories(File file) {
        List<IJavelinAnnotationProcessorFactory> factories = new ArrayList<IJavelinAnnotationProcessorFactory>();
        for (IJavelinAnnotationProcessorFactory factory : _factories) {
            String[] extensions = factory.getFileExtensions();
            for (int i = 0; i < extensions.length; i++) {
                if (file.getName().endsWith("." + extensions[i])) factories.add(factory);
            }
        }
        return factories;
    }
}
