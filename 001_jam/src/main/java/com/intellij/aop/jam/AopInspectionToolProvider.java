/*
 * Supplies five AOP inspection classes to the platform's inspection framework, running the
 * ultimate plugin check when constructed.
 */
package com.intellij.aop.jam;

import com.intellij.codeInspection.InspectionToolProvider;
import com.intellij.ultimate.PluginVerifier;
import com.intellij.ultimate.UltimateVerifier;

import org.jetbrains.annotations.NotNull;

public class AopInspectionToolProvider implements InspectionToolProvider {
  public AopInspectionToolProvider(UltimateVerifier verifier) {
    // Runs in the constructor, so the check happens before this instance can return any inspection
    // classes.
    PluginVerifier.verifyUltimatePlugin(verifier);
  }

  @NotNull
  public Class[] getInspectionClasses() {
    // Builds a new array on each call, so a caller changing it does not affect later results.
    return new Class[]{
      ArgNamesErrorsInspection.class,
      ArgNamesWarningsInspection.class,
      DeclareParentsInspection.class,
      PointcutMethodStyleInspection.class,
      AroundAdviceStyleInspection.class
    };
  }
}
