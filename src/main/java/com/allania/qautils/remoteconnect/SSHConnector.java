package com.allania.qautils.remoteconnect;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds one shared JSch and Session, which are reused by every caller of getInstance.
 */
public class SSHConnector {

    private final Logger LOGGER = LogManager.getLogger(SSHConnector.class);

    private static SSHConnector instance = null;
    private String host;
    private String user;
    private String password;
    private JSch jsch = null;
    private Session session = null;

    private SSHConnector() {
    }

    /**
     * Returns a SSHConnector which is a Singleton
     *
     * @return the shared SSHConnector instance
     */
    public static SSHConnector getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (instance == null) {
            instance = new SSHConnector();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Used to create a Connection
     *
     * @param host
     * @param user
     * @param password
     */
    public void connect(String host, String user, String password, String privateKeyPath) throws JSchException, IOException {
        this.host = host;
        this.user = user;
        this.password = password;

        // JSch is built only once. ~/.ssh/known_hosts is loaded only when the file exists, and
        // host keys are then checked against it.
        if (jsch == null) {
            jsch = new JSch();
            File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
            if (knownHosts.isFile()) {
                jsch.setKnownHosts(knownHosts.getPath());
            }
        }

        // A null or empty path means password login only. Each call with a path adds another
        // identity to the same JSch.
        if (privateKeyPath != null && !privateKeyPath.equals("")) {
            jsch.addIdentity(privateKeyPath);
            LOGGER.trace("Private key set.");
        }
        // Sessions always use port 22. A new session is made and connected when none exists, when
        // the stored one is not connected, or when it is for another host or user; the stored one
        // is disconnected first. Otherwise the connected session is kept as it is.
        if (session == null || !session.isConnected() || !isSameSession(host, user)) {
            if (session != null) {
                session.disconnect();
            }
            session = jsch.getSession(user, host, 22);
            session.setPassword(password);
            session.connect();
        }
        LOGGER.trace("Connected!");
    }

    /**
     * Execute the command passed as parameter
     *
     * @param command
     * @throws JSchException
     * @throws IOException
     */
    public void executeRemoteCommand(String command)
            throws JSchException, IOException {

        // connect must have been called first; otherwise this throws IllegalAccessError, an Error
        // rather than an Exception.
        if (jsch != null && session != null) {
            if (session.isConnected() == false) {
                session = jsch.getSession(user, host, 22);
                session.setPassword(password);
                session.connect();
            }
            LOGGER.trace(String.format("-> Executing command: %s", command));

            Channel channel = session.openChannel("exec");
            ((ChannelExec) channel).setCommand(command);
            // The remote command gets no stdin. Its stderr goes straight to local System.err, and
            // only stdout is logged.
            channel.setInputStream(null);
            ((ChannelExec) channel).setErrStream(System.err);

            // The output stream is taken before channel.connect so that early output is not lost.
            InputStream in = channel.getInputStream();
            channel.connect();
            byte[] tmp = new byte[1024];
            // Each pass drains available stdout in 1024-byte chunks, stops once the channel has
            // closed, and otherwise sleeps one second. A non-zero exit status is only logged; the
            // method still returns normally.
            while (true) {
                while (in.available() > 0) {
                    int i = in.read(tmp, 0, tmp.length);
                    if (i < 0) {
                        break;
                    }
                    LOGGER.trace(new String(tmp, 0, i));
                }
                if (channel.isClosed()) {
                    if (channel.getExitStatus() == 0) {
                        LOGGER.trace("Command executed with success");
                    } else {
                        LOGGER.trace("Something went wrong");
                    }
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
            channel.disconnect();
        } else {
            throw new IllegalAccessError("Connection not set.");
        }
    }

    /**
     * Used to close the connection
     */
    public void disconnect() {
        // Throws NullPointerException if connect was never called.
        session.disconnect();
    }

    private boolean isSameSession(String host, String user) {
        return session.getHost().equals(host) && session.getUserName().equals(user);
    }
}
