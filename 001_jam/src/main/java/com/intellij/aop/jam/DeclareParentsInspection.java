/*
 * Declares the declare-parents inspection with no members of its own.
 */
package com.intellij.aop.jam;

import com.intellij.codeInspection.LocalInspectionTool;

public class DeclareParentsInspection extends LocalInspectionTool {
}
