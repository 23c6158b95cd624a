package vpn.relay;

import android.net.VpnService;

import app.proxy.model.ProxyAccount;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;
import d.f.a.a.net.ConfigHolder;
import lib.vpn.core.app.tunnel.ProxyLookup;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts the app connections the service redirects here and carries each one to the endpoint
 * the app dialled, through the SOCKS5 proxy of proxyAccount.
 */
public class RelayServer extends Thread {
    // The proxy of the chosen line, set by ChannelIo.applyProxy
    public static ProxyAccount proxyAccount;

    public VpnService service;
    public VpnHolder holder;
    public ServerSocket serverSocket;
    // The bound port, a short like the ports in the packets
    public short listenPort;

    /**
     * Binds on all interfaces at once, so listenPort is known when this returns. Port 0 picks any
     * free port.
     */
    public RelayServer(VpnService service, int port, VpnHolder holder) throws IOException {
        this.service = service;
        this.holder = holder;
        // Listens on every local address. A port already in use throws here.
        serverSocket = new ServerSocket(port);
        // A port above 32767 is stored negative.
        listenPort = (short) serverSocket.getLocalPort();
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                // Each client gets its own thread, so a slow proxy handshake does not hold up
                // accept.
                Socket client = serverSocket.accept();
                new Connection(client).start();
            } catch (IOException e) {
                // interrupt() closes the server socket, which ends accept
                if (isInterrupted() || serverSocket.isClosed()) {
                    // The loop also ends on a closed socket, since accept would only keep failing.
                    return;
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a connection to host:port through the proxy (RFC 1928, with the username/password
     * login of RFC 1929). The socket is protected before it connects.
     */
    public Socket connect(String host, int port) throws IOException {
        // Read once, so switching lines mid-handshake cannot mix two accounts.
        ProxyAccount account = proxyAccount;
        Socket socket = new Socket();
        try {
            // Unprotected, the proxy connection would be routed back into the tunnel.
            holder.protect(socket);
            socket.connect(new InetSocketAddress(account.proxyAddress, account.proxyPort));
            // Not buffered: what follows the handshake is the relayed stream
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();

            // Offers no login (0) and username/password (2)
            out.write(new byte[]{5, 2, 0, 2});
            if (in.readByte() != 5) {
                throw new IOException("not a SOCKS5 proxy");
            }
            // 0xFF, meaning no method was acceptable, reaches the last branch and throws.
            int method = in.readByte() & 0xFF;
            if (method == 2) {
                // RFC 1929 allows at most 255 bytes for each, because each length is written as
                // one byte.
                byte[] user = account.username.getBytes();
                byte[] password = account.password.getBytes();
                ByteArrayOutputStream login = new ByteArrayOutputStream();
                // Sub-negotiation version 1, then the length-prefixed user and password.
                login.write(1);
                login.write(user.length);
                login.write(user, 0, user.length);
                login.write(password.length);
                login.write(password, 0, password.length);
                out.write(login.toByteArray());
                // Skips the sub-negotiation version byte; the status after it must be 0.
                in.readByte();
                if (in.readByte() != 0) {
                    throw new IOException("proxy login refused");
                }
            } else if (method != 0) {
                throw new IOException("no proxy method accepted");
            }

            // CONNECT to an IPv4 address (type 1) for a dotted address, else to a name (type 3)
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            // Version 5, command 1 (CONNECT), reserved 0.
            request.write(5);
            request.write(1);
            request.write(0);
            if (host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
                request.write(1);
                for (String part : host.split("\\.")) {
                    request.write(Integer.parseInt(part));
                }
            } else {
                byte[] name = host.getBytes();
                request.write(3);
                request.write(name.length);
                request.write(name, 0, name.length);
            }
            // Port in network order; write keeps the low 8 bits. 443 is written as 1 then 187.
            request.write(port >> 8);
            request.write(port);
            out.write(request.toByteArray());

            // Reply: version, status, reserved, then the bound address and port
            in.readByte();
            // readByte is signed, but any nonzero status still fails.
            int status = in.readByte();
            if (status != 0) {
                throw new IOException("proxy CONNECT failed: " + status);
            }
            in.readByte();
            int type = in.readByte();
            // The bound address is 4 bytes for IPv4, 16 for IPv6, or a name whose length byte
            // comes first. Two port bytes follow it.
            int length = type == 1 ? 4 : type == 4 ? 16 : in.readByte() & 0xFF;
            // The whole reply must be consumed, or its tail would reach the app as relayed data.
            in.readFully(new byte[length + 2]);
            return socket;
        } catch (IOException e) {
            // Closed on any failure so the socket is not left open. The caller still gets the
            // exception.
            socket.close();
            throw e;
        }
    }

    /**
     * Copies from one socket to the other until end of stream, adding the bytes to the session's
     * traffic.
     */
    public static void copy(Socket from, Socket to, boolean sent) throws IOException {
        InputStream in = from.getInputStream();
        OutputStream out = to.getOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at end of stream and never 0 for a nonempty buffer, so > 0 stops exactly
        // at the end.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
            // Counted per chunk. Each call loads and saves the whole config.
            addTraffic(sent, count);
        }
    }

    /**
     * The session's traffic is kept in the saved config: sent bytes (app to remote) in sentBytes,
     * received bytes in receivedBytes.
     */
    public static void addTraffic(boolean sent, long count) {
        // Holding the class lock that loadState and saveState take keeps the two directions from
        // losing each other's update.
        synchronized (ConfigHolder.class) {
            ServerConfig config = ConfigHolder.loadState();
            if (sent) {
                config.setSentBytes(config.getSentBytes() + count);
            } else {
                config.setReceivedBytes(config.receivedBytes + count);
            }
            ConfigHolder.saveState(config);
        }
    }

    /**
     * Null is ignored, so a remote that never opened can be passed.
     */
    static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One app connection. The session is found by the app's port, which the service kept as the
     * connection's source port.
     */
    public class Connection extends Thread {
        public Socket client;

        public Connection(Socket client) {
            this.client = client;
        }

        @Override
        public void run() {
            Socket remote = null;
            try {
                // The client's port is the app's source port, which is the lookup key.
                ProxyLookup.ProxyTarget session = ProxyLookup.lookup(client.getPort());
                if (session == null) {
                    // With no session, the finally still closes the client.
                    return;
                }
                // Falls back to the dialled address when no name was sniffed.
                String host = session.host != null ? session.host : ChannelIo.ipToString(session.address);
                // & 0xFFFF undoes the short's sign, turning -15536 back into 50000.
                remote = connect(host, session.port & 0xFFFF);
                Download download = new Download(remote, client);
                download.start();
                // The upload runs on this thread while Download carries the other direction.
                copy(client, remote, true);
                // The app is done sending; wait for the remote's answer to end
                remote.shutdownOutput();
                // Both sockets stay open until the download ends; then the finally closes them.
                download.join();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(client);
                close(remote);
            }
        }
    }

    /**
     * The remote to app direction. A failure closes both sockets, which ends the other direction.
     */
    public static class Download extends Thread {
        public Socket remote;
        public Socket client;

        public Download(Socket remote, Socket client) {
            this.remote = remote;
            this.client = client;
        }

        @Override
        public void run() {
            try {
                copy(remote, client, false);
                // Passes end of stream on to the app while the app's sending side may still be
                // open.
                client.shutdownOutput();
            } catch (IOException e) {
                close(remote);
                close(client);
            }
        }
    }
}
