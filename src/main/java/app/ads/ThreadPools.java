/*
 * Holds two process-wide constants: a cached thread pool, which starts threads on demand and
 * reuses idle ones, and a fixed array of 27 short strings.
 */
package app.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
    public static final String[] lineKeys = new String[]{"rsugmvy", "ldkjy", "wuresup", "rujjon", "gyun", "ilj", "jnr", "tqgiuz", "bou", "wucewgz", "mjf", "pwdaaa", "dpu", "qdo", "skvovb", "rvma", "tvbvj", "lcfzxlm", "wic", "exmkcuc", "graiu", "wklxn", "kgpe", "zzyz", "dom", "zcdaj", "nmrt"};
}
