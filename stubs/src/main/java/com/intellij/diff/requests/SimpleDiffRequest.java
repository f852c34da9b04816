// Stands in for the host's SimpleDiffRequest: a title and the two texts to compare.
package com.intellij.diff.requests;

import java.util.List;

public class SimpleDiffRequest {
  private final List<String> myContents;

  public SimpleDiffRequest(String title, String content1, String content2) {
    myContents = List.of(content1, content2);
  }

  public List<String> getContents() {
    return myContents;
  }
}
