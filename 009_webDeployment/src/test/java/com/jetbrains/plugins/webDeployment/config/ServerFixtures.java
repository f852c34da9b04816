/*
 * Builds a named server of the given access type with a fresh id and the fixed URL, host h, port
 * 2222 and root /var/www that the config tests assert against.
 */
package com.jetbrains.plugins.webDeployment.config;

final class ServerFixtures {
  static WebServerConfig server(String name, AccessType type) {
    WebServerConfig server = new WebServerConfig(WebServerConfig.getNextId());
    server.setName(name);
    server.setUrl("http://h/");
    FileTransferConfig config = server.getFileTransferConfig();
    config.setAccessType(type);
    config.setHost("h");
    config.setLiteralPort("2222");
    config.setRootFolder("/var/www");
    return server;
  }
}
