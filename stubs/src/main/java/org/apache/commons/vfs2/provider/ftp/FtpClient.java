// Stands in for the host's patched Commons VFS FtpClient: one commons-net FTP or FTPS connection, logged in as the options say; paths resolve against the root they give.
package org.apache.commons.vfs2.provider.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.parser.FTPFileEntryParserFactory;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.UserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.ftps.FtpsDataChannelProtectionLevel;
import org.apache.commons.vfs2.provider.ftps.FtpsMode;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

public class FtpClient {
  private final FTPClient myClient;
  private final String myRoot;

  public FtpClient(GenericFileName rootName, FileSystemOptions options) throws FileSystemException {
    FtpFileSystemConfigBuilder builder = FtpFileSystemConfigBuilder.getInstance();
    boolean ftps = "ftps".equals(rootName.getScheme());
    myClient = ftps ? new FTPSClient(builder.getParam(options, "ftpsMode") == FtpsMode.IMPLICIT) : new FTPClient();
    UserAuthenticator authenticator = DefaultFileSystemConfigBuilder.getInstance().getUserAuthenticator(options);
    try {
      myClient.setSocketFactory(wrap(builder.getParam(options, "socketFactory"), builder.getParam(options, "socketFactoryWrapper"), SocketFactory.getDefault()));
      myClient.setServerSocketFactory(wrap(builder.getParam(options, "serverSocketFactory"), builder.getParam(options, "serverSocketFactoryWrapper"),
                                           ServerSocketFactory.getDefault()));
      String encoding = builder.getParam(options, "controlEncoding");
      FTPFileEntryParserFactory parserFactory = builder.getParam(options, "entryParserFactory");
      Integer timeout = builder.getParam(options, "soTimeout");
      Integer dataTimeout = builder.getParam(options, "dataTimeout");
      if (encoding != null) myClient.setControlEncoding(encoding);
      if (parserFactory != null) myClient.setParserFactory(parserFactory);
      if (timeout != null) myClient.setDefaultTimeout(timeout);
      if (dataTimeout != null) myClient.setDataTimeout(Duration.ofMillis(dataTimeout));
      myClient.setListHiddenFiles(Boolean.TRUE.equals(builder.getParam(options, "showHiddenFiles")));
      myClient.connect(rootName.getHostName(), rootName.getPort() < 0 ? myClient.getDefaultPort() : rootName.getPort());
      // A missing authenticator in the options fails here, where Commons VFS logs in anonymously
      // instead.
      if (!FTPReply.isPositiveCompletion(myClient.getReplyCode()) || !myClient.login(authenticator.getUserName(), authenticator.getPassword())) {
        throw new FileSystemException("vfs.provider.ftp/login.error", null, rootName, authenticator.getUserName());
      }
      myClient.setFileType(FTP.BINARY_FILE_TYPE);
      if (Boolean.TRUE.equals(builder.getParam(options, "passiveMode"))) myClient.enterLocalPassiveMode();
      // The protection level's name is read without a null check; Commons VFS sends PBSZ and PROT
      // only when a level is set.
      if (ftps) {
        ((FTPSClient)myClient).execPBSZ(0);
        ((FTPSClient)myClient).execPROT(builder.<FtpsDataChannelProtectionLevel>getParam(options, "dataChannelProtectionLevel").name());
      }
      myRoot = builder.getRoot(options, myClient.printWorkingDirectory());
    }
    catch (IOException e) {
      throw new FileSystemException("vfs.provider.ftp/connect.error", e, rootName);
    }
  }

  private static <F> F wrap(F factory, UnaryOperator<F> wrapper, F defaultFactory) {
    return wrapper == null ? factory : wrapper.apply(factory == null ? defaultFactory : factory);
  }

  public boolean isConnected() {
    return myClient.isConnected();
  }

  public void disconnect() throws IOException {
    myClient.disconnect();
  }

  /**
   * A failed listing is not retried; Commons VFS reconnects and tries once more.
   */
  Map<String, FileType> listChildren(String path) throws IOException {
    return Arrays.stream(myClient.listFiles(myRoot + path)).filter(file -> file != null && !file.getName().equals(".") && !file.getName().equals(".."))
      .collect(Collectors.toMap(FTPFile::getName, file -> file.isDirectory() ? FileType.FOLDER : FileType.FILE));
  }

  /**
   * Buffers the whole file, where Commons VFS hands out a stream over the data connection.
   */
  byte[] read(String path) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (!myClient.retrieveFile(myRoot + path, out)) throw new IOException(myClient.getReplyString());
    return out.toByteArray();
  }

  void sendCommand(String command) throws IOException {
    if (!FTPReply.isPositiveCompletion(myClient.sendCommand(command))) throw new IOException(myClient.getReplyString());
  }
}
