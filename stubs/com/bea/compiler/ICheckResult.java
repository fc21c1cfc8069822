/*
 * Stand-in for the IDE compiler's API: what a processor's check() returns, which the host keeps
 * as the file's last check result.
 */
package com.bea.compiler;

public interface ICheckResult {
}
