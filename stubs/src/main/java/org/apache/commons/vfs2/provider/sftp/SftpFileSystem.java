// Stands in for the host's patched Commons VFS SftpFileSystem: lists folders and reads files over one JSch SFTP channel of its session, paths resolving against the root the options give.
package org.apache.commons.vfs2.provider.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.GenericFileName;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.stream.Collectors;

public class SftpFileSystem extends FileSystem {
  private final Session mySession;
  private ChannelSftp myChannel;
  private String myRoot;

  public SftpFileSystem(GenericFileName rootName, Session session, FileSystemOptions options) {
    super(rootName, options);
    mySession = session;
  }

  @Override
  protected synchronized Map<String, FileType> listChildren(String path) throws FileSystemException {
    try {
      return channel().ls(myRoot + path).stream().filter(entry -> !entry.getFilename().equals(".") && !entry.getFilename().equals(".."))
        .collect(Collectors.toMap(ChannelSftp.LsEntry::getFilename, entry -> entry.getAttrs().isDir() ? FileType.FOLDER : FileType.FILE));
    }
    catch (JSchException | SftpException e) {
      throw new FileSystemException("vfs.provider.sftp/list-children.error", e, path);
    }
  }

  @Override
  protected synchronized byte[] read(String path) throws FileSystemException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      channel().get(myRoot + path, out);
      return out.toByteArray();
    }
    catch (JSchException | SftpException e) {
      throw new FileSystemException("vfs.provider.sftp/read.error", e, path);
    }
  }

  /**
   * Opens one sftp channel on first use and keeps it for every later call, with calls serialized
   * by the synchronized callers, unlike Commons VFS, which takes an idle channel or opens a new
   * one per operation.
   */
  private ChannelSftp channel() throws JSchException, SftpException {
    if (myChannel == null) {
      myChannel = (ChannelSftp)mySession.openChannel("sftp");
      myChannel.connect();
      myRoot = SftpFileSystemConfigBuilder.getInstance().getRoot(getFileSystemOptions(), myChannel.getHome());
    }
    return myChannel;
  }

  @Override
  protected void doCloseCommunicationLink() {
    mySession.disconnect();
  }
}
