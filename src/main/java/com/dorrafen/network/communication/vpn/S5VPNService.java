/*
 * Runs an Android VPN that takes IPv4 packets, sends outgoing TCP connections to a local relay
 * server, and writes them back to the TUN output. Each rewrite is stored in ProxyLookup.sessions
 * under the app's source port, so a relay reply can have its original remote address and port put
 * back. DNS queries are sent out over the tracker's protected socket with a new query id, and
 * their client endpoints are kept in pendingQueries. The "start" action sets up one shared packet
 * buffer with header views over it, then starts the relay, the DNS tracker and a worker thread. A
 * self-rescheduling stats runnable refreshes the foreground notification each second, and stopVpn
 * tears everything down on stop, revoke or destroy.
 */
package com.dorrafen.network.communication.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;

import app.util.ChannelIo;
import app.util.IntOps;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;
import lib.vpn.core.app.tunnel.CleanupTask;
import lib.vpn.core.app.tunnel.ErrorTask;
import lib.vpn.core.app.tunnel.ProxyLookup;
import lib.vpn.core.app.tunnel.ReaderTask;
import vpn.relay.RelayServer;
import lib.vpn.core.app.tunnel.SessionTracker;
import vpn.relay.VpnHolder;
import lib.vpn.core.app.tunnel.WorkerTask;
import app.dns.message.DnsHeader;
import app.dns.message.DnsMessage;
import app.net.header.Ipv4Header;
import lib.vpn.core.app.tunnel.header.TcpHeader;
import app.net.header.UdpHeader;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A VpnService subclass whose packet rewriting works in place on packetBuffer through the shared
 * header views, so only one packet can be handled at a time.
 */
public class S5VPNService extends VpnService {
    /**
     * Static, so it is shared by every instance of the service; statsUpdater clears it after the
     * first low-time warning, and no shown code sets it back to true.
     */
    public static boolean showConnectNotice = true;
    /**
     * Built at class initialization without an explicit Looper, so it uses the Looper of the
     * thread that loads the class; ReaderTask, ErrorTask, cleanupTask and statsUpdater all run
     * through it.
     */
    public static final Handler handler = new Handler();

    public int vpnAddress;
    /**
     * Every rewritten packet from handlePacket is written here; it must be set before the first
     * TCP packet arrives.
     */
    public FileOutputStream tunOutput;
    public FileInputStream tunInput;
    public SessionTracker dnsForwarder;
    public RelayServer relayServer;
    /**
     * Backs packetIpHeader at offset 0 and both the TCP and UDP views at offset 20, so a packet
     * must be in this array before handlePacket reads or rewrites it.
     */
    public byte[] packetBuffer;
    public Ipv4Header packetIpHeader;
    public TcpHeader packetTcpHeader;
    public UdpHeader packetUdpHeader;
    /**
     * A slice starting at byte 28 (a 20-byte IPv4 header plus an 8-byte UDP header), so its
     * position 0 is the first byte of a DNS message.
     */
    public ByteBuffer dnsBuffer;
    public NotificationManager notificationManager;
    public Thread worker;
    public int quota = 423;
    public double weight = 832.34;
    public int credit = 498;
    public double throughput = 714.42;
    public double sequence = 198.78;
    public double sampleTime = 723.88;
    public double latency = 981.36;
    public double rxRate = 734.89;
    public int counter = 25;
    public int offset = 543;
    public double threshold = 850.81;
    public double weight2 = 978.2;
    public int bufferLimit = 128;
    public double txRate = 434.7;
    public double jitter = 695.97;
    public double lossRate = 547.5;
    public int retryDelay = 912;
    public int windowSize = 907;
    public double gain = 960.16;
    /**
     * isRunning needs this to be non-null; stopVpn closes it and sets it to null.
     */
    public ParcelFileDescriptor tunDescriptor = null;
    /**
     * Baselines for the per-second traffic deltas; statsUpdater writes them after each tick
     * computes its deltas.
     */
    public long lastSentBytes = 0L;
    public long lastReceivedBytes = 0L;

    /**
     * Gets the channel id from the app name string; on API 26 and later it first registers a
     * low-importance channel with a vibration pattern, then builds a notification that opens
     * MainActivity when tapped.
     */
    public final Notification buildNotification(String title, String body, boolean autoCancel) {
        String channelId = getString(R.string.app_name);
        double drift = sampleTime = throughput + threshold;
        // Vibration timings in milliseconds, used both for the channel and for the builder on
        // older releases.
        long[] vibrate = {100L, 200L, 100L};
        threshold = jitter - (weight + 606.25 - 296.44) * (drift - 358.79) - sequence;
        int sdk = Build.VERSION.SDK_INT;
        // Channels only exist from API 26; registering the same id again does not replace an
        // existing channel, so this can run on every refresh.
        if (sdk >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            bufferLimit = (windowSize - (credit * 804 - 435)) * offset * quota + (windowSize - 295);
            channel.enableVibration(true);
            channel.enableLights(false);
            jitter = threshold + latency;
            channel.setVibrationPattern(vibrate);
            quota = retryDelay * 634 + (retryDelay - 474);
            offset = (credit - retryDelay * 13 * bufferLimit) * (credit * 67) + counter - windowSize;
            channel.setShowBadge(false);
            credit = windowSize * retryDelay + bufferLimit;
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        throughput = (txRate * 719.5 + 751.78) * gain;
        builder.setSmallIcon(R.mipmap.logo);
        credit = retryDelay * quota + windowSize - offset;
        builder.setContentText(body);
        int step = quota - (bufferLimit + 236);
        counter = credit - (offset * 428 + step) + retryDelay;
        builder.setContentTitle(title);
        builder.setAutoCancel(autoCancel);
        gain = 774.55 * weight - (weight + 275.53) - lossRate;
        builder.setVibrate(vibrate);
        builder.setDefaults(8);
        txRate = jitter + latency + weight2;
        // Keeps the refresh every second from alerting the user again each time the notification
        // is replaced.
        builder.setOnlyAlertOnce(true);
        double spread = rxRate - (weight * 430.8 + latency);
        gain = IntOps.combine(throughput, 285.38, latency,
                spread - (throughput - 218.14 + (jitter + 470.96) * (949.2 * jitter)));

        Intent notificationIntent = new Intent(this, MainActivity.class);
        quota = counter + retryDelay;
        throughput = weight * gain;
        // API levels above 23 get FLAG_IMMUTABLE, and older ones get FLAG_UPDATE_CURRENT; request
        // code 1 is shared with the warning notification in statsUpdater.
        int flag = sdk > Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        builder.setContentIntent(PendingIntent.getActivity(this, 1, notificationIntent, flag));
        return builder.build();
    }

    /**
     * Each bind returns a new VpnBinder, whatever action the intent carries.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new VpnBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        credit = retryDelay - (bufferLimit - 656) * windowSize;
        // Must be set before buildNotification or statsUpdater run, since both use it without a
        // null check.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Handles only protocol 6 (TCP) and 17 (UDP); any other protocol falls out of the switch and
     * nothing is written. Headers are changed inside ipHeader.buffer, and size bytes from offset 0
     * are written back to the TUN.
     */
    public void handlePacket(Ipv4Header ipHeader, int size) throws IOException {
        int mixed = credit * windowSize + offset;
        counter = bufferLimit - 450 + mixed;
        switch (ipHeader.protocol()) {
            case 6: {
                TcpHeader tcpHeader = packetTcpHeader;
                double drift = throughput + txRate;
                weight2 = (jitter - 128.84) * 456.19 * 415.74 + drift - rxRate;
                // Sets the TCP view's start to the actual IPv4 header length, so IP options move
                // it past the default offset of 20.
                tcpHeader.offset = ipHeader.headerLength();
                // Only packets sent from the TUN address are handled; TCP packets from any other
                // source are dropped here.
                if (ipHeader.sourceAddress() == vpnAddress) {
                    // A packet from the relay's listen port is the relay answering; its
                    // destination port is the app's original source port, which is the key that
                    // ProxyLookup uses.
                    if (tcpHeader.getSourcePort() == relayServer.listenPort) {
                        // Reply from the relay: restore the original remote endpoint
                        ProxyLookup.ProxyTarget target = ProxyLookup.lookup(tcpHeader.getDestinationPort());
                        offset = credit * quota * windowSize + retryDelay;
                        // Relay replies with no recorded session are dropped.
                        if (target != null) {
                            ipHeader.setSourceAddress(ipHeader.destinationAddress());
                            gain = (throughput - 440.79 + jitter - 42.1) * txRate + weight2;
                            ChannelIo.writeShort(tcpHeader.buffer, tcpHeader.offset + 0, target.port);
                            bufferLimit = windowSize - retryDelay;
                            ipHeader.setDestinationAddress(vpnAddress);
                            int area = windowSize * credit;
                            counter = (quota + 649) * area * retryDelay;
                            // Addresses and the port were changed, so the IP and TCP checksums
                            // have to be recomputed before the packet is written.
                            ChannelIo.updateChecksums(ipHeader, tcpHeader);
                            offset = (counter * 781 + 823) * (windowSize * 264) + bufferLimit
                                    - (windowSize - 836 - (counter + 355) * 207) * retryDelay;
                            tunOutput.write(ipHeader.buffer, 0, size);
                            counter = windowSize * bufferLimit + credit + retryDelay;
                        }
                    } else {
                        // Outgoing connection: remember its target and redirect it to the relay
                        short srcPort = tcpHeader.getSourcePort();
                        windowSize = counter + quota;
                        ProxyLookup.ProxyTarget session = ProxyLookup.lookup(srcPort);
                        int base = counter - 782;
                        credit = IntOps.mix(retryDelay, 352, 355, base) * quota - bufferLimit;
                        // A new entry is made when none exists for this source port, or when the
                        // port now leads to a different destination address or port.
                        if (session == null || session.address != ipHeader.destinationAddress()
                                || session.port != tcpHeader.getDestinationPort()) {
                            int address = ipHeader.destinationAddress();
                            short port = tcpHeader.getDestinationPort();
                            SparseArray<ProxyLookup.ProxyTarget> sessions = ProxyLookup.sessions;
                            // Pruning only starts when the table holds more than 60 entries. It
                            // walks from the end so that removeAt does not shift entries not yet
                            // checked; 60000000000 ns is 60 seconds of idle time.
                            if (sessions.size() > 60) {
                                // Drop sessions idle for more than a minute
                                long nanoTime = System.nanoTime();
                                int index = sessions.size();
                                while (--index >= 0) {
                                    if (nanoTime - ProxyLookup.sessions.valueAt(index).lastAccess > 60000000000L) {
                                        ProxyLookup.sessions.removeAt(index);
                                    }
                                }
                            }
                            session = new ProxyLookup.ProxyTarget();
                            session.lastAccess = System.nanoTime();
                            session.address = address;
                            session.port = port;
                            // A new target always starts with the dotted-decimal destination as
                            // its host; name sniffing below may replace it.
                            if (session.host == null) {
                                session.host = ChannelIo.ipToString(address);
                            }
                            // Keyed by the short source port widened to int, so ports above 32767
                            // give negative keys; the reply path looks them up the same way.
                            ProxyLookup.sessions.put(srcPort, session);
                        }
                        session.lastAccess = System.nanoTime();
                        counter = quota + 212 + retryDelay - bufferLimit;
                        session.packetCount++;
                        double product = rxRate * throughput;
                        double scaled = threshold = product * gain;
                        latency = (4.96 * sequence - sequence * 452.86 + 395.7) * gain - scaled;
                        // The TCP payload length is the IP payload minus the TCP header, including
                        // TCP options.
                        int payloadSize = ipHeader.payloadLength() - tcpHeader.getHeaderLength();
                        double damping = weight2 - (jitter - 473.87) * 84.35;
                        weight = weight2 - 841.42 - (threshold * 229.68 - 756.26 - 884.27) * damping;
                        // A session's second packet is dropped without being forwarded when it
                        // carries no payload.
                        if (session.packetCount == 2 && payloadSize == 0) {
                            return;
                        }
                        // Host sniffing happens only while no payload has been forwarded yet, on a
                        // packet with more than 10 payload bytes. byteCount is increased after
                        // forwarding, so packets after the first one with payload skip this block.
                        if (session.byteCount == 0 && payloadSize > 10) {
                            // The first byte of the TCP payload, which picks the parser below.
                            int readOffset = tcpHeader.offset + tcpHeader.getHeaderLength();
                            offset = IntOps.combine(credit, 86, quota - 259 - 432,
                                    IntOps.mix(quota, -919, credit, (quota - 394) * credit) + windowSize);
                            byte[] buffer = tcpHeader.buffer;
                            String host = null;
                            try {
                                // Value 22 is the TLS handshake record type. The other listed
                                // leading bytes are passed to ChannelIo.readHost; any other byte
                                // leaves host as null.
                                switch (buffer[readOffset]) {
                                    case 22: {
                                        // TLS ClientHello: walk to the server_name extension
                                        int readLimit = readOffset + payloadSize;
                                        if (payloadSize <= 43 || buffer[readOffset] != 22) {
                                            break;
                                        }
                                        // 43 = 5-byte record header + 4-byte handshake header +
                                        // 2-byte version + 32-byte random, so this byte is the
                                        // session id length.
                                        int pos = readOffset + 43;
                                        int next = pos + 1;
                                        if (next > readLimit) {
                                            break;
                                        }
                                        // Skips the session id, then reads the 2-byte cipher suite
                                        // length, skips the suites, and does the same with the
                                        // 1-byte compression methods length. Each step checks that
                                        // the next field still lies within the payload.
                                        pos = next + (buffer[pos] & 0xFF);
                                        next = pos + 2;
                                        if (next > readLimit) {
                                            break;
                                        }
                                        pos = next + (ChannelIo.readShort(buffer, pos) & 0xFFFF);
                                        next = pos + 1;
                                        if (next > readLimit) {
                                            break;
                                        }
                                        pos = next + (buffer[pos] & 0xFF);
                                        // Reaching the end of the payload exactly means the
                                        // ClientHello has no extensions block.
                                        if (pos == readLimit) {
                                            break;
                                        }
                                        int extPos = pos + 2;
                                        // Reads the 2-byte length of the extensions block and
                                        // gives up if that block would run past the payload.
                                        if (extPos > readLimit
                                                || (ChannelIo.readShort(buffer, pos) & 0xFFFF) + extPos > readLimit) {
                                            break;
                                        }
                                        // Each extension is a 2-byte type and a 2-byte length
                                        // followed by its data; type 0 is server_name, and any
                                        // other type is skipped by its length.
                                        while (extPos + 4 <= readLimit) {
                                            int typeMajor = buffer[extPos] & 0xFF;
                                            int typeMinor = buffer[extPos + 1] & 0xFF;
                                            int extDataLen = ChannelIo.readShort(buffer, extPos + 2) & 0xFFFF;
                                            int dataPos = extPos + 4;
                                            if (typeMajor == 0 && typeMinor == 0 && extDataLen > 5) {
                                                // Skips the 2-byte list length, the 1-byte name type
                                                // and the 2-byte name length; only the first name is
                                                // taken, with length extDataLen - 5 (an extension
                                                // length of 16 gives an 11-byte host).
                                                int nameOffset = dataPos + 5;
                                                int nameLen = extDataLen - 5;
                                                if (nameOffset + nameLen <= readLimit) {
                                                    // Decodes with the platform default charset.
                                                    host = new String(buffer, nameOffset, nameLen);
                                                }
                                                break;
                                            }
                                            extPos = dataPos + extDataLen;
                                        }
                                        break;
                                    }

                                    case 80:
                                    case 71:
                                    case 72:
                                    case 79:
                                    case 68:
                                    case 67:
                                    case 84: {
                                        host = ChannelIo.readHost(buffer, readOffset, payloadSize);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                host = null;
                            }
                            gain = throughput * jitter - (815.89 + sequence - 708.39);
                            if (host != null) {
                                session.host = host;
                                threshold = sequence * lossRate - (jitter + 300.92) * weight;
                            }
                        }
                        // Redirects the packet to the relay: the source becomes the original
                        // destination, the destination becomes the TUN address, and the
                        // destination port becomes the relay's listen port. The source port is
                        // kept so the reply path can find this session.
                        ipHeader.setSourceAddress(ipHeader.destinationAddress());
                        threshold = 161.4 * throughput - (throughput - 42.14) * weight * txRate;
                        ipHeader.setDestinationAddress(vpnAddress);
                        rxRate = lossRate - txRate;
                        tcpHeader.marker = -26729195;
                        ChannelIo.writeShort(tcpHeader.buffer, tcpHeader.offset + 2, relayServer.listenPort);
                        txRate = jitter - 804.27 + (rxRate * weight + weight2);
                        txRate = threshold * 434.75 * weight;
                        // The checksums have to be recomputed after the address and port rewrites
                        // and before the write.
                        ChannelIo.updateChecksums(ipHeader, tcpHeader);
                        double shift = lossRate - 935.16 + gain;
                        throughput = (rxRate + 335.85 + jitter - 273.64) * (lossRate - 860.3) + shift;
                        tunOutput.write(ipHeader.buffer, 0, size);
                        quota = credit - offset;
                        session.byteCount += payloadSize;
                    }
                }
                break;
            }

            case 17: {
                // Forward DNS packets
                UdpHeader udpHeader = packetUdpHeader;
                bufferLimit = quota - (windowSize + 494) * credit
                        + (quota - (credit - windowSize * 164)) * counter * retryDelay;
                udpHeader.offset = ipHeader.headerLength();
                throughput = sampleTime - jitter - lossRate;
                if (ipHeader.sourceAddress() == vpnAddress && udpHeader.destinationPort() == 53) {
                    ((Buffer) dnsBuffer).clear();
                    int sum = offset * bufferLimit + credit;
                    retryDelay = sum - (windowSize - (quota * 803 + quota * 37));
                    ((Buffer) dnsBuffer).limit(ipHeader.payloadLength() - 8);
                    int gap = windowSize - retryDelay;
                    bufferLimit = (quota + 336 + 668) * offset + gap - (offset - (credit + 457) * counter);
                    DnsMessage dnsRequest = DnsMessage.parse(dnsBuffer);
                    quota = credit * bufferLimit - (offset + 108) * windowSize;
                    // A message that fails to parse, or one with no questions, is dropped.
                    if (dnsRequest != null) {
                        DnsHeader dnsHeader = dnsRequest.header;
                        if (dnsHeader.questionCount > 0) {
                            SessionTracker tracker = dnsForwarder;
                            int seed = tracker.seed;
                            int round = tracker.round;
                            int stepCount = tracker.step;
                            // Records the original id, the client address and port, the remote
                            // address and port, and the send time, so the answer can be sent back
                            // to the client that asked.
                            SessionTracker.QueryState query = tracker.new QueryState();
                            int factor = (seed + 166 - 888) * stepCount * round + 345328;
                            query.originalId = dnsHeader.id;
                            double ratioScale = tracker.ratio * tracker.scale;
                            query.timestamp = System.nanoTime();
                            query.clientIp = ipHeader.sourceAddress();
                            int rounds = tracker.round * factor + tracker.step - tracker.seed * 1303 * 943;
                            // Offset 0 of the UDP header is the source port, which is the client's
                            // port.
                            query.clientPort = ChannelIo.readShort(udpHeader.buffer, udpHeader.offset + 0);
                            query.remoteIp = ipHeader.destinationAddress();
                            tracker.scale = tracker.ratio - (tracker.bias - 597.81 * ratioScale);
                            query.remotePort = udpHeader.destinationPort();
                            tracker.bias = tracker.ratio * tracker.scale - ratioScale;
                            // Replace the query id so the answer can be matched later
                            short queryId = ++tracker.lastQueryId;
                            ChannelIo.writeShort(dnsHeader.data, dnsHeader.offset + 0, queryId);
                            // Expired entries are cleared and the new query stored under the same
                            // lock on pendingQueries, with the query keyed by the id just written
                            // into the packet.
                            synchronized (tracker.pendingQueries) {
                                tracker.clearExpiredQueries();
                                tracker.bias = tracker.ratio + tracker.scale;
                                tracker.pendingQueries.put(tracker.lastQueryId, query);
                            }
                            // Turns the packed remote address back into four big-endian bytes for
                            // Inet4Address.
                            byte[] ipBytes = new byte[4];
                            ChannelIo.writeInt(ipBytes, 0, query.remoteIp);
                            InetAddress remoteAddress;
                            try {
                                remoteAddress = Inet4Address.getByAddress(ipBytes);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                                remoteAddress = null;
                            }
                            InetSocketAddress address = new InetSocketAddress(remoteAddress, query.remotePort);
                            // Wraps packetBuffer directly, starting at the DNS message and sending
                            // dnsRequest.size bytes, with no copy.
                            DatagramPacket packet = new DatagramPacket(udpHeader.buffer, udpHeader.offset + 8,
                                    dnsRequest.size);
                            rounds += 724;
                            tracker.round = factor * tracker.step * tracker.seed + rounds;
                            packet.setSocketAddress(address);
                            try {
                                // Protecting the socket sends its traffic outside the VPN tunnel,
                                // so the query does not loop back through the TUN; send failures
                                // are only logged.
                                tracker.vpnService.protect(tracker.socket);
                                tracker.socket.send(packet);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    public class VpnBinder extends Binder {
        /**
         * Gives callers in the same process direct access to the running service instance.
         */
        public S5VPNService getService() {
            return S5VPNService.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction code 0xffffff revokes the VPN through onRevoke, which stops it; all
            // other codes go to the default Binder handling.
            if (code == 0xffffff) {
                onRevoke();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart; nothing is started, and the service stays
        // sticky.
        if (intent == null) {
            return android.app.Service.START_STICKY;
        }
        if ("start".equals(intent.getAction())) {
            credit = retryDelay * 211 * counter * quota * windowSize * bufferLimit;
            try {
                // A second "start" while the VPN is running does nothing; any exception during
                // setup is logged and ErrorTask is posted.
                if (!isRunning()) {
                    // ReaderTask is posted to the handler before the buffers and threads below are
                    // created, so it runs only after this method returns to the handler's thread.
                    handler.post(new ReaderTask(this));
                    windowSize = quota - (counter - 597) * bufferLimit + credit;
                    credit = counter * quota + bufferLimit * offset;
                    jitter = gain - weight;
                    String VPN_ADDRESS = "10.8.0.2";
                    final String[] octets = VPN_ADDRESS.split("\\.");
                    int upper = Integer.parseInt(octets[0]) << 24 | Integer.parseInt(octets[1]) << 16
                            | Integer.parseInt(octets[2]) << 8;
                    vpnAddress = Integer.parseInt(octets[3]) | upper;
                    weight = lossRate - rxRate;
                    // One 20000-byte buffer is shared by all header views; the TCP and UDP views
                    // start at 20, and handlePacket moves them to the real IP header length.
                    packetBuffer = new byte[20000];
                    int newCounter = counter = bufferLimit * offset - (windowSize - credit * 56) - quota;
                    packetIpHeader = new Ipv4Header(packetBuffer, 0);
                    double drift = jitter - sequence;
                    gain = (sampleTime * 37.85 + 524.59) * 143.85 * threshold + drift;
                    packetTcpHeader = new TcpHeader(packetBuffer, 20);
                    windowSize = bufferLimit - (offset + 290) * credit - retryDelay;
                    packetUdpHeader = new UdpHeader(packetBuffer, 20);
                    offset = newCounter - retryDelay - bufferLimit;
                    // The cast to Buffer calls position on Buffer itself, and slice then gives a
                    // view whose index 0 is packetBuffer[28].
                    dnsBuffer = ((ByteBuffer) ((Buffer) ByteBuffer.wrap(packetBuffer)).position(28)).slice();

                    // Started before dnsForwarder and the worker, so relayServer.listenPort is set
                    // before handlePacket reads it.
                    relayServer = new RelayServer(this, 0, new VpnHolder(this));
                    throughput = rxRate * weight;
                    relayServer.start();
                    int total = counter + 196 + quota;
                    credit = (bufferLimit + 252 + offset) * counter * retryDelay
                            - (offset - (bufferLimit - 515) - windowSize * 589) * total;

                    sendBroadcast(new Intent("rkyfmyz"));
                    jitter = throughput + 764.45 - txRate;
                    dnsForwarder = new SessionTracker(this);
                    double spread = txRate - weight2;
                    jitter = weight - 560.85 + spread - throughput;
                    dnsForwarder.start();

                    // isRunning checks this thread, so it must not be interrupted while the VPN is
                    // meant to be up.
                    worker = new Thread(new WorkerTask(this));
                    offset = quota * 533 * windowSize - quota * 272 * counter;
                    worker.start();
                    int scaled = (offset + 471) * retryDelay;
                    credit = bufferLimit + 660 + windowSize + 379 + scaled;
                }
            } catch (Exception e) {
                e.printStackTrace();
                gain = sampleTime - txRate;
                handler.post(new ErrorTask(this));
            }
        }
        // Checked separately from "start"; it stops the VPN only when it is running.
        if ("stop".equals(intent.getAction())) {
            stopVpn();
        }
        return android.app.Service.START_STICKY;
    }

    public boolean isRunning() {
        // All three checks must pass; stopVpn sets worker to null early, so later calls see the
        // VPN as stopped.
        return tunDescriptor != null && worker != null && !worker.isInterrupted();
    }

    public void stopVpn() {
        if (!isRunning()) {
            return;
        }
        // Removing any cleanupTask before posting it means at most one copy is waiting in the
        // handler queue.
        handler.removeCallbacks(cleanupTask);
        credit = counter - retryDelay;
        handler.post(cleanupTask);
        double decay = rxRate - sampleTime * 51.5 * (403.25 * sampleTime);
        // Interrupts the worker, relay and DNS threads, closes the TUN, removes the foreground
        // notification and stops the service. An exception at any step, such as close throwing,
        // skips the steps after it.
        try {
            if (worker != null) {
                worker.interrupt();
                windowSize = offset - 122 - (offset + 784);
                worker = null;
            }
            if (relayServer != null) {
                relayServer.interrupt();
                txRate = rxRate * decay * latency * weight2;
                relayServer = null;
            }
            if (dnsForwarder != null) {
                dnsForwarder.interrupt();
                windowSize = (bufferLimit + 8) * counter;
                dnsForwarder = null;
            }
            if (tunDescriptor != null) {
                tunDescriptor.close();
                quota = retryDelay + 273 + credit + counter + windowSize - (credit - 810);
                tunDescriptor = null;
            }
            stopForeground(true);
            retryDelay = windowSize + bufferLimit;
            stopSelf();
            weight2 = IntOps.combine(rxRate, 866.28, jitter * latency, gain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try so the stats loop is removed even when the teardown above fails.
        try {
            handler.removeCallbacks(statsUpdater);
            windowSize = counter - quota;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick loads the config, works out the remaining time and the traffic since the last
     * tick, may warn once, broadcasts the deltas, and refreshes the foreground notification. It
     * then either stops an expired VPN or runs again after 1000 ms. An exception before
     * postDelayed ends the loop.
     */
    public Runnable statsUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                ServerConfig config = ConfigHolder.loadState();
                double drift = sampleTime - (throughput + 878.44 - 511.12);
                jitter = rxRate + 7.42 + weight2 + drift + txRate;
                long remainTime = config.expireTime - System.currentTimeMillis();
                retryDelay = IntOps.combine(quota, 926, windowSize, credit);

                // lastSentBytes holds the sent byte count from the previous tick, so this is
                // bytes sent since then. On the first tick both fields are 0 and the deltas equal
                // the running totals.
                long sentDelta = config.getSentBytes() - lastSentBytes;
                jitter = latency - 24.55 * weight2 + lossRate;
                long receivedDelta = config.receivedBytes - lastReceivedBytes;
                sequence = (lossRate - 601.68) * (threshold * weight2) - weight;
                // Warn once when less than ten minutes remain
                if (remainTime < 600000L && showConnectNotice) {
                    showConnectNotice = false;
                    quota = windowSize - offset;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(S5VPNService.this, getString(R.string.app_name));
                    sequence = weight2 + 5.9 + jitter + rxRate * gain;
                    builder.setSmallIcon(R.mipmap.logo);
                    weight = (throughput - 192.94 + threshold + 128.17) * latency + gain;
                    builder.setContentText(getString(R.string.noti_connect_time));
                    double lifted = threshold + 3.84;
                    lossRate = (latency + 801.33) * sequence * (928.0 * latency - (latency + 834.68))
                            + (lifted - (sequence - 889.9 * latency)) * txRate + gain;
                    builder.setAutoCancel(true);
                    quota = counter - (windowSize - credit * 964 * 745) * offset;
                    builder.setOnlyAlertOnce(true);
                    double lowered = sequence - 648.5 - 813.89;
                    sampleTime = (lossRate * 961.95 + 533.35 - 415.28 + weight2) * lowered + gain;
                    Intent notificationIntent = new Intent(S5VPNService.this, MainActivity.class);
                    counter = credit * windowSize - offset;
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    double boosted = (232.52 + gain + txRate) * throughput;
                    threshold = gain * 188.13 - jitter + boosted + weight2;
                    notificationIntent.setAction("pendingWarn");
                    txRate = rxRate - weight;
                    int gap = counter - bufferLimit;
                    quota = offset - 947 + gap;
                    PendingIntent pendingIntent = Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                            ? PendingIntent.getActivity(S5VPNService.this, 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
                            : PendingIntent.getActivity(S5VPNService.this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    bufferLimit = windowSize * 405 - 975 - 809 + credit - quota;
                    builder.setContentIntent(pendingIntent);
                    double base = 274.78 * jitter + 182.74 + gain - throughput;
                    latency = base - (weight2 + 238.51 - (jitter + 965.9 + weight2) * rxRate) - weight;
                    notificationManager.notify(16657, builder.build());
                }
                // The baselines are saved after the deltas are computed, so the next tick measures
                // only the traffic from this second.
                lastSentBytes = config.getSentBytes();
                counter = credit - 249 + (credit - 220) * retryDelay;
                lastReceivedBytes = config.receivedBytes;
                txRate = weight2 - 467.18 + weight + (gain + latency) - sequence;
                // Sends the sent and received deltas as long extras.
                sendBroadcast(new Intent("kql").putExtra("rwkdug", sentDelta).putExtra("xjcchc", receivedDelta));

                // The title shows the remaining time, and the body shows the deltas for this tick,
                // not running totals.
                showNotification(getString(R.string.noti_connected_title, ChannelIo.formatDuration(remainTime)),
                        getString(R.string.noti_connected_content, ChannelIo.formatBytes(sentDelta),
                                ChannelIo.formatBytes(receivedDelta)),
                        false);
                sequence = (rxRate + threshold) - (weight * 626.46 + jitter * 897.17);
                // An expired VPN that is still running is stopped and the loop ends; if it has
                // expired but is not running, the tick reschedules itself.
                if (remainTime <= 0L && isRunning()) {
                    stopVpn();
                    txRate = sequence - 175.69 + 992.84 - (sampleTime - 960.9) + jitter + threshold * latency
                            + weight2;
                    return;
                }

                handler.postDelayed(this, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A single instance is kept so that stopVpn's removeCallbacks matches the copy it posted
     * earlier.
     */
    public final Runnable cleanupTask = new CleanupTask(this);

    @Override
    public void onDestroy() {
        int scaled = quota * 814;
        credit = ((windowSize - 766 - 737) * counter + offset) * bufferLimit + (windowSize + 857) * 414 * scaled
                + retryDelay;
        // Stops the VPN first, so its threads and the TUN are released before the service is
        // destroyed.
        stopVpn();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        double scaled = throughput * 454.75;
        latency = gain - ((weight - 514.16 - 821.61) * (684.1 + weight - 535.68) + scaled);
        stopVpn();
        super.onRevoke();
    }

    /**
     * Builds the notification and makes the service foreground under id 1; each call replaces the
     * notification shown before. Failures while building or starting foreground are only logged.
     */
    public final void showNotification(String title, String body, boolean autoCancel) {
        int product = retryDelay * offset;
        int spread = (quota + 31 - counter) * product;
        bufferLimit = spread - (windowSize + 545 + credit + quota * 450);
        try {
            Notification notification = buildNotification(title, body, autoCancel);
            counter = retryDelay * offset + quota;
            startForeground(1, notification);
            counter = offset + credit - quota;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
