/*
 * With fewer than four arguments, it only prints each registered remote SDK usages provider and
 * then their count. Otherwise it fills credentials from the target in args[2] and the password in
 * args[3], and prints the deployable built from them. When rsync is usable, it then runs an rsync
 * upload given args[1], then a download given args[1] plus ".back", with one progress indicator
 * for both.
 */
package example;

import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.remotesdk.RSyncUtil;
import com.jetbrains.plugins.remotesdk.RemoteSdkUsagesProvider;

final class RemoteSdkJobs {
  static void run(String[] args) throws Exception {
    if (args.length < 4) {
      for (RemoteSdkUsagesProvider provider : RemoteSdkUsagesProvider.getInstances()) System.out.println("usages provider: " + provider.getPresentableName());
      System.out.println(RemoteSdkUsagesProvider.getInstances().length + " usages providers");
      return;
    }
    // The string is split at either separator into at most four parts, so "user@host:22:/srv/a:b"
    // gives user, host, 22 and "/srv/a:b". A target with fewer parts makes a later target[i] throw
    // ArrayIndexOutOfBoundsException.
    String[] target = args[2].split("[@:]", 4);
    RemoteSdkCredentialsHolder credentials = new RemoteSdkCredentialsHolder();
    credentials.setUserName(target[0]);
    credentials.setHost(target[1]);
    credentials.setLiteralPort(target[2]);
    credentials.setPassword(args[3]);
    System.out.println("deployable: " + new CredentialsDeployable(credentials));
    if (!RSyncUtil.canUseRSync()) {
      System.out.println("rsync can't be used: needs -Dide.remote.interpreters.use.rsync=true and rsync on PATH");
      return;
    }
    ProgressIndicatorBase indicator = new ProgressIndicatorBase();
    RSyncUtil.uploadWithRSync(args[1], target[3], credentials, indicator);
    System.out.println("upload ended (rsync's exit code is logged); last progress text: " + indicator.getText());
    RSyncUtil.downloadWithRSync(args[1] + ".back", target[3], credentials, indicator);
    System.out.println("download ended: " + args[1] + ".back");
  }
}
