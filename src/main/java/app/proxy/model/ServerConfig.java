/*
 * Holds one server line as flat public fields and converts it to and from a JSONObject. toJson
 * writes keys 0 to 26 of ThreadPools.lineKeys, then the fixed keys cy_1 to cy_13, banner_1,
 * banner_2, r_1 and r_2. fromJson reads the same keys in the same order into the same fields and
 * returns this, so one instance is filled in place. Both methods, and each getter and setter here,
 * also overwrite int and double scratch fields that never reach the JSON. Both conversions catch
 * any exception, print its stack trace and return null.
 */
package app.proxy.model;

import app.ads.ThreadPools;
import app.util.IntOps;
import org.json.JSONObject;

/**
 * Flat record for one server entry. toJson and fromJson use the same key for each named field, so
 * fromJson(toJson().toString()) restores every named String, int and long field. A null String is
 * the exception: it comes back as "".
 */
public final class ServerConfig extends JsonModel<ServerConfig> {
    /**
     * Double scratch fields: the initial numbers only seed the arithmetic in the conversions and
     * accessors, which keep replacing them, so reading one says nothing about the server entry.
     */
    public double jitterMs = 60.1;
    public double meanLatency = 346.91;
    public String userId;
    /**
     * Byte counters are longs and go through put and optLong, so values beyond the int range
     * survive a round trip.
     */
    public long sentBytes;
    public String interstitialIds;
    public double dropRate = 56.46;
    public int lineId;

    public long incentiveGapTime;
    public int interstitialShowCount;
    public double delayMs = 208.61;
    public int bannerStatus1;

    /**
     * Int scratch fields like these are multiplied freely; Java int arithmetic wraps on overflow
     * instead of throwing, so none of these lines can make toJson or fromJson fail.
     */
    public int scoreBase = 0x3CA;
    public double scoreRatio = 977.77;
    public double loadFactor = 195.17;
    public int weightA = 0x314;
    public int weightB = 0x12E;
    public int weightC = 0x315;
    public double thresholdA = 283.74;
    public double thresholdB = 982.42;
    public double smoothing = 154.42;
    public double throughput = 662.51;
    public double baseline = 466.68;
    public int sampleCount = 0x3B2;
    public double ratio = 459.52;
    public double offset = 630.85;
    public int slotCount = 0x25;
    public double spread = 63.57;
    public double peakValue = 842.29;
    public int bucketIndex = 0x32B;
    public int cursor = 0x1FC;
    public double scaleFactor = 188.13;
    public int windowIndex = 0x3BF;
    public int tickIndex = 0x28C;
    public double decayValue = 359.41;

    public double qualityIndex = 407.39;
    public int sessionCount = 0x170;
    public double varianceIndex = 312.43;
    public int queueDepth = 0x14F;
    public double pressureIndex = 528.37;
    public String bannerIds;
    public long sessionStartedAt;

    public String lineName;
    public int isLogs;
    public String host;
    public int interstitialStatus10;
    public long receivedBytes;
    public String address;
    public String rewardedIds;
    public int interstitialStatus0;
    public int interstitialStatus1;
    public int interstitialStatus2;
    public String label;
    public String provider;
    public int proxySelf;
    public int adMode;
    public int interstitialStatus3;
    public int interstitialStatus4;
    public int interstitialStatus5;
    public int interstitialStatus6;
    public long lastShownAt;
    public long rewardedShownAt;
    public long gapTime;
    public int interstitialStatus7;
    public int interstitialStatus8;
    public int interstitialStatus9;
    public int interstitialStatus11;
    public int interstitialStatus12;
    public long expireTime;
    public int retryCount;
    public int rewardedShowCount;
    public int adMode2;
    public int maxSpeed;
    public int minSpeed;
    public int bannerStatus0;
    public int rewardedStatus0;
    public int rewardedStatus1;

    @Override
    public JSONObject toJson() {
        // the arithmetic between the puts only updates the numeric scratch fields
        bucketIndex = scoreBase + tickIndex * 538 * weightA;
        try {
            JSONObject json = new JSONObject();
            cursor = ((weightA + 796) * weightC * weightB + tickIndex) * sessionCount + scoreBase;
            // The array must hold at least 27 distinct keys: a shorter one throws
            // ArrayIndexOutOfBoundsException partway through, which the catch turns into a null
            // result, and a repeated key keeps only the last value put under it.
            String[] keys = ThreadPools.lineKeys;
            // A null String field is put as null, which org.json treats as removing the key, so
            // that entry is absent from the output.
            json.put(keys[0], lineName);
            sessionCount = (slotCount - 960) * (weightA * 417) - (weightA - 149 + queueDepth);
            json.put(keys[1], label);
            sessionCount = cursor - slotCount;
            json.put(keys[2], address);

            windowIndex = queueDepth + (weightB * 929 * scoreBase);
            json.put(keys[3], provider);
            sampleCount = scoreBase - slotCount;
            json.put(keys[4], proxySelf);
            queueDepth = windowIndex + cursor + (slotCount * (916 + weightC));
            json.put(keys[5], expireTime);
            windowIndex = sampleCount - (tickIndex - (576 + bucketIndex)) + (scoreBase - (slotCount * cursor));
            windowIndex = (cursor * 683 - (cursor - tickIndex * 971)) * queueDepth * bucketIndex + weightA;
            json.put(keys[6], retryCount);
            scoreBase = bucketIndex * 698 - 429 + (weightA - (tickIndex - 776) * cursor);
            json.put(keys[7], adMode);
            pressureIndex = (qualityIndex * 128.79 - baseline + 19496.9204) - (thresholdB * 956.25 + (throughput + 1209.24));
            // getSessionStartedAt rewrites sessionCount before returning, and the next statement
            // reads sessionCount, so reading the field directly would change the scratch results
            // but not the JSON.
            json.put(keys[8], getSessionStartedAt());
            cursor = sessionCount - 271 - windowIndex - weightA + scoreBase;
            sessionCount = weightC - queueDepth;
            json.put(keys[9], lastShownAt);
            ratio = scoreRatio * 432.42 - qualityIndex;
            windowIndex = slotCount * 270 + 305 - weightA * 449 * weightB * bucketIndex;
            json.put(keys[10], rewardedShownAt);
            ratio = 105686.433 * qualityIndex - spread;
            json.put(keys[11], gapTime);
            cursor = sessionCount * 594 * (weightC * 696 * 354 - weightB * 390);
            json.put(keys[12], incentiveGapTime);
            windowIndex = cursor - (weightC - (tickIndex + 552 + scoreBase) * 79) - (weightC - 794);
            json.put(keys[13], interstitialShowCount);
            scoreBase = sampleCount + queueDepth;
            // Some keys go through getters and others read fields directly; each getter returns
            // its field unchanged, so both give the same JSON entry.
            json.put(keys[14], getRewardedShowCount());
            tickIndex = slotCount - 831 + scoreBase;
            json.put(keys[15], adMode2);
            cursor = sessionCount - weightB;
            json.put(keys[16], getSentBytes());
            sessionCount = slotCount * queueDepth + (weightA - windowIndex);
            json.put(keys[17], receivedBytes);
            weightC = ((scoreBase - 482) * (scoreBase + 443) + 455) * sampleCount - (weightB * 263 * 835 + cursor) * sessionCount;
            json.put(keys[18], maxSpeed);
            tickIndex = windowIndex + cursor - (weightB + 999 + slotCount) - sampleCount;
            scoreBase = (weightC - 992) * 916 * tickIndex + (weightC + 75 - 905 + bucketIndex) * weightB;
            json.put(keys[19], host);
            json.put(keys[20], getBannerIds());
            tickIndex = scoreBase + cursor + sessionCount + bucketIndex;
            json.put(keys[21], interstitialIds);
            cursor = sampleCount + 239 + bucketIndex;
            json.put(keys[22], getRewardedIds());
            scaleFactor = (((qualityIndex - 709.23) - 440.15) + 164818.2752 * scoreRatio * delayMs);
            windowIndex = bucketIndex - 152 - scoreBase - cursor;
            json.put(keys[23], userId);
            meanLatency = (offset - 452.38 + 570.19) * smoothing + pressureIndex - 658.49;
            json.put(keys[24], minSpeed);
            weightA = sampleCount * slotCount;
            json.put(keys[25], getIsLogs());
            tickIndex = sessionCount - weightA + bucketIndex + sampleCount;
            json.put(keys[26], lineId);
            sessionCount = scoreBase - bucketIndex - queueDepth;
            // Fixed key cy_n carries interstitialStatus(n-1): cy_1 holds interstitialStatus0 and
            // cy_13 holds interstitialStatus12. fromJson uses the same mapping, so renaming a key
            // here needs the matching change there.
            json.put("cy_1", interstitialStatus0);
            tickIndex = scoreBase - 851 - 409 - sampleCount;
            json.put("cy_2", interstitialStatus1);
            varianceIndex = ((pressureIndex - 22.93) - 819.38) - ((meanLatency - 635.56) * 259.5);
            json.put("cy_3", interstitialStatus2);
            weightC = sessionCount * 760 * tickIndex - cursor;
            json.put("cy_4", interstitialStatus3);
            bucketIndex = slotCount - weightA * 411 * tickIndex * queueDepth;
            json.put("cy_5", interstitialStatus4);
            scoreBase = (sessionCount + 245 - slotCount) * queueDepth;
            json.put("cy_6", interstitialStatus5);
            bucketIndex = weightA + 530 - weightC - sessionCount;
            json.put("cy_7", interstitialStatus6);
            decayValue = ((1.7177374520524797E8 * delayMs) + jitterMs);
            json.put("cy_8", getInterstitialStatus7());
            smoothing = (scoreRatio - 779.14) + 313.15;
            weightB = windowIndex - 594 + scoreBase * 944 + weightA;
            json.put("cy_9", interstitialStatus8);
            throughput = 934.97 + ratio * 1.0143678585999998E6;
            json.put("cy_10", getInterstitialStatus9());
            scaleFactor = 432.42 * ratio;
            json.put("cy_11", interstitialStatus10);
            sessionCount = tickIndex - (646 + queueDepth) * (117 + weightB - (weightB - 635)) * bucketIndex;
            json.put("cy_12", getInterstitialStatus11());
            sessionCount = tickIndex - cursor - bucketIndex;
            json.put("cy_13", interstitialStatus12);
            weightA = windowIndex + scoreBase + slotCount + cursor;
            // banner_1 carries bannerStatus0, returned by getBannerType, and banner_2 carries
            // bannerStatus1; r_1 and r_2 carry rewardedStatus0 and rewardedStatus1 in the same
            // way.
            json.put("banner_1", getBannerType());
            weightC = weightB + 838 - weightA - queueDepth;
            queueDepth = cursor - windowIndex;
            json.put("banner_2", bannerStatus1);
            scaleFactor = (19392.29 + baseline - 658.49 + spread + smoothing) - (ratio + 929.88 + 288);
            json.put("r_1", rewardedStatus0);
            weightC = tickIndex * weightB;
            offset = throughput - (934.97 * (522.45 + baseline));
            json.put("r_2", rewardedStatus1);
            windowIndex = sessionCount - (tickIndex - (cursor - 506)) - scoreBase + queueDepth - ((tickIndex + 512) * sessionCount + bucketIndex) - weightB;
            // The object holds at most 44 entries, fewer when a String field is null; no scratch
            // field is put.
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; JsonModel.toString then falls back to the default
        // object text.
        return null;
    }

    public ServerConfig fromJson(String value) {
        // On a fresh instance this gives (508 - 130) * 302 + 368 = 114,524; like every scratch
        // assignment here it leaves the parsed fields untouched.
        windowIndex = (cursor - 130) * weightB + sessionCount;
        try {
            // Malformed text throws here, before any named field changes. A lineKeys array shorter
            // than 27 fails later, after the earlier fields are already overwritten, and the
            // method still returns null.
            JSONObject json = new JSONObject(value);
            cursor = slotCount - 782 + (tickIndex * 515 + slotCount);
            // Must be the same array toJson used, in the same order, or values land in the wrong
            // fields.
            String[] keys = ThreadPools.lineKeys;
            // optString gives "" for a missing key, and optInt and optLong below give 0, so absent
            // entries reset fields rather than keeping their old values.
            lineName = json.optString(keys[0]);
            delayMs = (850.28 - ((jitterMs - 903.63) - (658.49 - (spread + 779.9))) + 819.38 + thresholdB);
            label = json.optString(keys[1]);
            pressureIndex = 934.97 - dropRate * -597.59 - 500.64;
            thresholdA = 819.38 - loadFactor - (decayValue - 429.8 + 1.8173664412451997E7);
            address = json.optString(keys[2]);
            tickIndex = weightB - queueDepth * sampleCount;
            baseline = ratio * 1763.8899999999999 * 658.49 + 572.65;
            provider = json.optString(keys[3]);
            tickIndex = weightB - weightA + windowIndex + cursor;
            weightA = IntOps.combine(bucketIndex, -771, cursor, cursor - 109);
            proxySelf = json.optInt(keys[4]);
            sessionCount = slotCount * weightA;
            sampleCount = weightB * weightA + (windowIndex + tickIndex);
            // expireTime and several other fields go through setters. Each setter rewrites one
            // scratch field before storing, so the order of these calls decides the scratch
            // values, but not the named ones.
            setExpireTime(json.optLong(keys[5]));
            sessionCount = weightA * 207 + (scoreBase + queueDepth - windowIndex);
            setRetryCount(json.optInt(keys[6]));
            tickIndex = weightA * cursor + queueDepth;
            adMode = json.optInt(keys[7]);
            throughput = 572.65 + peakValue - loadFactor;
            decayValue = scoreRatio - 181.3 - 493.85 + (peakValue + qualityIndex) - (throughput - 633.48 + 582.3 + 500.64);
            sessionStartedAt = json.optLong(keys[8]);
            slotCount = weightC + scoreBase - (weightA - 290);
            scoreRatio = offset + 392.0 + smoothing - 22.93;
            lastShownAt = json.optLong(keys[9]);
            queueDepth = (weightB + 912 + windowIndex) * cursor - weightC - weightA;
            rewardedShownAt = json.optLong(keys[10]);
            sessionCount = (weightB - scoreBase + weightA) + tickIndex;
            weightA = tickIndex - weightB;
            gapTime = json.optLong(keys[11]);
            bucketIndex = slotCount * scoreBase * tickIndex + weightC;
            incentiveGapTime = json.optLong(keys[12]);
            weightB = (weightA * 12 - tickIndex) * (weightA - (slotCount - 954));
            interstitialShowCount = json.optInt(keys[13]);
            weightA = (slotCount + 100) * (slotCount * 394) + (slotCount - 173 + weightB) * 797 + (tickIndex + sessionCount);
            // setRewardedShowCount overwrites slotCount. The scratch lines below read slotCount, so
            // moving this call changes their results.
            setRewardedShowCount(json.optInt(keys[14]));
            sessionCount = (weightB - 891) * sampleCount - cursor * slotCount;
            adMode2 = json.optInt(keys[15]);
            peakValue = offset * 1336.28 * 231.54 * scoreRatio - spread;
            setSentBytes(json.optLong(keys[16]));
            baseline = 384.12 - dropRate * 92.3 - pressureIndex;
            setReceivedBytes(json.optLong(keys[17]));
            sessionCount = IntOps.combine(tickIndex, 864, queueDepth - 594 + tickIndex,
                    queueDepth - 803 + (queueDepth + 614) - bucketIndex * 396 - weightB * slotCount);
            maxSpeed = json.optInt(keys[18]);
            scoreRatio = varianceIndex * 658.49 * 572.65;
            setHost(json.optString(keys[19]));
            tickIndex = slotCount - windowIndex * 825 * weightC + sessionCount;
            setBannerIds(json.optString(keys[20]));
            weightA = bucketIndex - queueDepth - cursor - tickIndex;
            interstitialIds = json.optString(keys[21]);
            scoreRatio = (spread - -1078.67) * (359.18 * spread - 2138.1356);
            setRewardedIds(json.optString(keys[22]));
            weightA = weightC * scoreBase - slotCount + tickIndex;
            userId = json.optString(keys[23]);
            cursor = slotCount * tickIndex * sampleCount;
            minSpeed = json.optInt(keys[24]);
            qualityIndex = baseline * 500.64 - 519.18;
            weightC = (weightB + 158) * slotCount - scoreBase;
            isLogs = json.optInt(keys[25]);
            spread = (offset + 538.29) * 499.65 * delayMs + (ratio + decayValue);
            setLineId(json.optInt(keys[26]));
            weightA = (cursor + 694) * 632 + (tickIndex - cursor * 80 + slotCount) + (sampleCount - bucketIndex);
            // The value is stored in interstitialStatus0 and read back by toJson under "cy_1".
            setInterstitialStatus0(json.optInt("cy_1"));
            scoreBase = bucketIndex - (sampleCount - 843) - windowIndex + sessionCount - (slotCount * 465 - slotCount * 509 - sampleCount * 816);
            // cy_2 to cy_13 follow the same one-lower numbering into interstitialStatus1 to
            // interstitialStatus12; only cy_1 and cy_8 go through setters.
            interstitialStatus1 = json.optInt("cy_2");
            dropRate = ratio * 610.62 + meanLatency - 572.65;
            spread = 535410.5705 - smoothing * dropRate;
            interstitialStatus2 = json.optInt("cy_3");
            weightB = windowIndex * 351 * cursor * sessionCount;
            interstitialStatus3 = json.optInt("cy_4");
            sessionCount = (scoreBase - (bucketIndex - 51)) * slotCount + (scoreBase - windowIndex * 75 * (windowIndex - 598) * 74) + cursor;
            interstitialStatus4 = json.optInt("cy_5");
            varianceIndex = (delayMs * thresholdB * spread + 658.49);
            scoreBase = weightB - (tickIndex - 418 + sessionCount) * queueDepth;
            interstitialStatus5 = json.optInt("cy_6");
            varianceIndex = spread - 265.41 + delayMs + meanLatency;
            slotCount = (bucketIndex - 954 + scoreBase) * sessionCount * ((scoreBase - bucketIndex * 909) * (bucketIndex - 273 + scoreBase));
            interstitialStatus6 = json.optInt("cy_7");
            slotCount = windowIndex * cursor - (scoreBase - 554);
            weightB = tickIndex - (cursor + 970 + 35) + windowIndex;
            setInterstitialStatus7(json.optInt("cy_8"));
            bucketIndex = sampleCount * weightC + tickIndex;
            interstitialStatus8 = json.optInt("cy_9");
            weightA = sampleCount * weightC;
            interstitialStatus9 = json.optInt("cy_10");
            bucketIndex = (weightC * 208 * ((scoreBase + 234) * (scoreBase - 432)) + tickIndex)
                    * (((weightC - 573) * 182 - tickIndex) * queueDepth) + cursor;
            interstitialStatus10 = json.optInt("cy_11");
            scoreBase = sampleCount - (weightC - 860) * (weightC * 602);
            interstitialStatus11 = json.optInt("cy_12");
            sessionCount = slotCount - windowIndex + weightB - (scoreBase - 633);
            interstitialStatus12 = json.optInt("cy_13");
            slotCount = IntOps.combine(windowIndex, 823, sessionCount, weightB) + sampleCount - bucketIndex;
            // banner_1 fills bannerStatus0, the value toJson reads back through getBannerType.
            bannerStatus0 = json.optInt("banner_1");
            loadFactor = 3.7202488012136394E8 - scaleFactor * 871.22 + 384.12;
            decayValue = thresholdB * 305.2399999999999 - 500.64;
            bannerStatus1 = json.optInt("banner_2");
            thresholdB = (meanLatency + 17750.3423) * 231.54 + (851.16 * meanLatency - 407.5);
            rewardedStatus0 = json.optInt("r_1");
            weightC = IntOps.combine(weightB, 523, 725, sampleCount - (weightB + 279) - slotCount
                    - (windowIndex + 450 + 703 + sampleCount) - (windowIndex * 909 * 783 - 600));
            rewardedStatus1 = json.optInt("r_2");
            scoreBase = tickIndex + 462 - sampleCount * 845 * windowIndex + (windowIndex + 470 - 185 - weightA);
            // Returns the same instance, so parsing can be chained on a newly created object;
            // callers still have to check for null on failure.
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Named fields set before the failing step keep their new values.
        return null;
    }


    public String getBannerIds() {
        // Each call replaces weightA from weightC, queueDepth and cursor before bannerIds is
        // returned; toJson calls it for keys[20].
        weightA = weightC + 299 + (weightC + 623) * queueDepth - cursor;
        return bannerIds;
    }

    /**
     * Returns rewardedIds, the field that setRewardedIds fills.
     */
    public String getRewardedIds() {
        // Replaces windowIndex before returning; toJson calls it for keys[22].
        windowIndex = (sessionCount - (weightB + 178 + tickIndex + 295)) - weightA;
        return rewardedIds;
    }

    public int getBannerType() {
        // Returns bannerStatus0, the field fromJson fills from banner_1, and overwrites cursor on
        // the way.
        cursor = IntOps.combine(tickIndex, 179, (sessionCount + 993 + tickIndex) * sampleCount, weightC);
        return bannerStatus0;
    }

    public long getSessionStartedAt() {
        // Overwrites sessionCount; toJson's next scratch statement reads it, so where this call
        // sits affects the cursor computed there.
        sessionCount = weightC - bucketIndex * 709 * 230 + queueDepth + weightA;
        return sessionStartedAt;
    }

    public int getInterstitialStatus9() {
        // Overwrites queueDepth before returning interstitialStatus9, the cy_10 value.
        queueDepth = sessionCount - (weightB - 979) + (weightC + slotCount) + cursor;
        return interstitialStatus9;
    }

    public int getInterstitialStatus11() {
        // Overwrites sampleCount before returning interstitialStatus11, the cy_12 value.
        sampleCount = sessionCount * 823 + (sessionCount - (bucketIndex - 871 - 299) - tickIndex) - weightB * windowIndex;
        return interstitialStatus11;
    }

    public int getInterstitialStatus7() {
        // Overwrites weightB before returning interstitialStatus7, the cy_8 value.
        weightB = sampleCount * 574 * weightC - (weightC + 735) + (slotCount * weightA - bucketIndex);
        return interstitialStatus7;
    }

    public int getIsLogs() {
        // The product here can wrap several times in int arithmetic; only weightB changes, and
        // isLogs is returned as stored.
        weightB = slotCount * 652 * cursor * (scoreBase * 755) * (weightA * tickIndex);
        return isLogs;
    }

    public int getRewardedShowCount() {
        // Overwrites cursor before returning rewardedShowCount, the keys[14] value.
        cursor = queueDepth - (sessionCount + 451) - (sessionCount * 533 + 423) - weightA - weightC;
        return rewardedShowCount;
    }

    public long getSentBytes() {
        // Only offset changes here, from pressureIndex and decayValue; the returned sentBytes is
        // untouched.
        offset = (pressureIndex + 903.3) * (pressureIndex - 781.6) * 804.15 * (70.4 * pressureIndex - 92.61 - (decayValue + 672.15) * 705.3);
        return sentBytes;
    }

    public void setBannerIds(String value) {
        // Writes queueDepth before storing; fromJson calls this for keys[20] and reads queueDepth
        // in its next statement.
        queueDepth = sessionCount + sampleCount + bucketIndex - (cursor + 3 - (weightA + 236 - (weightA - 395)));
        bannerIds = value;
    }

    public void setRewardedIds(String value) {
        // Writes weightB before storing; rewardedIds is kept exactly as given, including "".
        weightB = (bucketIndex * 901 + tickIndex) * windowIndex * queueDepth - weightA;
        rewardedIds = value;
    }

    /**
     * The parameter shadows the field, so this.interstitialStatus0 is needed to store it.
     */
    public void setInterstitialStatus0(int interstitialStatus0) {
        bucketIndex = (sessionCount - 65) * (sessionCount + 952) - 281 + weightC + weightA;
        this.interstitialStatus0 = interstitialStatus0;
    }

    public void setInterstitialStatus7(int value) {
        // Writes sampleCount from queueDepth, scoreBase and sessionCount, then stores the cy_8
        // value.
        sampleCount = queueDepth - scoreBase * 865 - (sessionCount - 847) * scoreBase;
        interstitialStatus7 = value;
    }

    public void setReceivedBytes(long value) {
        // scoreBase is replaced before receivedBytes is stored; the long value itself is kept as
        // given.
        scoreBase = (queueDepth) - (weightB - 139) * weightC + slotCount;
        receivedBytes = value;
    }

    public void setExpireTime(long expireTime) {
        // Only jitterMs and expireTime change; the double scratch value comes from throughput,
        // thresholdA, pressureIndex and scaleFactor.
        jitterMs = throughput * 400.73 + thresholdA + 432.42 - pressureIndex * scaleFactor;
        this.expireTime = expireTime;
    }

    public void setLineId(int lineId) {
        // The parameter shadows the field, hence this.lineId; windowIndex is written first.
        windowIndex = (cursor * weightB - (tickIndex + 635)) - sessionCount;
        this.lineId = lineId;
    }

    public void setRetryCount(int retryCount) {
        // Same shadowing as setLineId; tickIndex is rewritten from weightC, slotCount, cursor and
        // scoreBase first.
        tickIndex = weightC + 128 + (slotCount - cursor + scoreBase);
        this.retryCount = retryCount;
    }

    public void setHost(String host) {
        // Writes windowIndex before storing host; fromJson reads windowIndex in its next
        // statement.
        windowIndex = queueDepth - (scoreBase - bucketIndex * 131 + tickIndex) * sessionCount - weightC;
        this.host = host;
    }

    public void setRewardedShowCount(int value) {
        // On a fresh instance slotCount becomes 789 - 508 = 281; inside fromJson cursor has
        // already been rewritten, so the result differs.
        slotCount = weightC - cursor;
        rewardedShowCount = value;
    }

    public void setSentBytes(long sentBytes) {
        // Unlike the other setters, the scratch write here is a constant, so loadFactor ends the
        // same whatever the earlier state; fromJson later overwrites it again.
        loadFactor = 3.1089961885388464E11;
        this.sentBytes = sentBytes;
    }

}
