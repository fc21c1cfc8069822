/*
 * The example that plays the IDE for the plug-in (a stand-in: the IDE can't be had here). Given a
 * web project folder, it starts the JSP editor's FileReferences and compiles every file that a
 * registered factory claims, printing each message, dependency and generated file. Then, for each
 * JSP, it hands every action="..." value to the "netui-action-url" transform and every href="..."
 * value to the "url" transform, and prints the actions recorded and the completions that each
 * transform offers.
 */
package com.bea.compiler;

import com.bea.languages.java.JavacEnvironment;
import com.bea.languages.jsp.FileReferenceContext;
import com.bea.languages.jsp.FileReferences;
import com.bea.languages.jsp.IFileReferences.IFileReferenceTransform;
import com.bea.wlw.filesystem.IFile;
import com.bea.wlw.netui.pageflow.compilerx.ActionMethodStub;
import com.bea.wlw.netui.pageflow.compilerx.FileReferenceManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostExample {
    private static final Pattern ACTION = Pattern.compile("action=\"([^\"]*)\"");
    private static final Pattern HREF = Pattern.compile("href=\"([^\"]*)\"");

    /**
     * Arguments: the web project folder (sample) and the output folder (target/generated).
     */
    public static void main(String[] args) throws IOException {
        File project = new File(args.length > 0 ? args[0] : "sample");
        File output = new File(args.length > 1 ? args[1] : "target/generated");
        FileReferences references = FileReferences.start();
        FolderCPL cpl = new FolderCPL(project, output);
        for (File file : cpl.getFiles()) {
            JavacEnvironment env = cpl.compile(file);
            if (env == null) continue;
            for (IFile dependency : env.getDependencies()) {
                System.out.println(file + ": depends on " + dependency.getDisplayPath());
            }
            for (File generated : env.getGeneratedFiles()) {
                System.out.println(file + ": generated " + generated);
            }
        }

        IFileReferenceTransform actionTransform = references.getTransform("netui-action-url");
        IFileReferenceTransform urlTransform = references.getTransform("url");
        for (File file : cpl.getFiles()) {
            if (!file.getName().endsWith(".jsp")) continue;
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            FileReferenceContext context = new FileReferenceContext(cpl, file, new HashMap<String, Object>());
            for (Matcher m = ACTION.matcher(text); m.find(); ) actionTransform.stringToReference(context, m.group(1));
            for (Matcher m = HREF.matcher(text); m.find(); ) urlTransform.stringToReference(context, m.group(1));
            Object raised = context.getCheckResultCookie(FileReferenceManager.RAISED_ACTIONS_KEY);
            System.out.println(file + ": raises " + raised);

            List<Object> completions = new ArrayList<Object>();
            urlTransform.addCompletions(context, "href", completions);
            System.out.println(file + ": url completions " + completions);
            completions.clear();
            actionTransform.addCompletions(context, "action", completions);
            for (Object completion : completions) {
                ActionMethodStub stub = (ActionMethodStub) completion;
                System.out.println(file + ": action completion " + stub + (stub.isGlobal() ? " (global)" : ""));
            }
        }
    }
}
