/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bea.wlw.netui.pageflow.compilerx;

class FileReferenceManager$1 
{
    
}
