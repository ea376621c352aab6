/*
 * Runs an Apache FtpServer on the given port, with one anonymous user whose home is the given
 * folder, under the start and stop calls of FileServerService. The server sits in a static field,
 * so isRunning can be read without binding to the service.
 */
package com.calroro.w10launcher.util;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/** Serves the storage folder over FTP to anonymous users. */
public class FtpServerService extends FileServerService {

    private static FtpServer server;

    static boolean isRunning() {
        return server != null && !server.isStopped();
    }

    @Override
    boolean running() {
        return isRunning();
    }

    @Override
    void start(int port, String root) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        // One listener is registered before the server is created; a factory alone opens no port.
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory config = new ConnectionConfigFactory();
        config.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(config.createConnectionConfig());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root);
        // Saving the user in the factory's user manager before createServer means the account
        // already exists when the first client logs in.
        factory.getUserManager().save(anonymous);
        server = factory.createServer();
        server.start();
    }

    @Override
    void stop() {
        if (server != null) {
            server.stop();
            // Clearing the field makes isRunning false, so the next onStartCommand builds a fresh
            // server instead of reusing a stopped one.
            server = null;
        }
    }
}
