// Stands in for the host's diff viewer: no editor here, so it keeps the requests it is shown.
package com.intellij.diff;

import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class DiffManager {
  private final List<SimpleDiffRequest> myShown = new ArrayList<>();

  public static DiffManager getInstance() {
    return ApplicationManager.getApplication().getService(DiffManager.class);
  }

  public void showDiff(Project project, SimpleDiffRequest request) {
    myShown.add(request);
  }

  public List<SimpleDiffRequest> getShownRequests() {
    return myShown;
  }
}
