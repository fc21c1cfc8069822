/*
 * Compiles the whole sample once per class, keeping each claimed file's JavacEnvironment under its
 * name, and checks what the page flow processors produce: check results, messages, dependencies
 * and generated XML. FileReferenceManagerTest reuses compileSample and actionNames. The helper
 * lines gives the line numbers in a sample source that hold a text, and messageLines gives the
 * line numbers of the kept messages that hold it. The warning tests compare these two lists, order
 * included.
 */
package com.bea.wlw.netui.pageflow.compilerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.compiler.CheckResultMap;
import com.bea.compiler.FolderCPL;
import com.bea.languages.java.JavacEnvironment;
import com.bea.languages.jsp.FileReferences;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.beehive.netui.compiler.FlowControllerInfo;
import org.apache.beehive.netui.compiler.JpfLanguageConstants;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import workshop.util.filesystem.FS;

/**
 * Compiles the sample web project as the host does, and checks what the two processors make of it:
 * check results, warnings, dependencies and generated files.
 */
public class PageFlowCompileTest {
    /**
     * Resolved against the working folder, so tests must run from the project root. It is made
     * absolute so that files built as new File(SAMPLE, path) equal the absolute files that the CPL
     * lists and that JavacEnvironment matches against parsed units.
     */
    static final File SAMPLE = new File("sample").getAbsoluteFile();

    @ClassRule
    public static TemporaryFolder _output = new TemporaryFolder();

    private static FolderCPL _cpl;
    /**
     * Filled by compile, from file name to environment, for files that some factory claims.
     */
    private static Map<String, JavacEnvironment> _compiled = new HashMap<String, JavacEnvironment>();

    @BeforeClass
    public static void compile() throws IOException {
        _cpl = compileSample(_output.getRoot(), _compiled);
    }

    /**
     * Starts the host's FileReferences and compiles every file of the sample, keeping each
     * environment under the file's name.
     */
    static FolderCPL compileSample(File output, Map<String, JavacEnvironment> compiled) throws IOException {
        // FileReferences is started before any file is compiled, and FileReferenceManagerTest
        // later reads its transforms through FileReferences.get().
        FileReferences.start();
        FolderCPL cpl = new FolderCPL(SAMPLE, output);
        // Files come in the CPL's order and each is compiled on its own; a file that no factory
        // claims gives null and stays out of the map.
        for (File file : cpl.getFiles()) {
            JavacEnvironment env = cpl.compile(file);
            // Keyed by simple name, so a later file of the same name in another folder would
            // replace the earlier entry.
            if (env != null) compiled.put(file.getName(), env);
        }
        return cpl;
    }

    static List<String> actionNames(FolderCPL cpl, String path) {
        // Reads the result that the last compile of that file kept under the page flow factory's
        // class name. The path must be a file this CPL has compiled, or result is null.
        CheckResultMap result = (CheckResultMap) cpl.getLastCheckResult(FS.getIFile(new File(SAMPLE, path)),
                FlowControllerJavelinAnnotationProcessorFactory.class.getName());
        FlowControllerInfo info =
                (FlowControllerInfo) result.get(JpfLanguageConstants.ExtraInfoKeys.flowControllerInfo);
        List<String> names = new ArrayList<String>();
        // Names keep the order of info.getActions(), and the tests compare them as lists.
        for (FlowControllerInfo.ActionInfo action : info.getActions()) names.add(action.getName());
        return names;
    }

    /**
     * The numbers of the lines of a sample file that hold the text.
     */
    private static List<Integer> lines(String path, String text) throws IOException {
        List<Integer> lines = new ArrayList<Integer>();
        List<String> fileLines = Files.readAllLines(new File(SAMPLE, path).toPath());
        for (int i = 0; i < fileLines.size(); i++) {
            // Numbers count from 1, as the messages do; a line that holds the text twice is listed
            // once.
            if (fileLines.get(i).contains(text)) lines.add(i + 1);
        }
        return lines;
    }

    /**
     * The line numbers of the messages about a file that hold the text.
     */
    private static List<Integer> messageLines(String name, String text) {
        List<Integer> lines = new ArrayList<Integer>();
        for (String message : _compiled.get(name).getMessages()) {
            // Messages read path:line: kind: text, so for "/x/ShopController.jpf:14: warning: ..."
            // the second colon-separated field is "14". Each matching message must therefore carry
            // a line.
            if (message.contains(text)) lines.add(Integer.valueOf(message.split(":")[1]));
        }
        return lines;
    }

    @Test
    public void checkListsTheActionsOfPageFlowsAndGlobalApp() {
        // Compared as lists, so the order of the actions counts as well as the names.
        assertEquals(Arrays.asList("begin", "returned", "assigned", "declared", "branched", "looped", "switched"),
                     actionNames(_cpl, "shop/ShopController.jpf"));
        assertEquals(Arrays.asList("goHome"), actionNames(_cpl, "global/Global.app"));
        // The library's own diagnostic, at the forward whose path names no file.
        assertEquals(Arrays.asList(14),
                     messageLines("ShopController.jpf", "No file is at the forward path \"missing.jsp\""));
    }

    /**
     * Every misspelled name is warned about, in each statement shape that the walk visits, and
     * no name that the action, its validationErrorForward or the class declares.
     */
    @Test
    public void undeclaredForwardNamesAreWarnedInEveryStatementShape() throws IOException {
        List<Integer> misspelled = lines("shop/ShopController.jpf", "\"sucess\"");
        // Eight lines hold "sucess". The next assert ties the warnings to exactly those lines in
        // order, and the last one shows that no correctly declared forward name is warned.
        assertEquals(8, misspelled.size());
        assertEquals(misspelled,
                     messageLines("ShopController.jpf", "The forward name \"sucess\" is declared by neither"));
        assertEquals(misspelled, messageLines("ShopController.jpf", "The forward name"));
    }

    @Test
    public void unraisedActionOfCommandHandlerIsWarned() throws IOException {
        assertEquals(lines("shop/ShopBacking.jsfb", "\"begn\""),
                     messageLines("ShopBacking.jsfb", "The action \"begn\" is not among"));
        // The backing file gets that one warning and no other message.
        assertEquals(1, _compiled.get("ShopBacking.jsfb").getMessages().size());
    }

    @Test
    public void dependenciesAreRecorded() {
        List<Object> expected = new ArrayList<Object>();
        // Compared as lists, so the order in which dependencies were added counts; the shop folder
        // itself comes last.
        String[] paths = {"shop/ShopWizard.jpf", "index.jsp", "shop/list.jsp", "shop/missing.jsp",
                          "shop/ShopBacking.jsfb", "shop"};
        for (int i = 0; i < paths.length; i++) expected.add(FS.getIFile(new File(SAMPLE, paths[i])));
        assertEquals(expected, _compiled.get("ShopController.jpf").getDependencies());
        // The backing bean depends on both page flows of shop, in this order.
        assertEquals(Arrays.asList(FS.getIFile(new File(SAMPLE, "shop/ShopController.jpf")),
                                   FS.getIFile(new File(SAMPLE, "shop/ShopWizard.jpf"))),
                     _compiled.get("ShopBacking.jsfb").getDependencies());
    }

    @Test
    public void generateWritesEachCheckedClass() throws IOException {
        // The filer writes under the output folder by package, so classes of shop land in shop/.
        File shop = new File(_output.getRoot(), "shop");
        String pageFlow = new String(Files.readAllBytes(new File(shop, "ShopController.xml").toPath()));
        // The match includes the newline and eight-space indent, so any change to the layout of
        // the generated XML fails it.
        assertTrue(pageFlow,
                   pageFlow.contains("<action name=\"begin\">\n        <forward name=\"success\" path=\"list.jsp\"/>"));
        String bean = new String(Files.readAllBytes(new File(shop, "ShopBacking.xml").toPath()));
        assertTrue(bean, bean.contains("<command-handler name=\"restart\">\n        <raise-action action=\"begin\"/>"));
        // A class that no checker takes, after the page flow in its file, stops no generation.
        assertTrue(new File(shop, "ShopWizard.xml").isFile());
    }

    @Test
    public void generateReportsAWriteFailure() throws IOException {
        File notAFolder = _output.newFile("not-a-folder");
        JavacEnvironment env = new FolderCPL(SAMPLE, notAFolder).compile(new File(SAMPLE, "global/Global.app"));
        String last = env.getMessages().get(env.getMessages().size() - 1);
        assertTrue(last, last.contains("Global.app:10: error: Could not write Global.xml"));
    }
}
