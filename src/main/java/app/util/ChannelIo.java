package app.util;

import android.content.Context;
import android.util.Base64;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import app.net.header.Ipv4Header;
import app.proxy.model.ProxyAccount;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;
import d.f.a.a.net.FormPostRequest;
import lib.vpn.core.app.tunnel.header.TcpHeader;
import vpn.relay.RelayServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Byte, text and request helpers shared by the screens, the stored config and the tunnel.
 */
public final class ChannelIo {
    /**
     * Read once from the system property "s5.backend" (for example http://127.0.0.1:8089). When
     * set, the https://*.example hosts the screens name are sent there instead.
     */
    public static final String BACKEND = System.getProperty("s5.backend");
    /**
     * One queue for every request, made on the first one.
     */
    public static RequestQueue queue;

    /**
     * Reads a big-endian (network order) 16-bit value. The & 0xFF keeps each byte from
     * sign-extending. Bytes 0x01 0xBB give 443, and 0xFF 0xFF gives -1 as a short.
     */
    public static short readShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    /**
     * Writes the high byte first, the order readShort expects. Only the low 16 bits of value are
     * kept.
     */
    public static void writeShort(byte[] data, int offset, short value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /**
     * Reads a big-endian 32-bit value: bytes 10, 8, 0, 2 give 0x0A080002.
     */
    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public static String ipToString(int ip) {
        return (ip >>> 24) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * HH:mm:ss with the hours not capped at 24. A negative time shows as 00:00:00.
     */
    public static String formatDuration(long millis) {
        // 3,725,000 ms is 3725 s and shows as 01:02:05. Hours above 99 take more digits.
        long seconds = Math.max(millis, 0L) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
    }

    /**
     * The number followed by its unit, B, KB or MB, with no space between.
     */
    public static String formatBytes(long bytes) {
        // 1023 gives "1023B", 1536 gives "1.5KB" and 1048576 gives "1.0MB". Locale.US keeps a dot
        // as the decimal point. Nothing goes above MB, so 1 GB shows as 1024.0MB.
        if (bytes < 1024L) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024L) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
    }

    public static String encode(String text) {
        // The text is encoded in the default charset, which is UTF-8 on Android. NO_WRAP keeps the
        // result on one line.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Parses a JSON array string, such as the stored ad id lists.
     */
    public static JSONArray parseList(String json) throws JSONException {
        return new JSONArray(json);
    }

    /**
     * The id at index n. A list too short for n throws.
     */
    public static String itemAt(JSONArray list, int n) throws JSONException {
        return list.getString(n);
    }

    /**
     * Posts the object's keys, if any, as form params. The response string goes to listener and any
     * failure to errorListener, both on the main thread.
     */
    public static void requestJson(Context context, String url, JSONObject body,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // optString turns every value into text, so numbers and booleans are posted as their
        // string form.
        Map<String, String> params = new HashMap<>();
        if (body != null) {
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, body.optString(key));
            }
        }
        if (BACKEND != null) {
            url = url.replaceFirst("^https://[^/]+\\.example", BACKEND);
        }
        // Only the first caller's context is used, to place the cache directory; later calls reuse
        // the queue.
        if (queue == null) {
            // Built as Volley.newRequestQueue does on current releases, without touching its
            // legacy Apache HTTP stack, which the platform no longer has.
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // Without start the added requests are never dispatched.
            queue.start();
        }
        queue.add(new FormPostRequest(url, params, null, listener, errorListener));
    }

    /**
     * Makes the account the relay's proxy and stores its line in the saved config: the name as
     * "CC-Line n" for index n - 1, as the line list titles it, and the line id.
     */
    public static void applyProxy(ProxyAccount account, boolean fromList, boolean rotate, int index) {
        // Connections already open keep the account they read; only later connect calls use this
        // one.
        RelayServer.proxyAccount = account;
        ServerConfig config = ConfigHolder.loadState();
        config.lineName = account.getCountryCode() + "-Line " + (index + 1);
        config.setLineId(account.accountId);
        ConfigHolder.saveState(config);
    }

    /**
     * Recomputes the IPv4 header checksum and the TCP checksum, pseudo-header included, after the
     * addresses or ports were rewritten.
     */
    public static void updateChecksums(Ipv4Header ip, TcpHeader tcp) {
        byte[] data = ip.buffer;
        int headerLength = ip.headerLength();
        // The field must be zero while summing, or its old value would be folded into the new one.
        ip.setChecksum((short) 0);
        ip.setChecksum(checksum(0, data, 0, headerLength));
        // The TCP segment length, header plus payload. A total length of 60 with a 20-byte IP
        // header leaves 40.
        int tcpLength = ip.totalLength() - headerLength;
        // Offset 16 is the TCP checksum field. It is zeroed for the same reason as the IP one.
        writeShort(data, tcp.offset + 16, (short) 0);
        // The pseudo-header: both addresses as 16-bit halves, the protocol number and the segment
        // length. The unsigned shift keeps high addresses positive.
        long sum = (ip.sourceAddress() >>> 16) + (ip.sourceAddress() & 0xFFFF)
                + (ip.destinationAddress() >>> 16) + (ip.destinationAddress() & 0xFFFF)
                + ip.protocol() + tcpLength;
        writeShort(data, tcp.offset + 16, checksum(sum, data, tcp.offset, tcpLength));
    }

    /**
     * The Internet checksum of length bytes from offset, starting from sum (for a pseudo-header).
     */
    public static short checksum(long sum, byte[] data, int offset, int length) {
        // Sums 16-bit big-endian words. The & 0xFFFF makes each word unsigned.
        for (int i = 0; i + 1 < length; i += 2) {
            sum += readShort(data, offset + i) & 0xFFFF;
        }
        // An odd last byte counts as the high byte of a word padded with zero.
        if ((length & 1) != 0) {
            sum += (data[offset + length - 1] & 0xFF) << 8;
        }
        // One fold can carry again, so folding repeats until no carry is left. 0x1FFFF folds to
        // 0x10000 and then to 0x1.
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        // The cast keeps the low 16 bits of the one's complement.
        return (short) ~sum;
    }

    /**
     * The Host header of an HTTP request held in length bytes from offset, or null when there is
     * none.
     */
    public static String readHost(byte[] buffer, int offset, int length) {
        // Decoded with the default charset; only the lines before the first blank line are
        // searched.
        String text = new String(buffer, offset, length);
        for (String line : text.split("\r\n")) {
            // The blank line ends the headers, so a Host line in the body is never read.
            if (line.isEmpty()) {
                break;
            }
            // The header name is matched without regard to case.
            if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                String host = line.substring(5).trim();
                // Drops a port: "example.com:8080" gives "example.com".
                int colon = host.indexOf(':');
                return colon < 0 ? host : host.substring(0, colon);
            }
        }
        return null;
    }
}
