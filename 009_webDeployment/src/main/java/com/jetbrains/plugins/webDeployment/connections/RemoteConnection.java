package com.jetbrains.plugins.webDeployment.connections;

/** One connection of a pool to a server's file system. */
public abstract class RemoteConnection {
}
