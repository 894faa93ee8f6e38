/*
 * Estimates GPU load from kernel files under /sys/kernel/gpu and keeps the results in static
 * fields. initialize runs once: it probes for root through su, then reads the model string to
 * classify the vendor and reads the maximum clock. refreshGpuUsage calls initialize if needed,
 * then reads the current clock and busy value and stores busy times current over maximum clock,
 * which getGpuUsage returns. Every read goes through readSystemFile, which uses an su shell when
 * root was detected and otherwise runs cat. Failures are logged and leave the earlier values in
 * place.
 */
package jp.co.callalin.fmja;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

public class GPUMetrics {
    private static final String GPU_MODLE_FILE = "/sys/kernel/gpu/gpu_model";
    private static final String GPU_CLOCK_FILE = "/sys/kernel/gpu/gpu_clock";
    private static final String GPU_BUSY_FILE = "/sys/kernel/gpu/gpu_busy";
    private static final String GPU_MAX_CLOCK_FILE = "/sys/kernel/gpu/gpu_max_clock";

    enum GpuVendor {
        Adreno,
        Mali,
        PowerVR,
        Unknown
    }

    private static String gpuModel = "";
    /**
     * 1 acts as "not yet known"; refreshGpuUsage computes nothing until a real maximum above 1 has
     * been read, which also keeps the division away from zero.
     */
    private static int maxGpuFreq = 1;
    private static GpuVendor gpuVendor = GpuVendor.Unknown;
    private static boolean isDeviceRoot = false;
    private static boolean isInitialized = false;

    /**
     * Starts at 0 and keeps the last computed value whenever a refresh throws or is skipped.
     */
    private static float gpuUsage = 0;

    public static void initialize() {
        if(isInitialized) {
            return;
        }
        // The root probe must run before gatherMetrics, because readSystemFile chooses its reading
        // method from isDeviceRoot.
        isDeviceRoot = canRunRootCommands();
        gatherMetrics();
        // Set even when gatherMetrics failed, so the model and maximum clock are not read again.
        isInitialized = true;
    }

    public static float getGpuUsage() {
        return gpuUsage;
    }

    public static void refreshGpuUsage() {
        if (!isInitialized) {
            initialize();
        }
        try {
            String gpu_clock = readSystemFile(GPU_CLOCK_FILE);
            String gpu_busy = readSystemFile(GPU_BUSY_FILE);
            // Parse errors on blank or non-numeric text throw and land in the catch below, leaving
            // gpuUsage unchanged.
            if (!gpu_clock.isEmpty() || !gpu_busy.isEmpty()) {
                int curGpuFreq = Integer.parseInt(gpu_clock.trim());
                String[] gpuBusyInfos = gpu_busy.trim().split(" ");
                if (gpuBusyInfos.length > 0 && maxGpuFreq > 1) {
                    int gpu_load = Integer.parseInt(gpuBusyInfos[0].toString());
                    // Uses only the first space-separated field of the busy file. Example: busy
                    // "45 100", clock 300000000, maximum 600000000 gives 45 * 0.5 = 22.5.
                    gpuUsage = (float)gpu_load * ((float)curGpuFreq / (float)maxGpuFreq);
                }
            }
        } catch(Exception e) {
            Log.e("GPUMetrics", "Read GPU exception");
        }
    }

    private static void gatherMetrics() {
        try {
            gpuModel = readSystemFile(GPU_MODLE_FILE);
            // Checks run in this order and the first substring found wins; with no match the
            // vendor stays Unknown.
            if(gpuModel.indexOf("Adreno")!=-1)
                gpuVendor = GpuVendor.Adreno;
            else if(gpuModel.indexOf("Mali")!=-1)
                gpuVendor = GpuVendor.Mali;
            else if(gpuModel.indexOf("PowerVR")!=-1)
                gpuVendor = GpuVendor.PowerVR;

            String gpu_max_clock = readSystemFile(GPU_MAX_CLOCK_FILE);
            if (!gpu_max_clock.isEmpty()) {
                // trim removes the trailing newline that the root read path appends to every line.
                maxGpuFreq = Integer.parseInt(gpu_max_clock.trim());
            }

            Log.d("GPUMetrics", "GPU Model: " + gpuModel);
            Log.d("GPUMetrics", "GPU Max Clock: " + maxGpuFreq);
        } catch(Exception e) {
            Log.e("GPUMetrics", "Gather metrics exception", e);
        }
    }

    private static boolean canRunRootCommands()
    {
        boolean retval = false;
        Process suProcess = null;

        try
        {
            suProcess = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
            DataInputStream osRes = new DataInputStream(suProcess.getInputStream());

            // test for root privileges, sending a non-harmful root command,
            // instead of exit() which might mess up rooting window (which will pop up after
            // a while because exit call) when something goes wrong
            os.writeBytes("id\n");
            os.flush();

            // Blocks until su prints a line or closes its output; null means the stream ended
            // without any reply.
            String currUid = osRes.readLine();
            boolean exitSu = false;
            if (null == currUid)
            {
                retval = false;
                exitSu = false;
                Log.d("GPUMetrics", "Can't get root access or denied by user");
            }
            else if (true == currUid.contains("uid=0"))
            {
                retval = true;
                exitSu = true;
                Log.d("GPUMetrics", "Root access granted");
            }
            else
            {
                retval = false;
                exitSu = true;
                Log.d("GPUMetrics", "Root access rejected: " + currUid);
            }

            // exit is sent only when su answered; waitFor below then waits for the shell to end.
            if (exitSu)
            {
                os.writeBytes("exit\n");
                os.flush();
            }

            suProcess.waitFor();

            osRes.close();
            os.close();
        }
        catch (Exception e)
        {
            // Can't get root !
            // Probably broken pipe exception on trying to write to output process
            // after exit() call, because of busybox parsing error, e.g.:
            // "/xxx/xxx/xxx/busybox: su: line 1: syntax error: unexpected ";" (expecting ")")"
            // which might happen on some failing rooting attempts

            retval = false;
            Log.d("GPUMetrics", "Root access rejected [" + e.getClass().getName() + "] : " + e.getMessage());
        }
        finally
        {
            // Runs on both the success and exception paths, so the su process is always destroyed
            // once started.
            if (suProcess != null)
                suProcess.destroy();
        }

        return retval;
    }

    /**
     * Feeds a cat command and then exit to an su shell, and collects every output line with a "\n"
     * after each one. Writing exit first matters, because the read loop ends only at end of
     * stream, which comes when the shell exits. Errors are logged and whatever was collected,
     * possibly "", is returned.
     */
    private static final String readSystemFileWithRoot(String fileName) throws Exception
    {
        StringBuilder fileData = new StringBuilder();

        Process aProcess = null;
        BufferedReader oReader = null;
        DataOutputStream oWriter = null;
        try
        {
            aProcess = Runtime.getRuntime().exec("su");
            oWriter = new DataOutputStream( aProcess.getOutputStream());
            oReader = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));

            String cmd = "/system/bin/cat " + fileName +"\n";
            oWriter.writeBytes(cmd);
            oWriter.flush();

            cmd = "exit\n";
            oWriter.writeBytes(cmd);
            oWriter.flush();

            String outputStr= "";
            while ((outputStr = oReader.readLine()) != null) {
                fileData.append(outputStr).append("\n");
            }
            aProcess.waitFor();
        }
        catch (Exception ex)
        {
            Log.e("GPUMetrics", "Error executing root action", ex);
        }
        finally
        {
            if (oWriter != null)
                oWriter.close();
            if (oReader != null)
                oReader.close();
            if (aProcess != null)
                aProcess.destroy();
        }

        return fileData.toString();
    }

    /**
     * Joins lines with no separator, so "12\n34" becomes "1234"; a single-line file therefore
     * comes back without its newline.
     */
    public static final String readFully(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        Scanner sc = new Scanner(is);
        while (sc.hasNextLine()) {
            String line = sc.nextLine();
            sb.append(line);
        }
        return sb.toString();
    }

    private static final String readSystemFile(String fileName) throws Exception
    {
        String fileData = "";

        try
        {
            // isDeviceRoot, fixed by initialize, decides which way every file is read.
            if (isDeviceRoot)
            {
                fileData = readSystemFileWithRoot(fileName);
            }
            else
            {
                File file = new File(fileName);
                // A missing or unreadable file returns "" without throwing; callers treat an empty
                // result as no data.
                if (!file.exists())
                {
                    Log.e("GPUMetrics", "File not exist: " + fileName);
                    return fileData;
                }
                if (!file.canRead())
                {
                    Log.e("GPUMetrics", "File can't read: " + fileName);
                    return fileData;
                }
                ProcessBuilder pb = new ProcessBuilder("/system/bin/cat", fileName);
                Process process = pb.start();
                InputStream processStandardOutputStream = process.getInputStream();
                // Reads cat's output up to end of stream, which arrives when cat exits.
                fileData = readFully(processStandardOutputStream);
                processStandardOutputStream.close();
                process.destroy();
            }
        }
        catch (	Exception ex )
        {
            Log.e("GPUMetrics", "Error executing action", ex);

            // Rethrows wrapped, so the caller's own catch block logs it and skips its update.
            throw new Exception(ex);
        }

        return fileData;
    }
}
