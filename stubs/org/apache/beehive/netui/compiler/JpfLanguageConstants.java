/*
 * Stand-in for the page flow compiler library (no registry serves it): the keys of what a check
 * returns.
 */
package org.apache.beehive.netui.compiler;

public interface JpfLanguageConstants {
    public enum ExtraInfoKeys {
        /** The FlowControllerInfo of the class. */
        flowControllerInfo,
        /** The List of the other page flow files (.jpf, .app, .jpfs) in the class's folder. */
        overlappingPageFlowFiles
    }
}
