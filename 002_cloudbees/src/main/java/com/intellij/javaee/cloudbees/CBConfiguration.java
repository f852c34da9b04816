/*
 * Registers a run configuration type whose only factory is a local one, built once in the
 * constructor and returned both by getLocalFactory and as the single element of
 * getConfigurationFactories. Local runs get a CBLocalModel as their server model and a
 * CBStartupPolicy as their Java command-line startup policy. Remote models and executable-object
 * startup policies are not supported and throw UnsupportedOperationException.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;

import org.jetbrains.annotations.NotNull;

public class CBConfiguration extends JavaeeConfigurationType {
  /**
   * Created once in the constructor, so both getters hand out the same factory instance.
   */
  private final ConfigurationFactory myLocalFactory;


  public CBConfiguration() {
    super(CBIntegration.getInstance());
    myLocalFactory = J2EEConfigurationFactory.getInstance().createFactory(this, true, J2EEBundle.message("run.configuration.local"));
  }


  public ConfigurationFactory getLocalFactory() {
    return myLocalFactory;
  }

  /**
   * A fresh array holding only the local factory; no remote factory is offered, matching
   * createRemoteModel being unsupported.
   */
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[] {myLocalFactory};
  }

  @NotNull
  public String getId() {
    return "CBConfiguration";
  }

  @NotNull
  protected ServerModel createLocalModel() {
    return new CBLocalModel();
  }

  @NotNull
  protected ServerModel createRemoteModel() {
    // Remote runs are not supported, so every call fails.
    throw new UnsupportedOperationException();
  }

  @Override
  protected boolean isJavaStartupPolicy() {
    // Returns true, which pairs with createJavaStartupPolicy below, while createStartupPolicy
    // throws.
    return true;
  }

  @Override
  @NotNull
  protected JavaCommandLineStartupPolicy createJavaStartupPolicy() {
    return new CBStartupPolicy();
  }

  @Override
  @NotNull
  protected ExecutableObjectStartupPolicy createStartupPolicy() {
    throw new UnsupportedOperationException();
  }
}
