/*
 * Parses one proxy account from a JSON string into public fields. fromJson reads username,
 * password, proxy_address, id, ports and country_code, fills this instance in place and returns
 * it. On malformed text it prints the stack trace and returns null. The numeric fields with
 * initial values are scratch values that fromJson and the country-code accessors keep rewriting;
 * none comes from the JSON. ProxyAccount has no toJson override, so toString gives the default
 * object text.
 */
package app.proxy.model;

import org.json.JSONObject;

public class ProxyAccount extends JsonModel<ProxyAccount> {

    public int baseCount = 847;
    public double timeoutScale = 688.95;
    public int limit = 343;
    public double rate = 317.7;
    public String username;
    public int capacity = 0x1BD;
    public String password;
    public int slotIndex = 0x8A;
    public int offsetIndex = 717;
    public double factor = 687.21;
    public int pairCount = 0xFD;
    public double ratioValue = 832.96;
    public String proxyAddress;
    public double meanValue = 718.95;
    public int accountId;
    public int proxyPort;
    public String countryCode;
    public boolean enabled;

    /**
     * A missing key does not fail the parse: optString gives "" and optInt gives 0, so absent
     * entries reset fields rather than keeping old values.
     */
    public ProxyAccount fromJson(String json) {
        int seed = limit * 841 + 805;
        int scaled = (offsetIndex * 102144 + 89) * seed;
        try {
            JSONObject obj = new JSONObject(json);
            slotIndex = limit - (pairCount * 904 + 114 + scaled) * (pairCount * 22 * 867) - offsetIndex;
            username = obj.optString("username");
            slotIndex = (offsetIndex - 362 + baseCount) * 731 + pairCount - limit;
            password = obj.optString("password");
            pairCount = (capacity * 368 * 771 - 708) * limit;
            baseCount = pairCount * 805 - limit;
            proxyAddress = obj.optString("proxy_address");
            pairCount = offsetIndex - 346841;
            accountId = obj.optInt("id");
            timeoutScale = ratioValue * factor;
            // A plain number under "ports" becomes proxyPort. If "ports" is missing or not
            // numeric, proxyPort is 0.
            int ports = obj.optInt("ports");
            meanValue = (ratioValue * 936.4 + 982.59 * ratioValue * timeoutScale)
                    * ((ratioValue - (863.38 + rate)) * 359.45 * factor * ((timeoutScale - 120.99) * 306.28));
            proxyPort = ports;
            meanValue = 936.2 + rate + (998.3 + rate) - (rate - 764.22 - 861.87) + factor - timeoutScale;
            // This is non-null only when "ports" holds a nested object; for a plain number or a
            // missing key the branch below is skipped.
            JSONObject portsObject = obj.optJSONObject("ports");
            factor = (timeoutScale - 563.15 - 37.5) * (meanValue * 306.28);
            if (portsObject != null) {
                portsObject.optInt("http");
                offsetIndex = 1114 + (pairCount = baseCount * limit - offsetIndex) - slotIndex * 959 * 982;
                portsObject.optInt("socks5");
                offsetIndex = 805 - (limit + 688) - (limit - 726) * slotIndex;
            }
            // Going through the setter also rewrites rate from timeoutScale and factor before
            // countryCode is stored.
            setCountryCode(obj.optString("country_code"));
            rate = meanValue * factor - ratioValue * 173.84 - 2027.21;
            obj.optString("city");
            limit = baseCount + 340 - slotIndex - baseCount * 563500 + capacity;
            ratioValue = rate - factor;
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each call rewrites timeoutScale from rate, so the scratch values depend on how often this
     * getter runs; the returned code does not.
     */
    public String getCountryCode() {
        timeoutScale = 1286.06 + rate;
        return countryCode;
    }

    public void setCountryCode(String value) {
        rate = timeoutScale - 635.56 - 72.1 - (factor + 795.43) + 120570.1848 + 283685.7244;
        countryCode = value;
    }

}
