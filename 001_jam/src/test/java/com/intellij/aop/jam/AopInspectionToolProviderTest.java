/*
 * Checks the AOP inspection provider in two ways. Listing the inspection-provider extensions in
 * the host throws an IllegalStateException whose message mentions the licence. A provider built
 * without its constructor returns the five inspection classes in a fixed order, in a fresh array
 * on each call.
 */
package com.intellij.aop.jam;

import com.intellij.codeInspection.InspectionToolProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.*;

public class AopInspectionToolProviderTest {
  @Test
  public void hostCannotBuildProviderWithoutLicence() {
    ExtensionPointName<InspectionToolProvider> ep = ExtensionPointName.create("com.intellij.inspectionToolProvider");
    IllegalStateException e = assertThrows(IllegalStateException.class, ep::getExtensionList);
    assertTrue(e.getMessage(), e.getMessage().contains("Licence"));
  }

  @Test
  public void behindCheckGivesFiveInspectionsInNewArrayEachCall() throws Exception {
    // allocateInstance creates the object without running any constructor or field initializer, so
    // getInspectionClasses is reached with no setup at all.
    Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
    unsafeField.setAccessible(true);
    AopInspectionToolProvider provider =
      (AopInspectionToolProvider)((sun.misc.Unsafe)unsafeField.get(null)).allocateInstance(AopInspectionToolProvider.class);

    Class[] first = provider.getInspectionClasses();
    assertEquals(Arrays.asList(ArgNamesErrorsInspection.class, ArgNamesWarningsInspection.class, DeclareParentsInspection.class,
                               PointcutMethodStyleInspection.class, AroundAdviceStyleInspection.class), Arrays.asList(first));
    // Overwriting the returned array must not change the next result, so each call has to hand out
    // a new array.
    first[0] = null;
    assertEquals(ArgNamesErrorsInspection.class, provider.getInspectionClasses()[0]);
  }
}
