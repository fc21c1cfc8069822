/*
 * Watches url strings and action attribute values in JSPs, records the page flow actions they
 * raise, and offers action name completions. ensureInitialization registers two transforms with
 * the shared FileReferences instance, but only once one exists. JpfUrlTransform turns urls ending
 * in ".do" into action names and appends them to a list stored as a check-result cookie under
 * RAISED_ACTIONS_KEY; it never returns a URI. For completions, it finds the page flow source in
 * the current file's directory and reads its FlowControllerInfo from the last check result of
 * FlowControllerJavelinAnnotationProcessorFactory. JpfActionUrlTransform accepts bare identifiers
 * and builds ActionMethodStub completions instead of Files.
 */
package com.bea.wlw.netui.pageflow.compilerx;

import com.bea.compiler.CheckResultMap;
import com.bea.compiler.ICPL;
import com.bea.compiler.ICheckResult;
import com.bea.compiler.ISourceFile;
import com.bea.languages.jsp.FileReferences;
import com.bea.languages.jsp.IFileReferences;
import com.bea.languages.jsp.IFileReferences.IFileReferenceContext;
import com.bea.languages.jsp.IFileReferences.IFileReferenceTransform;
import com.bea.wlw.filesystem.IFile;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.beehive.netui.compiler.FlowControllerInfo;
import org.apache.beehive.netui.compiler.JpfLanguageConstants;

public class FileReferenceManager 
{
    /**
     * getAction strips this suffix to find an action, and createCompletion appends it again to
     * build a url.
     */
    private static final String ACTION_EXT = ".do";
    /**
     * Names the check-result cookie that holds the List of action names collected by
     * stringToReference.
     */
    public static final String RAISED_ACTIONS_KEY = "RaisedActions.KEY";
    
    /**
     * Created together with _jpfActionUrlTransform, but only that other field is tested as the
     * once-only guard.
     */
    static JpfUrlTransform _jpfUrlTransform = null;
    
    static JpfActionUrlTransform _jpfActionUrlTransform = null;

    /**
     * Synchronized so concurrent callers register the transforms once. If no FileReferences
     * instance exists yet, nothing is stored, so a later call can still register.
     */
    static synchronized void ensureInitialization() 
    {
        if (FileReferences.get() == null) return;
        
        // Both transforms are created in this one block, so testing one field guards both
        // registrations.
        if (_jpfActionUrlTransform == null)
        {
            _jpfActionUrlTransform = new JpfActionUrlTransform();
            FileReferences.get().addTransform(
            		  "netui-action-url",
            	      1,
            	      _jpfActionUrlTransform);
            _jpfUrlTransform = new JpfUrlTransform();
            FileReferences.get().addTransform(
            		  "url",
            	      1,
            	      _jpfUrlTransform);
        }      
    }
    
    /**
     * Records the actions raised by url strings and supplies action completions
     * from the pageflow compiler data structures.
     */
    private static class JpfUrlTransform implements IFileReferenceTransform 
    {
    	/**
    	 * @see IFileReferenceTransform#stringToReference(IFileReferenceContext, String)
    	 */
    	public URI stringToReference(IFileReferenceContext context, String string) {
            // Any "disable-url" property on the context turns off action recording for that
            // string.
            if (context.getProperty("disable-url") != null) {
                return null;
            }
    		
    		if (string == null || string.length() == 0) {
    			return null;
    		}
    		
    		// For example, "foo/bar.do?x=1" yields "foo/bar"; a url that is not an action gives
    		// null and is not recorded.
    		String action = getAction(string);

    		if (action == null) {
    			return null;
    		}

    		// Store the action name in the list kept in the check result cookie
    		List actions = (List)context.getCheckResultCookie(RAISED_ACTIONS_KEY);

    		if (actions == null) {
    			actions = new ArrayList();
    			context.setCheckResultCookie(RAISED_ACTIONS_KEY, actions);
    		}

    		actions.add(action);

    		// Always null: this transform only records actions and never resolves a string to a
    		// reference.
    		return null;
    	}

        /**
         * @see IFileReferenceTransform#referenceToString(IFileReferenceContext, URI, String)
         */
    	public String referenceToString(IFileReferenceContext context, URI contextURI, String property) {
    		return null;
    	}

    	/**
    	 * @see IFileReferenceTransform#addCompletions(IFileReferenceContext, String, List)
    	 */
    	public void addCompletions(IFileReferenceContext context, String propertyName, List result) {
    		// Finds the current file among the CPL's sources by path suffix, then the page flow
    		// source in the same directory.
    		ICPL cpl = context.getCPL(); // need this to get IFile of PageFlow.
            IFile pageFlowFile = 
                getPageFlowIFile(cpl, getIFileFromCPL(cpl, context.getFilePath().getPath()));
            
            // Without a page flow beside the file, no completions are added.
            if (pageFlowFile == null) return;
    		
            URI pageFlowUri = pageFlowFile.getURI();        
            // A Set, so completions that are equal are added once; the result therefore gets them
            // in no fixed order.
            Set completions = new HashSet();
    		
    		// Files would be nice, but disambiguating them would be undoable.
            //
            // Locally defined actions
            FlowControllerInfo pageFlowInfo = getPageFlowInfo(cpl, pageFlowFile);
            if (pageFlowInfo != null) {
                FlowControllerInfo.ActionInfo[] actions = pageFlowInfo.getActions();
                   
                for (int i = 0; i < actions.length; i++) {
                    completions.add(createCompletion(pageFlowUri, actions[i].getName(), false));
                }
                
                // Actions of the global shared flow
                File globalApp = pageFlowInfo.getSharedFlowFiles().get("__global");
                if (globalApp != null) {
                    FlowControllerInfo globalAppInfo = getPageFlowInfo(
                            cpl, getIFileFromCPL(cpl, globalApp.toURI().getPath()));
                    if (globalAppInfo != null) {
                        FlowControllerInfo.ActionInfo[] globalAppActions = globalAppInfo.getActions();
                        for (int i = 0; i < globalAppActions.length; i++) {
                            completions.add(createCompletion(pageFlowUri, globalAppActions[i].getName(), true));
                        }
                    }
                }
            }
    		result.addAll(completions);
    	}
    	
        public Object getIdentifierInfo(IFileReferenceContext context, String string) {
            return null;
        }
        
        /**
         * Creates a file completion for the action url resolved against the page flow URI.
         */
        protected Object createCompletion(URI uri, String actionName, boolean shared)
        {
        	try {
        		return new File(uri.resolve(actionName + ACTION_EXT));
        	} catch (Exception e) {
        		return null;
        	}    	
        }

    	/**
    	 * Trace "a/b.do#x": uriEnd is 6, leaving "a/b.do", then "a/b". The last segment "b" is an
    	 * identifier, so "a/b" is returned with its path. "a/1b.do" gives null.
    	 */
    	protected String getAction(String url) {
    		int uriEnd = getUriEnd(url);

    		if (uriEnd != -1) {
    			url = url.substring(0, uriEnd);
    		}

    		if (!url.endsWith(ACTION_EXT)) {
    			return null;
    		}

    		String actionName = url.substring(0, url.length() - ACTION_EXT.length());
    		String lastSegment = actionName.substring(actionName.lastIndexOf('/') + 1, actionName.length());

    		if (!isJavaId(lastSegment)) {
    			return null;
    		}

    		return actionName;
    	}

    	/**
    	 * Returns the index of whichever of '?' and '#' comes first, or -1 when neither occurs;
    	 * e.g. "x.do#f?q" gives 4.
    	 */
    	protected int getUriEnd(String url) {
    		int qIndex = url.indexOf('?');
    		int pIndex = url.indexOf('#');

    		if (qIndex == -1) {
    			return pIndex;
    		}
    		else if (pIndex == -1) {
    			return qIndex;
    		}    	
            else {
    		    return Math.min(pIndex, qIndex);
    		}
    	}

    	/**
    	 * An empty string is rejected. The loop checks the first character again with the weaker
    	 * part test, which any valid start character passes.
    	 */
    	protected boolean isJavaId(String s) {
    		if (s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0))) {
    			return false;
    		}
    		for (int i = 0; i < s.length(); i++) {
    			if (!Character.isJavaIdentifierPart(s.charAt(i))) {
    				return false;
    			}
    		}
    		return true;
    	}
        
        /**
         * Null when file is null or the factory's processor has no check result for it. The result
         * is cast to CheckResultMap to read the flowControllerInfo entry.
         */
        static FlowControllerInfo getPageFlowInfo(ICPL cpl, IFile file) {
            ICheckResult result;
            FlowControllerInfo pageFlowInfo = null;
            if (file != null &&
                (result = cpl.getLastCheckResult(
                        file, FlowControllerJavelinAnnotationProcessorFactory.class.getName())) != null) {
                pageFlowInfo = (FlowControllerInfo) ((CheckResultMap)result).get(
                        JpfLanguageConstants.ExtraInfoKeys.flowControllerInfo);
            }
            return pageFlowInfo;
        }
    }

    /**
     * Implementation of IFileReference elements to resolve string literals that represent action
     * elements inside of jsps.
     */
    private static class JpfActionUrlTransform extends JpfUrlTransform 
    {
        /**
         * {@inheritDoc}
         */
    	protected Object createCompletion(URI uri, String actionName, boolean shared)
    	{
    		// The uri is not used; the stub carries only the name and whether it came from the
    		// global shared flow.
    		return new ActionMethodStub(actionName, shared);
    	}

        /**
         * @see com.bea.wlw.netui.pageflow.compilerx.FileReferenceManager.JpfUrlTransform#getAction(java.lang.String)
         */
    	protected String getAction(String actionValue) {
    		// Action attribute values are bare names, so there is no suffix or query stripping:
    		// "begin" is accepted, and "begin.do" is rejected because '.' is not an identifier
    		// part.
    		if (!isJavaId(actionValue)) {
    			return null;
    		}
    		return actionValue;
    	}
    }    
    
    /**
     * Linear scan returning the first source whose URI path ends with filePath, so a short path
     * can match another file with the same suffix; null if none.
     */
    static IFile getIFileFromCPL(ICPL cpl, String filePath) {
        Collection fileCollection = cpl.getSourceFiles();
        
        for (Iterator rt = fileCollection.iterator(); rt.hasNext();) {
            Object file = rt.next();
            if (file instanceof ISourceFile) {
                IFile ifile = ((ISourceFile)file).getIFile();
                if (ifile.getURI().getPath().endsWith(filePath))
                    return ifile;
            }
        }
        return null;
    }
    
    /**
     * Returns the first .jpf, .jpfs or .app source whose display path has the same parent
     * directory as currentFile's, taking the text before the last File.separatorChar; null if
     * none, or if currentFile is null.
     */
    private static IFile getPageFlowIFile(ICPL cpl, IFile currentFile) {
        if (currentFile == null) return null;
        Collection fileCollection = cpl.getSourceFiles();
        
        for (Iterator rt = fileCollection.iterator(); rt.hasNext();) {
            Object file = rt.next();
            if (file instanceof ISourceFile) {
                IFile ifile = ((ISourceFile)file).getIFile();
                String ext = ifile.getNameExtension(true);
                if (".jpf".equals(ext) || 
                        ".jpfs".equals(ext) ||
                        ".app".equals(ext) ) {
                    String filePath = ifile.getDisplayPath();
                    String currentFilePath = currentFile.getDisplayPath();
                    
                    String parent = filePath.substring(0, filePath.lastIndexOf(File.separatorChar));
                    String parentOfCurrent = currentFilePath.substring(0, currentFilePath.lastIndexOf(File.separatorChar));
                    
                    if (parentOfCurrent.equals(parent)) 
                        return ifile;
                }
            }
        }
        return null;
    }
}
