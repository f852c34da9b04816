// Stands in for the host's patched Commons VFS FileSystemOptions: option values by key, compared by value.
package org.apache.commons.vfs2;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class FileSystemOptions implements Comparable<FileSystemOptions> {
  /**
   * Each key here is one string: the config builder's prefix followed by the option name. Commons
   * VFS instead keys each option by the file system class and the option name.
   */
  private final Map<String, Object> options = new TreeMap<>();

  void setOption(String key, Object value) {
    options.put(key, value);
  }

  Object getOption(String key) {
    return options.get(key);
  }

  private static int hash(Object value) {
    return Arrays.deepHashCode(new Object[]{value});
  }

  @Override
  public int compareTo(@NotNull FileSystemOptions other) {
    int result = Integer.compare(options.size(), other.options.size());
    Iterator<Map.Entry<String, Object>> mine = options.entrySet().iterator();
    Iterator<Map.Entry<String, Object>> theirs = other.options.entrySet().iterator();
    while (result == 0 && mine.hasNext()) {
      Map.Entry<String, Object> a = mine.next();
      Map.Entry<String, Object> b = theirs.next();
      result = a.getKey().compareTo(b.getKey());
      if (result == 0 && !Objects.deepEquals(a.getValue(), b.getValue())) result = Integer.compare(hash(a.getValue()), hash(b.getValue()));
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof FileSystemOptions) || ((FileSystemOptions)o).options.size() != options.size()) return false;
    Map<String, Object> other = ((FileSystemOptions)o).options;
    return options.entrySet().stream().allMatch(e -> other.containsKey(e.getKey()) && Objects.deepEquals(e.getValue(), other.get(e.getKey())));
  }

  @Override
  public int hashCode() {
    return options.entrySet().stream().mapToInt(e -> e.getKey().hashCode() ^ hash(e.getValue())).sum();
  }
}
