/*
 * Stand-in for the IDE compiler's API: the apt environment of one file, with its messager that
 * also takes character offsets, and the host's check environment.
 */
package com.bea.languages.java;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;

public interface IJavelinAnnotationProcessorEnvironment extends AnnotationProcessorEnvironment {
    public IJavelinMessager getMessager();
    public IJavelinBaseEnvironment getJavelinEnvironment();

    /**
     * A messager that also reports between two character offsets of the file.
     */
    public interface IJavelinMessager extends Messager {
        public void printWarning(int startOffset, int endOffset, String message);
    }
}
