/*
 * Gathers device specs and runtime statistics into static fields and exposes them through static
 * getters. initCpuMetrics is called once to read CPU features, the core count, per-core frequency
 * limits, memory totals from /proc/meminfo and free storage, and initGpuMetrics stores the GL
 * strings from a GL context. Runtime values follow a refresh-then-read pattern:
 * refreshMemoryInfoSnapshot, refreshAppCpuUsage and refreshCpuThrottlingPercent update shared
 * static state that the matching getters return, and a battery broadcast receiver updates
 * temperature and charge once registerBatteryService has run. Many reads go through
 * /system/bin/cat or top subprocesses, and many failures are caught so that the previous or
 * default value stays in place.
 */
package jp.co.callalin.fmja;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class handles various device specs and runtime stats.
 */
public class DeviceMetrics
{
    /**
     * Per-core frequency lists, with index i holding core i. gatherCpuSpeed fills them in core
     * order, the min and max getters read index 0 (core 0), and the throttling calculation indexes
     * the max list by core.
     */
    private static ArrayList<Integer> minCpuFrequencyInKHz = new ArrayList<>();
    private static ArrayList<Integer> maxCpuFrequencyInKHz = new ArrayList<>();

    /**
     * -1 means not read yet or the read failed. These values are set only by gatherMemoryMetrics
     * during initCpuMetrics and are never refreshed afterwards.
     */
    private static int freeMemoryInKB = -1;
    private static int totalMemoryInKB = -1;

    /**
     * Free space in KB of whichever volume has more of it, or -1 until gatherStorageMetrics runs.
     */
    private static long totalStorageSizeInKB = -1;
    /**
     * Defaults to 1, so the per-core loops still cover core 0 if gatherCpuCores has not run or
     * failed.
     */
    private static int numCores = 1;

    private static float bogoMips = -1;
    
    /**
     * These flags are set by gatherCpuFeatures from substring searches over the ABI list plus
     * /proc/cpuinfo. supportedABIs is appended to only on the pre-API-21 branch of getCPUInfo.
     */
    private static boolean isNeonAvailable = false;
    private static boolean isX86  = false;
    private static String   cpuModel  = "Unknown";
    private static boolean  isArm64 = false;
    private static String   supportedABIs = "";

    // Cache top command information to cut down the number of open/close stream operations
    private static final long TOP_CACHE_INTERVAL = 5*1000;
    
    /**
     * These stay null until initGpuMetrics is called with a GL context.
     */
    private static String graphicsRenderer;
    private static String graphicsVendor;
    private static String graphicsVersion;
    private static String graphicsExtensions;

    /**
     * %d is replaced with the core index through String.format, so core 2 reads
     * .../cpu2/cpufreq/....
     */
    private static final String MAX_FREQUENCY_FILE = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";
    private static final String CUR_FREQUENCY_FILE = "/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq";
    private static final String MIN_FREQUENCY_FILE = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_min_freq";
    private static final String MEM_INFO_FILE = "/proc/meminfo";
    private static final String CPU_INFO_FILE = "/proc/cpuinfo";
    /**
     * Group 1 captures the kB number, and the pattern needs a trailing newline. For example,
     * "MemTotal:    3891240 kB\n" yields group 1 = "3891240".
     */
    private static final String MEMTOTAL_PATTERN = "MemTotal[\\s]*:[\\s]*(\\d+)[\\s]*kB\n";
    private static final String MEMFREE_PATTERN = "MemFree[\\s]*:[\\s]*(\\d+)[\\s]*kB\n";
    private static final String BOGOMIPS_PATTERN = "BogoMIPS[\\s]*:[\\s]*(\\d+\\.\\d+)[\\s]*\n";

    /**
     * A memory breakdown of this process, shared by every per-process memory getter below. It is
     * null until refreshMemoryInfoSnapshot runs and goes stale until that method is called again.
     */
    private static Debug.MemoryInfo memoryInfoSnapshot;

    public static boolean isNeonSupported()
    {
        // An x86 or arm64 device counts as NEON-capable even when the word "neon" is absent from
        // the CPU info text.
        return 	isNeonAvailable||isX86||isArm64;
    }

    /**
     * Only core 0's value is returned. The list is filled by gatherCpuSpeed during initCpuMetrics.
     */
    public static int getCPUFrequencyMinInKHz()
    {
        /* Returns the CPU's minimum frequency */
        return minCpuFrequencyInKHz.get(0);
    }

    public static int getCPUFrequencyMaxInKHz()
    {
        /* Returns the CPU's maximum frequency supported */
        return maxCpuFrequencyInKHz.get(0);
    }

    public static int getFreeMemoryInKB()
    {
        /* Returns free memory in kilobytes */
        return freeMemoryInKB;
    }

    public static int getTotalMemoryInKB()
    {
        /* Returns total memory in kilobytes */
        return totalMemoryInKB;
    }


    /**
     * Asks ActivityManager for the memory info of exactly one PID (this process), so the returned
     * array has one entry. That entry replaces the shared snapshot. The main activity instance
     * must already exist.
     */
    public static void refreshMemoryInfoSnapshot(){
        Context context = FifaMainActivity.GetInstance();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        int myPID = android.os.Process.myPid();
        int[] myMempid = new int[] {myPID};
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(myMempid);
        memoryInfoSnapshot = memoryInfoArray[0];
    }


    /**
     * Returns 0 when no snapshot has been taken, or when the running platform lacks the method
     * (NoSuchMethodError is caught).
     */
    private static int getTotalPrivateClean(){
        try {
            if(null != memoryInfoSnapshot){
                return memoryInfoSnapshot.getTotalPrivateClean();
            }
        }
        catch (java.lang.NoSuchMethodError ignored){
        }
        return 0;
    }

    /**
     * Reads the "summary.graphics" memory stat, a numeric string in KB, and parses it to an int.
     * Returns 0 when the stat is absent, no snapshot exists, or the method is missing on this
     * platform.
     */
    private static int getTotalGraphicsInKB(){
        try {
            if(null != memoryInfoSnapshot){
                String s =  memoryInfoSnapshot.getMemoryStat("summary.graphics");
                if(null != s){
                    return Integer.parseInt(s);
                }
                else{
                    return 0;
                }
            }
        }
        catch (java.lang.NoSuchMethodError ignored) {

        }
        return 0;
    }


    public static int getTotalGraphicsMemoryUsageInKB(){
        return getTotalGraphicsInKB();
    }

    /**
     * Returns the same private-clean total as getTotalCleanPrivateMemoryInKB.
     */
    public static int getTotalAppMemoryUsageInKB(){
        return getTotalPrivateClean();
    }

    public static int getTotalCleanPrivateMemoryInKB(){
        return getTotalPrivateClean();
    }

    public static int getTotalDirtyPrivateMemoryInKB(){
        try {
            if(null != memoryInfoSnapshot){
                return memoryInfoSnapshot.getTotalPrivateDirty();
            }
        }
        catch (java.lang.NoSuchMethodError ignored){
        }
        return 0;
    }

    public static int getTotalCleanSharedMemoryInKB(){
        try {
            if(null != memoryInfoSnapshot){
                return memoryInfoSnapshot.getTotalSharedClean();
            }
        }
        catch (java.lang.NoSuchMethodError ignored){
        }
        return 0;
    }

    public static int getTotalDirtySharedMemoryInKB(){
        try {
            if(null != memoryInfoSnapshot){
                return memoryInfoSnapshot.getTotalSharedDirty();
            }
        }
        catch (java.lang.NoSuchMethodError ignored){
        }
        return 0;
    }

    /**
     * This is the swappable part of PSS as reported by the snapshot, and 0 under the same
     * conditions as the other snapshot getters.
     */
    public static int getTotalPSSMemoryInKB(){
        try {
            if(null != memoryInfoSnapshot){
                return memoryInfoSnapshot.getTotalSwappablePss();
            }
        }
        catch (java.lang.NoSuchMethodError ignored){
        }
        return 0;
    }

    /**
     * Sums the native, Dalvik and other PSS fields of the snapshot. For example, 40000 + 25000 +
     * 60000 gives 125000 KB. Returns 0 before the first refresh.
     */
    public static int getUsedMemoryInKB()
    {
        try {
            if(null != memoryInfoSnapshot){
                return memoryInfoSnapshot.nativePss + memoryInfoSnapshot.dalvikPss + memoryInfoSnapshot.otherPss;
            }
        }
        catch (java.lang.NoSuchMethodError ignored){
        }
        return 0;
    }

    /**
     * Refreshes first so the caller gets a current figure. This also replaces the snapshot that
     * every other memory getter reads.
     */
    public static int getUsedMemoryImmediatelyInKB(){
        refreshMemoryInfoSnapshot();
        return getUsedMemoryInKB();
    }

    public static long getTotalStorageSizeInKB()
    {
        /* Returns the larger free space of external and internal storage. */
        return totalStorageSizeInKB;
    }
    
    public static float getCPUBogoMips()
    {
        return bogoMips;
    }

    public static int getNumCpuCores()
    {
        return numCores;
    }

    public static String getCPUModel()
    {
        return cpuModel;
    }
    
    // cpuUsage
    private static float cpuUsage = 0.0f;

    private static long topLastRun = 0;

    private static String[] topCachedData = null;

    /**
     * Runs "top -n 1 -p <pid>" at most once per TOP_CACHE_INTERVAL and returns the
     * whitespace-split tokens of this process's row. Inside the interval the cached tokens are
     * returned, which may be null if no run has succeeded yet.
     */
    private static String[] getAppTopOutput()
    {
        long currentTime = System.currentTimeMillis();

        // For example, a call at 12000 ms after a run at 8000 ms gives 4000 ≤ 5000, so the cache
        // is returned without spawning top.
        if (currentTime - topLastRun <= TOP_CACHE_INTERVAL) {
            return topCachedData;
        }

        // The timestamp is updated before the command runs, so a failed run also suppresses
        // retries for the next 5 seconds, and the older cached row is returned meanwhile.
        topLastRun = currentTime;

        try
        {
            final int pid = android.os.Process.myPid();
            final String command = "top -n 1 -p " + pid;
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // The first five lines of top output are treated as header lines, and the sixth is
            // taken as the process row.
            br.readLine();
            br.readLine();
            br.readLine();
            br.readLine();
            br.readLine();

            String outputLine = br.readLine();
            br.close();
            process.destroy();
            String[] tokens = outputLine.trim().split("\\s+");

            // The row is accepted only if its first column is this PID. Otherwise the previous
            // cache is kept and returned.
            if (tokens[0].equals("" + pid))
            {
                topCachedData = tokens;
                return tokens;
            }
        }
        catch (Throwable ignored)
        {

            ignored.printStackTrace();

        }
        return topCachedData;
    }

    /**
     * Returns the last positive value stored by refreshAppCpuUsage, or 0 before one exists.
     */
    public static float getAppCpuUsage() {
        return cpuUsage;
    }

    /**
     * Below API 26 the /proc sampling path sleeps for one second, so this call blocks its thread
     * at least that long. From API 26 the top output is parsed instead. A result of 0 or the -1
     * failure value is discarded, keeping the previous reading.
     */
    public static void refreshAppCpuUsage(){
        float usage = 0.0f;
        if(Build.VERSION.SDK_INT<26) {
            usage = gatherCpuUsageByStat();
        }
        else{
            usage = getCpuUsageByTop();
        }

        if(usage>0){
            cpuUsage = usage;
        }


    }
    /**
     * Returns 0 before the first successful refresh. Otherwise core must be a valid index into the
     * per-core list.
     */
    public static float getCpuThrottlingPercent(int core){

        if(cpuThrottlingPercent.isEmpty()){
            return 0.0f;
        }
        return cpuThrottlingPercent.get(core);
    }

    // CPU throttling
    private static ArrayList<Float> cpuThrottlingPercent = new ArrayList<>();

    /**
     * For each core, throttling is computed as (1 - current/max) * 100. For example, current
     * 1200000 kHz against max 2000000 kHz gives 40.0. The max list from gatherCpuSpeed must
     * already hold numCores entries.
     */
    public static void refreshCpuThrottlingPercent(){

        // Calculate CPU throttling
        ArrayList<Float> throttlingPercent = new ArrayList<>();
        try {
            ArrayList<String> files = new ArrayList<>();

            for(int i = 0; i < numCores; i++)
            {
                files.add( String.format(CUR_FREQUENCY_FILE, i) );
            }

            // A single cat call reads every core's file. Its stdout has one line per readable file
            // in argument order, so entry i is core i. If a file cannot be read, there are fewer
            // lines, the lookup below throws, and this refresh is dropped.
            ArrayList<Integer> cpuPercent = readSystemFilesAsIntArray( files );

            for(int i = 0; i < numCores; i++)
            {
                float percent = (float)cpuPercent.get(i).intValue() / (float) maxCpuFrequencyInKHz.get( i ).intValue();
                percent = 1.0f - percent ;
                percent = 100.0f * percent;
                throttlingPercent.add(percent);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }

        // The shared list is swapped in only after every core has been computed. Any exception
        // above leaves the previous list untouched.
        cpuThrottlingPercent = throttlingPercent;
    }

    public static float getAppGpuUsage(){

        return GPUMetrics.getGpuUsage();

    }

    /**
     * Delegates to GPUMetrics, and getAppGpuUsage then reads the result from there.
     */
    public static void refreshAppGpuUsage(){
        GPUMetrics.refreshGpuUsage();
    }

    /*
     *  SDK API >= 26
     */
    private static float getCpuUsageByTop() {

        // Runs a full "top -n 1" listing. A header line containing "CPU%" or "%CPU" sets the
        // column index (default 4). The scan stops at the first row containing this app's package
        // name or a second fixed name prefix, unless that row also contains "xg_service_v4". That
        // row's CPU column is parsed with "%" stripped, so "12.5%" gives 12.5. Returns -1 if no
        // row matched or on any error.
        try {
            String line;
            String target = FifaMainActivity.instance.getPackageName();
            ProcessBuilder pb = new ProcessBuilder("top", "-n", "1");
            Process process = pb.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int cpuLocation = 4;
            while ((line = reader.readLine()) != null) {
                if (line.contains("CPU%") || line.contains("%CPU")) {
                    String[] samples = line.trim().split("\\s+");
                    for (int i = 0; i < samples.length; i++) {
                        // If several header tokens contain "cpu" case-insensitively, the last one
                        // wins.
                        if (samples[i].toLowerCase().contains("cpu")) {
                            cpuLocation = i;
                        }
                    }
                }
                if (line.contains(target) || line.contains("com.tencent.fif")) {
                    if (!line.contains("xg_service_v4")) {
                        break;
                    }
                }
            }
            reader.close();
            process.destroy();
            // line is non-null only when the loop broke on a matching row. Reaching end of output
            // leaves it null.
            if (line != null) {
                String[] toks = line.trim().split("\\s+");
                String str_cpu = toks[cpuLocation].replace("%", "");
                float cpuPercent = Float.parseFloat(str_cpu);
                return cpuPercent;
            } else {
                return -1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;


    }


    /*
     *  SDK API < 26
     */
    private static float gatherCpuUsageByStat() {
        // Takes two samples one second apart: the total jiffies from /proc/stat and this process's
        // utime+stime. The result is the process delta * 100 / total delta, clamped to 0–100. For
        // example, a process delta of 30 against a total delta of 400 gives 7.5. Because the total
        // spans all cores, this is a share of whole-device CPU time. Returns 0 on any error.
        try {
            int pid = android.os.Process.myPid();
            double cpu1 = getCpuTime();
            double pss1 = getProcessCpuTime(pid);

            Thread.sleep(1000);

            double cpu2 = getCpuTime();
            double pss2 = getProcessCpuTime(pid);
            double cpuPercent = 0;
            double cpuDiff = cpu2-cpu1;
            // When the total did not advance, the percentage stays 0, which avoids dividing by
            // zero.
            if (cpuDiff > 0){
                cpuPercent = ((pss2 - pss1) * 100 / cpuDiff);
                if (cpuPercent<0) {
                    cpuPercent = 0;
                } else if(cpuPercent>100){
                    cpuPercent= 100;
                }
            }
            // Locale.ROOT keeps '.' as the decimal separator. A locale that formats with a comma
            // would make Float.parseFloat reject the text.
            float cpuPercentFloat = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT)).format((float) cpuPercent));//保留两位小数
            return cpuPercentFloat;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * Splits the single line of /proc/<pid>/stat on spaces and adds the 14th and 15th fields
     * (indexes 13 and 14), the user and system CPU time in clock ticks. Returns 0 when the file is
     * unreadable or parsing fails.
     */
    private static double getProcessCpuTime(int pid) {
        String filePath = "/proc/" + pid + "/stat";
        File sdcard_file = new File(filePath);
        BufferedReader reader;
        double sumStat = 0;
        if (sdcard_file.exists() && sdcard_file.canRead()) {
            try {
                FileReader fr = new FileReader(sdcard_file);
                reader  = new BufferedReader(fr, 8192);
                String line = reader.readLine();
                Log.d("DeviceMetrics getProcessCpuTime", line);
                if (line != null) {
                    String[] tok = line.split(" ");
                    sumStat = Double.valueOf(tok[13]) + Double.valueOf(tok[14]);
                }
                reader.close();
                fr.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sumStat;
    }

    /**
     * The aggregate line reads "cpu  100 20 300 ...", with two spaces after "cpu". Splitting on a
     * single space therefore gives ["cpu", "", "100", "20", "300"], and summing from index 2
     * yields 420. Returns 0 when the file cannot be read.
     */
    private static double getCpuTime() {

        File sdcard_file = new File("/proc/stat");
        BufferedReader reader;
        double sumStat = 0;

        if (sdcard_file.exists() && sdcard_file.canRead()) {
            try {
                FileReader fr = new FileReader(sdcard_file);
                reader  = new BufferedReader(fr, 8192);
                String line = reader.readLine();
                Log.d("DeviceMetrics getCpuTime", line);
                if (line != null) {
                    String[] tok = line.split(" ");
                    for(int i=2; i<tok.length; i++){//2:跳过 "cpu"
                        sumStat += Double.parseDouble(tok[i]);
                    }
                }
                reader.close();
                fr.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return sumStat;
        } else {
            Log.d("DeviceMetrics getCpuTime", "can`t read");
        }

        return 0;
    }



    /**
     * Uses token 5 of the cached top row as the resident size. An "M" suffix multiplies by 1024
     * and a "G" suffix by 1024*1024; a value with no suffix is taken as KB. For example, "245M"
     * gives 250880. Returns -1 when there is no top data.
     */
    public static int getAppMemoryUsage()
    {
        // Resident size column reported by 'top'
        String[] tokens = getAppTopOutput();
        if (tokens != null)
        {
            String resVal = tokens[5];
            int factor = 1;
            if (resVal.endsWith("M"))
            {
                resVal = resVal.substring(0, resVal.length()-1);
                factor = 1024;
            }
            else if (resVal.endsWith("G"))
            {
                resVal = resVal.substring(0, resVal.length()-1);
                factor = 1024*1024;
            }

            return (int)(Float.parseFloat(resVal) * factor);
        }

        return -1;
    }
    
    public static String getGraphicsRenderer()
    {
        return graphicsRenderer;
    }

    public static String getGraphicsVendor()
    {
        return graphicsVendor;
    }
    
    public static String getGraphicsVersion()
    {
        return graphicsVersion;
    }
    
    public static String getExtensions()
    {
        return graphicsExtensions;
    }

    /**
     * The GL context must be current on the calling thread for glGetString to return these
     * strings.
     */
    public static void initGpuMetrics(GL10 gl)
    {
        gatherGraphicsMetrics(gl);
    }
    
    private static void gatherGraphicsMetrics(GL10 gl)
    {
        graphicsRenderer = gl.glGetString(GL10.GL_RENDERER);
        graphicsVendor = gl.glGetString(GL10.GL_VENDOR);
        graphicsVersion = gl.glGetString(GL10.GL_VERSION);
        graphicsExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
    }


    /**
     * gatherCpuCores must run before gatherCpuSpeed so the per-core frequency loop uses the real
     * core count rather than the default of 1.
     */
    public static void initCpuMetrics()
    {
        gatherCpuFeatures();
        gatherCpuCores();
        gatherCpuSpeed();
        gatherMemoryMetrics();
        gatherStorageMetrics();
    }
    
    /**
     * Returns one of two fixed module names depending on isNeonSupported.
     */
    public static String getModuleName()
    {
        if(isNeonSupported())
        {
            return "FIFAMobileNeon";
        }
        else
        {
            return "FIFAMobileNonNeon";
        }
    }

    /**
     * Builds one text block: the ABI list one per line (SUPPORTED_ABIS on API 21+, otherwise
     * CPU_ABI), followed by the full /proc/cpuinfo contents. If the file cannot be read, only the
     * ABI part is returned.
     */
    private static String getCPUInfo()
    {
        StringBuffer sb = new StringBuffer();
        if(Build.VERSION.SDK_INT >= 21) {
            for (String abi : Build.SUPPORTED_ABIS) {
                sb.append(abi).append("\n");
            }
        }
        else
        {
            sb.append(Build.CPU_ABI).append("\n");
            supportedABIs += Build.CPU_ABI;
        }
                
        if (new File("/proc/cpuinfo").exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;

                while ((aLine = br.readLine()) != null)
                {
                    sb.append(aLine + "\n");
                }

                br.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
    
    /**
     * The flags come from plain substring checks over the combined text. The model is the piece
     * after the first ':'-separated segment containing "Hardware". That piece keeps its leading
     * space and runs up to the next colon, so "Hardware\t: X123\nRevision\t: 0" gives "
     * X123\nRevision\t". cpuModel stays "Unknown" when there is no Hardware line.
     */
    private static void gatherCpuFeatures()
    {
        String allCpuInfo = getCPUInfo();
        isNeonAvailable = allCpuInfo.contains("neon");
        isX86 = allCpuInfo.contains("x86");
        String splitCpuModel[] = allCpuInfo.split(":");
        for (int i= 0; i< splitCpuModel.length; ++i){
            int index = splitCpuModel[i].indexOf("Hardware");
            int nextIndex = i+1;
            if (index != -1 && nextIndex< splitCpuModel.length)
            {
                cpuModel = splitCpuModel[nextIndex];
                break;
            }
        }
        isArm64 = allCpuInfo.contains("arm64");
        System.out.println("compari " + allCpuInfo);
        System.out.println("isNeonAvailable " + isNeonAvailable);
        System.out.println("isX86 " + isX86);
        System.out.println("isArm64 " + isArm64);
    }

    /**
     * Reads min then max for each core. The first failure stops the loop, leaving both lists
     * possibly shorter than numCores, and the exception is swallowed. bogoMips is assigned only if
     * every read succeeded.
     */
    private static void gatherCpuSpeed()
    {
        try
        {
            String filePath;
            for(int i = 0; i < numCores; i++)
            {
                filePath = String.format(MIN_FREQUENCY_FILE, i);
                minCpuFrequencyInKHz.add(readSystemFileAsInt(filePath));
                filePath = String.format(MAX_FREQUENCY_FILE, i);
                maxCpuFrequencyInKHz.add(readSystemFileAsInt(filePath));
            }
            bogoMips = gatherCPUBogoMips();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Counts only entries named "cpu" followed by digits, so siblings such as cpufreq or cpuidle
     * are excluded. If listing fails, the resulting exception is caught and numCores keeps its
     * previous value.
     */
    private static void gatherCpuCores()
    {
        try
        {
            class CpuFilter implements FileFilter
            {
                @Override
                public boolean accept(File pathname)
                {
                    if(Pattern.matches("cpu[0-9]+", pathname.getName()))
                    {
                        return true;
                    }
                    return false;
                }
            }
            
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            
            numCores = files.length;
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Runs cat on the file and parses the whole stdout as one int. Any failure, including a
     * non-numeric result, is rethrown wrapped in a plain Exception.
     */
    private static int readSystemFileAsInt(String file) throws Exception
    {
        try
        {
            Process process = new ProcessBuilder("/system/bin/cat", file).start();
            InputStream is = process.getInputStream();
            String str = readFully(is);
            is.close();
            process.destroy();
            
            return Integer.parseInt(str);
        }
        catch(Exception e)
        {
            throw new Exception(e);
        }
    }
    
    /**
     * Lines are joined with no separator, so output "12\n34" becomes "1234".
     */
    public static final String readFully(InputStream is) throws IOException {
        StringBuilder data = new StringBuilder();
        Scanner sc = new Scanner(is);
        while(sc.hasNextLine()) {
            data.append(sc.nextLine());
        }
        
        return data.toString();
    }
    
    /**
     * Passing every path to one cat process costs a single spawn, and output line i corresponds to
     * the i-th readable file.
     */
    private static ArrayList<Integer> readSystemFilesAsIntArray(ArrayList<String> files) throws Exception
    {
        try
        {
            ArrayList<String> args = new ArrayList<String>();
            args.add("/system/bin/cat");
            args.addAll(files);
            Process process = new ProcessBuilder(args).start();
            InputStream is = process.getInputStream();
            ArrayList<Integer> entries = readArrayListFully(is);
            is.close();
            process.destroy();

            return entries;
        }
        catch(Exception e)
        {
            throw new Exception(e);
        }
    }

    /**
     * Every line must be a bare integer. Otherwise NumberFormatException propagates to the caller.
     */
    public static final ArrayList<Integer> readArrayListFully(InputStream is) throws IOException
    {
        ArrayList<Integer> data = new ArrayList<Integer>();
        Scanner sc = new Scanner(is);
        while(sc.hasNextLine())
        {
            data.add(Integer.parseInt(sc.nextLine()));
        }
        return data;
    }
    
    /**
     * Searches only the first horizon characters of the file's cat output. Returns the match with
     * its groups, or throws a plain Exception when nothing matches. The scanner and process are
     * released in every case.
     */
    private static MatchResult matchSystemFile(String file, String regex, int horizon) throws Exception
    {
        try
        {
            Process process = new ProcessBuilder("/system/bin/cat", file).start();
            InputStream is = process.getInputStream();
            Scanner sc = new Scanner(is);
            try
            {
                if(sc.findWithinHorizon(regex, horizon) != null)
                {
                    return sc.match();
                }
                else
                {
                    throw new Exception();
                }
            }
            finally
            {
                sc.close();
                process.destroy();
            }
        }
        catch(IOException e)
        {
            throw new Exception(e);
        }
    }
    
    /**
     * Each value gets its own cat run, searched within the first 1000 characters. Both reads share
     * one try block, so a failure on MemTotal also skips MemFree, and any unset value stays -1.
     */
    private static void gatherMemoryMetrics()
    {
        try
        {
            MatchResult result = matchSystemFile(MEM_INFO_FILE, MEMTOTAL_PATTERN, 1000);
            if(result.groupCount() > 0)
            {
                totalMemoryInKB = Integer.parseInt(result.group(1));
            }
            
            result = matchSystemFile(MEM_INFO_FILE, MEMFREE_PATTERN, 1000);
            if(result.groupCount() > 0)
            {
                freeMemoryInKB = Integer.parseInt(result.group(1));
            }
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * Free KB is computed as freeBlocks / 1024 * blockSize. For example, 500000 blocks of 4096
     * bytes gives 488 * 4096 = 1998848 KB, because the integer division drops the remainder blocks
     * first. A volume that throws counts as 0.
     */
    private static void gatherStorageMetrics()
    {
        long externalSize = 0, internalSize = 0;
        
        try
        {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            externalSize = statFs.getFreeBlocks() / 1024L * statFs.getBlockSize();
        }
        catch(Exception e)
        {
        }
        
        try
        {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            internalSize = statFs.getFreeBlocks() / 1024L * statFs.getBlockSize();
        }
        catch(Exception e)
        {
        }
        
        totalStorageSizeInKB = Math.max(externalSize, internalSize);
    }
    
    public static String getMAC()
    {
        Context context = FifaMainActivity.GetInstance();
        WifiManager wifiMan = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        WifiInfo wifiInf = wifiMan.getConnectionInfo();

        // Returns whatever WifiInfo reports for the current connection.
        return wifiInf.getMacAddress();
    }

    public static String getNetworkCarrierName()
    {
        Context context = FifaMainActivity.GetInstance();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * A connected Wi-Fi network takes precedence. Otherwise a connected or connecting mobile
     * network is mapped from its TelephonyManager type to a generation label, using
     * getDataNetworkType from API 30 (R) onward. No network gives "None", and any exception, such
     * as a missing permission, gives "NoPermission".
     */
    public static String getNetworkConnectionType()
    {
        String networkType = "Unknown";

        try
        {
            Context context = FifaMainActivity.GetInstance();
            ConnectivityManager cOnnectIonmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetwork = cOnnectIonmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cOnnectIonmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                networkType = "WiFi";
            } else if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int type;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    type = telephonyManager.getDataNetworkType();
                } else {
                    type = telephonyManager.getNetworkType();
                }
                Log.d("DeviceMetrics", "getNetworkConnectionType:" + type);
                switch (type) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: //1
                    case TelephonyManager.NETWORK_TYPE_EDGE: //2
                    case TelephonyManager.NETWORK_TYPE_CDMA: //4
                    case TelephonyManager.NETWORK_TYPE_1xRTT: //7
                    case TelephonyManager.NETWORK_TYPE_IDEN://11
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS: //3
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
                    case TelephonyManager.NETWORK_TYPE_HSDPA: //8
                    case TelephonyManager.NETWORK_TYPE_HSUPA: //9
                    case TelephonyManager.NETWORK_TYPE_HSPA: //10
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: //12
                    case TelephonyManager.NETWORK_TYPE_EHRPD: //14
                    case TelephonyManager.NETWORK_TYPE_HSPAP: //15
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE://13
                        networkType = "4G";
                        break;
                    // The literal 20 is mapped to "5G" alongside the named constants.
                    case 20:
                        networkType = "5G";
                        break;
                    default:
                        networkType = "Unknown";
                        break;
                }
            } else {
                networkType = "None";
            }
        }
        catch(Exception e)
        {
            Log.d("DeviceMetrics", "getNetworkConnectionType:"+e.toString());
            networkType = "NoPermission";
        }
        return networkType;
    }

    public static String getExternalFilesDir()
    {
        Context context = FifaMainActivity.GetInstance();
        // This is the app-specific external files directory, reached through the main activity
        // instance.
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getPicturesPath()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
    }


    // NetWork Usage
    private static long initUploadSize = 0;
    private static long initDownloadSize = 0;

    /**
     * The first call stores the current per-UID byte counter as a baseline and returns 0. Later
     * calls return the KB received since then, rounded to two decimals. For example, 1536000 more
     * bytes gives 1500.0. A reading of 0 leaves the baseline unset, so the next nonzero reading
     * becomes the baseline.
     */
    public static float getNetworkReceivedSizeInKB() {
        long revSize = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        if (initDownloadSize==0) {
            initDownloadSize = revSize;
        }
        long diff = revSize - initDownloadSize;
        double traffic = diff/1024.0;
        float trafficFormat = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT)).format(traffic));//保留两位小数
        return trafficFormat;
    }

    /**
     * Works the same way as the received counter but for bytes sent, using its own separate
     * baseline.
     */
    public static float getNetworkSendSizeInKB() {
        long sentSize = TrafficStats.getUidTxBytes(android.os.Process.myUid());

        if (initUploadSize==0) {
            initUploadSize = sentSize;
        }
        long diff = sentSize - initUploadSize;
        double traffic = diff/1024.0;
        float trafficFormat = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT)).format(traffic));//保留两位小数
        return trafficFormat;
    }


    // Temperature && Battery
    private static float deviceTemperature = 0;
    /**
     * Both values are written only by the battery receiver below, and they read 0 until its first
     * broadcast arrives.
     */
    private static float deviceBatteryPercent = 0;
    private static BroadcastReceiver broadcastreceiver = null;
    private static boolean batteryServiceRegistered = false;
    /**
     * The receiver is created once at class load, so every registration uses the same instance.
     */
    static
    {
        broadcastreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deviceTemperature = intent.getIntExtra("temperature", 0);
                // For example, a raw value of 345 becomes 34.5 degrees.
                deviceTemperature = (float)(deviceTemperature * 0.1) ;// tenths of a degree
                int level = intent.getIntExtra("level", 0);
                int scale =  intent.getIntExtra("scale", 1);
                // The scale check prevents division by zero. For example, level 45 with scale 100
                // gives 45.0.
                if(scale>0){
                    deviceBatteryPercent = level/(float)scale*100;
                }
            }
        };
    }
    /**
     * The flag prevents registering the same receiver twice. ACTION_BATTERY_CHANGED is a sticky
     * broadcast, so the receiver gets current values soon after registration.
     */
    public static void registerBatteryService()
    {
        if(!batteryServiceRegistered) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            FifaMainActivity.GetInstance().registerReceiver(broadcastreceiver, intentFilter);
            batteryServiceRegistered = true;
        }
    }

    public static float getTemperature()
    {
        return deviceTemperature;
    }

    public static float getBatteryPercent()
    {
        return deviceBatteryPercent;
    }




    private static float gatherCPUBogoMips()
    {
        // BogoMIPS is not gathered; always reports -1
        float value = -1;
        return value;
    }
}
