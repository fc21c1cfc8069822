/*
 * Stand-in for the IDE compiler's API: a check result that holds the map a checker returned.
 */
package com.bea.compiler;

import java.util.HashMap;
import java.util.Map;

public class CheckResultMap extends HashMap<Object, Object> implements ICheckResult {
    public CheckResultMap(Map<?, ?> map) {
        super(map);
    }
}
