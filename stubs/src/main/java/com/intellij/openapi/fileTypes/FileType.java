// Stands in for the host's FileType: the kind of a file.
package com.intellij.openapi.fileTypes;

public interface FileType {
}
