/*
 * Describes a local server run with fixed HTTP and JNDI ports that are reported as not detectable,
 * an admin client wrapping CBAdminLocalServerImpl, a CBLocalEditor for settings, and empty default
 * credentials. checkConfiguration runs a client-library check and then requires exactly one
 * deployment. createServerInstance builds a JavaeeServerInstanceImpl and a DeploymentStatusManager
 * that refer to each other. There are no predefined log files, the log file id is unsupported, and
 * no application server is required.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.LogFileOptions;
import com.intellij.execution.configurations.PredefinedLogFile;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.cloudbees.cloud.CBConnector;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAdminClientImpl;
import com.intellij.javaee.oss.server.DeploymentStatusManager;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.server.JavaeeServerInstanceImpl;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

import org.jetbrains.annotations.NotNull;

public class CBLocalModel extends JavaeeServerModel {
  private static final Logger LOG = Logger.getInstance(CBLocalModel.class);

  /**
   * Used both as the starting value of HTTP_PORT_X and as the value getDefaultPort reports.
   */
  private static final int DEFAULT_HTTP_PORT = 8080;

  /**
   * Public and mutable; getLocalPort returns its current value, which starts at 8080.
   */
  public int HTTP_PORT_X = DEFAULT_HTTP_PORT;
  /**
   * Returned by getServerPort; starts at 1099.
   */
  public int JNDI_PORT = 1099;

  @Override
  public int getDefaultPort() {
    return DEFAULT_HTTP_PORT;
  }

  @Override
  public int getLocalPort() {
    return HTTP_PORT_X;
  }

  @Override
  protected int getServerPort() {
    return JNDI_PORT;
  }

  @Override
  public boolean isDetectableLocalPort() {
    return false;
  }

  @Override
  public boolean isDetectableServerPort() {
    return false;
  }

  @Override
  protected JavaeeAdmin createServerAdmin(final JavaeeServerInstance serverInstance) throws Exception {
    // Each call builds a new admin client around a new CBAdminLocalServerImpl.
    return new JavaeeAdminClientImpl(new CBAdminLocalServerImpl());
  }

  public SettingsEditor getEditor() {
    return new CBLocalEditor();
  }

  @Override
  protected String getDefaultUsername() {
    return "";
  }

  @Override
  protected String getDefaultPassword() {
    return "";
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    // The library check runs first, before the deployment count is checked.
    ClientLibraryManager.getInstance().checkConfiguration(CBConnector.LIBRARY_DESCRIPTION, getCommonModel().getProject(), null);
    // Exactly one deployment is accepted; zero, two or more all raise RuntimeConfigurationError.
    if (getCommonModel().getDeploymentModels().size() != 1)
      throw new RuntimeConfigurationError("There should be single deployment");
  }

  public J2EEServerInstance createServerInstance() throws ExecutionException {
    try {
      // The manager and the instance refer to each other. The manager is created first and passed
      // to the instance constructor, and then setServerInstance gives it the finished instance.
      DeploymentStatusManager deploymentStatusManager = new DeploymentStatusManager();
      JavaeeServerInstanceImpl result = new JavaeeServerInstanceImpl(getCommonModel(), deploymentStatusManager);
      deploymentStatusManager.setServerInstance(result);
      return result;
    } catch (Exception e) {
      LOG.debug(e);
      // A failure in either constructor is logged at debug level and rethrown as
      // ExecutionException, keeping its message and cause.
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  public LogFileOptions getOptionsForPredefinedLogFile(final PredefinedLogFile file) {
    // Returns null for every file, which fits the empty list from getPredefinedLogFiles.
    return null;
  }

  @NotNull
  public PredefinedLogFile[] getPredefinedLogFiles() {
    // Always an empty array, never null.
    return new PredefinedLogFile[0];
  }

  @Override
  protected String getLogFileId() {
    // No log file id exists, so every call throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isApplicationServerNeeded() {
    return false;
  }
}
