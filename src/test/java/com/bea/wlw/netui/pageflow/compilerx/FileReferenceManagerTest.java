/*
 * Checks the two JSP transforms, "url" and "netui-action-url", that FileReferences holds once the
 * sample is compiled. Each test builds a FileReferenceContext for a sample JSP and either feeds
 * strings through stringToReference or asks for addCompletions. It then reads either the actions
 * kept under FileReferenceManager.RAISED_ACTIONS_KEY or the list of completions. The sample is
 * compiled once per class into a temporary folder by PageFlowCompileTest.compileSample, and every
 * test shares that CPL and the transforms it left registered.
 */
package com.bea.wlw.netui.pageflow.compilerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bea.compiler.FolderCPL;
import com.bea.languages.java.JavacEnvironment;
import com.bea.languages.jsp.FileReferenceContext;
import com.bea.languages.jsp.FileReferences;
import com.bea.languages.jsp.IFileReferences.IFileReferenceTransform;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JSP transforms that the page flow processor registers: the actions that they record and the
 * completions that they offer, over the compiled sample.
 */
public class FileReferenceManagerTest {
    private static final File SAMPLE = PageFlowCompileTest.SAMPLE;

    @ClassRule
    public static TemporaryFolder _output = new TemporaryFolder();

    private static FolderCPL _cpl;

    @BeforeClass
    public static void compile() throws IOException {
        // A fresh map is passed because these tests read no environment; they need only the CPL
        // and the started FileReferences.
        _cpl = PageFlowCompileTest.compileSample(_output.getRoot(), new HashMap<String, JavacEnvironment>());
    }

    private static IFileReferenceTransform transform(String name) {
        // Looks the name up in the registry that compileSample started, each time it is called, so
        // the first test can compare the instances registered before and after a later compile.
        return FileReferences.get().getTransform(name);
    }

    private static FileReferenceContext context(String jsp, Map<String, Object> properties) {
        // The JSP path is resolved under SAMPLE, and the map becomes the context's properties,
        // which is how the disable-url case below switches recording off.
        return new FileReferenceContext(_cpl, new File(SAMPLE, jsp), properties);
    }

    @Test
    public void raisedActionsAreRecordedOnce() throws IOException {
        IFileReferenceTransform url = transform("url");
        IFileReferenceTransform actionUrl = transform("netui-action-url");
        // Another page flow processor registers nothing more.
        _cpl.compile(new File(SAMPLE, "shop/ShopWizard.jpf"));
        // assertSame, not assertEquals: the second compile must leave the very same transform
        // objects registered.
        assertSame(url, transform("url"));
        assertSame(actionUrl, transform("netui-action-url"));

        FileReferenceContext context = context("shop/list.jsp", new HashMap<String, Object>());
        // The url keeps its folder but loses its query, fragment and ".do", so
        // "shop/list.do?x=1#top" is recorded as "shop/list".
        url.stringToReference(context, "shop/list.do?x=1#top");
        actionUrl.stringToReference(context, "begin");
        // "begin.do" names the same action as the plain "begin" before it, so the expected list
        // holds "begin" only once.
        actionUrl.stringToReference(context, "begin.do");
        // Neither "page.jsp", "a/1b.do" nor the empty string is recorded, as the expected list of
        // two shows.
        url.stringToReference(context, "page.jsp");
        url.stringToReference(context, "a/1b.do");
        url.stringToReference(context, "");
        assertEquals(Arrays.asList("shop/list", "begin"),
                     context.getCheckResultCookie(FileReferenceManager.RAISED_ACTIONS_KEY));

        // With the context property disable-url set to "true", neither transform records anything,
        // and the cookie stays null rather than an empty list.
        Map<String, Object> disabled = new HashMap<String, Object>();
        disabled.put("disable-url", "true");
        FileReferenceContext disabledContext = context("shop/list.jsp", disabled);
        url.stringToReference(disabledContext, "shop/list.do");
        actionUrl.stringToReference(disabledContext, "begin");
        assertNull(disabledContext.getCheckResultCookie(FileReferenceManager.RAISED_ACTIONS_KEY));
    }

    /**
     * The action of a url ends at the first '?' or '#', whichever comes first, and must end in
     * ".do".
     */
    @Test
    public void actionOfUrlEndsBeforeQueryOrFragment() {
        FileReferenceContext context = context("shop/list.jsp", new HashMap<String, Object>());
        // For "hash.do#f?q" the '#' comes first, leaving "hash.do" and so "hash"; for
        // "mark.do?q#f" the '?' comes first, leaving "mark". "page.jsp?next=a.do" is cut to
        // "page.jsp" at the '?', and "a.do.jsp" does not end in ".do", so neither is recorded.
        String[] urls = {"plain.do", "query.do?x=1", "anchor.do#top", "hash.do#f?q", "mark.do?q#f",
                         "page.jsp?next=a.do", "a.do.jsp"};
        // All urls go through one context, so the cookie collects their actions in the order
        // given, and the assert compares that order.
        for (int i = 0; i < urls.length; i++) transform("url").stringToReference(context, urls[i]);
        assertEquals(Arrays.asList("plain", "query", "anchor", "hash", "mark"),
                     context.getCheckResultCookie(FileReferenceManager.RAISED_ACTIONS_KEY));
    }

    @Test
    public void completionsOfferThePageFlowAndGlobalAppActions() throws IOException {
        FileReferenceContext context = context("shop/list.jsp", new HashMap<String, Object>());
        List<Object> files = new ArrayList<Object>();
        transform("url").addCompletions(context, "href", files);
        List<Object> expected = new ArrayList<Object>();
        // One expected file per action that the check of ShopController.jpf listed, placed beside
        // the JSP in shop, plus goHome.do from Global.app.
        for (String name : PageFlowCompileTest.actionNames(_cpl, "shop/ShopController.jpf")) {
            expected.add(new File(SAMPLE, "shop/" + name + ".do"));
        }
        expected.add(new File(SAMPLE, "shop/goHome.do"));
        // Compared as sets, so the order of the offered list does not count.
        assertEquals(new HashSet<Object>(expected), new HashSet<Object>(files));

        List<Object> stubs = new ArrayList<Object>();
        transform("netui-action-url").addCompletions(context, "action", stubs);
        // The action transform must offer as many ActionMethodStub objects as there are expected
        // files, and only the one named goHome is global.
        assertEquals(expected.size(), stubs.size());
        for (Object stub : stubs) {
            assertEquals(stub.toString(), stub.toString().equals("goHome"), ((ActionMethodStub) stub).isGlobal());
        }

        // No page flow is beside the sample's index.jsp.
        List<Object> none = new ArrayList<Object>();
        // index.jsp sits at the sample's root and shop/new.jsp is not a CPL file, so all three
        // calls must leave the shared list empty.
        FileReferenceContext index = context("index.jsp", new HashMap<String, Object>());
        transform("url").addCompletions(index, "href", none);
        transform("netui-action-url").addCompletions(index, "action", none);
        // Nor beside a page that is not among the sources.
        transform("url").addCompletions(context("shop/new.jsp", new HashMap<String, Object>()), "href", none);
        assertEquals(0, none.size());

        // A project whose path holds a space gets the same completions.
        File spaced = new File(_output.newFolder(), "web app");
        // The link makes the sample reachable under a path with a space without copying it. The
        // second CPL compiles only the two files that the expected completions come from.
        Files.createSymbolicLink(spaced.toPath(), SAMPLE.toPath());
        FolderCPL cpl = new FolderCPL(spaced, _output.newFolder());
        cpl.compile(new File(spaced, "shop/ShopController.jpf"));
        cpl.compile(new File(spaced, "global/Global.app"));
        List<Object> spacedStubs = new ArrayList<Object>();
        transform("netui-action-url").addCompletions(
                new FileReferenceContext(cpl, new File(spaced, "shop/list.jsp"), new HashMap<String, Object>()),
                "action", spacedStubs);
        // Only the count is compared, against the stubs offered by the first CPL.
        assertEquals(stubs.size(), spacedStubs.size());
    }
}
