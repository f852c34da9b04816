// Stands in for the host's SSH helpers: the prompt ssh shows for a key's passphrase.
package com.intellij.ssh;

import java.util.regex.Pattern;

public class SSHUtil {
  public static final Pattern PASSPHRASE_PROMPT = Pattern.compile("\\s*Enter passphrase for key '.*':\\s*");
}
