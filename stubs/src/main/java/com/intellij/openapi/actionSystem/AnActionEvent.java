// Stands in for the host's AnActionEvent: the data of the place an action is invoked from, and its presentation there.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent(DataContext dataContext) {
    myDataContext = dataContext;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public Project getProject() {
    return CommonDataKeys.PROJECT.getData(myDataContext);
  }
}
