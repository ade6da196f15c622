package org.dvb.test;

import com.syrafen.util.NativeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;

/**
 * Class for logging test information and results.
 */
public class DVBTest
{
    public static final int PASS = 0;
    public static final int FAIL = -1;
    /**
     * Codes are negative except PASS; HUMAN_INTERVENTION is -3 while OPTION_UNSUPPORTED is -2, so
     * do not assume declaration order matches value order.
     */
    public static final int HUMAN_INTERVENTION = -3;
    public static final int OPTION_UNSUPPORTED = -2;
    public static final int UNRESOLVED = -4;
    public static final int UNTESTED = -5;

    private static final boolean DEBUG = false;



    /**
     * Used to write debug output
     */

    private static NativeUtils nu = new NativeUtils();


    private static File mFile = null;

    /**
     *	Returns string representation of caller's OID
     */

    private static String getOID()
    {
        // If the current service lists no applications, the OID falls back to "00000000".
        AppID appID = null;

        // Take the first application of the current service
        Enumeration apps = AppsDatabase.getAppsDatabase().getAppAttributes(new CurrentServiceFilter());

        if (apps.hasMoreElements()) {
            AppAttributes appAttributes = (AppAttributes) apps.nextElement();
            appID = appAttributes.getIdentifier();
        }

        // toHexString gives no leading zeros, so OID 0x1a yields "1a", not the padded 8-digit
        // fallback form.
        return appID == null ? "00000000" : Integer.toHexString(appID.getOID());
    }


    /**
     * Writes a log message
     *
     * @param id identifier of app
     * @param message information that the developer wishes to log
     */

    public static void log(String id, String message) throws IOException
    {
        nu.outputDebugString("=== App[Thread]ID : " + id + " Message : " + message + "\n");
    }

    /**
     * Writes a log message
     *
     * @param id identifier of app
     * @param no a number that needs to be logged
     */

    public static void log(String id, int no) throws IOException
    {
        String number = Integer.toString(no);
        nu.outputDebugString("=== App[Thread]ID : " + id + " Number : " + number + "\n");
    }

    /**
     * Writes the termination status to a file
     *
     * @param id identifier of app
     * @param terminationCondition indicates the exit status of the application
     */

    public static synchronized void terminate(String id, int terminationCondition) throws IOException
    {
        String termCondition = Integer.toString(terminationCondition);
        // Synchronized so concurrent terminations do not interleave appends or race on creating
        // mFile.
        nu.outputDebugString("=== App[Thread]ID :" + id + " Termination Condition : " + termCondition + "\n");

        // Create the file if it does not exist
        if (mFile == null) {
            // Path is fixed on the first call; a null dvb.persistent.root becomes the literal
            // "null" prefix.
            String name = 
                System.getProperty("dvb.persistent.root") +
                File.separator + getOID() + File.separator + "DVBTestOutput.txt";
            mFile = new File(name);
        }


        System.gc();


        // Write the data to the file, retrying a few times on failure

        boolean done = false;
        int MAX_ATTEMPT_COUNT = 3;
        int PAUSE_TIME_MILLIS = 250;

        int currentAttemptCount = 1;

        // At most three tries with 250 ms pauses between them; after the last failure the result
        // is silently dropped.
        while (currentAttemptCount <= MAX_ATTEMPT_COUNT && !done) {
            try {
                // Append mode keeps one "id#condition" line per call across the run.
                Writer writer = new FileWriter(mFile, true);
                writer.write(id + "#" + terminationCondition + "\n");
                writer.close();

                System.gc();

                done = true;
            } catch (Exception e) {
                System.out.println("DVBTest.terminate Warning: Exception thrown trying to create and write DVBTestOutput.txt " + e.getMessage());
                e.printStackTrace();
                System.out.println("DVBTest.terminate Warning: Will repeat attempt up to " + (MAX_ATTEMPT_COUNT-currentAttemptCount) + " more tries.");
            }

            // pause before the next attempt

            if (!done) {
                try {
                    Thread.sleep(PAUSE_TIME_MILLIS);
                    System.gc();
                } catch (InterruptedException e) {
                    // An interrupt ends the retry loop without writing, and the interrupt status
                    // is not restored.
                    done = true;
                }
            }

            currentAttemptCount++;
        }

    }

    /**
     * Writes a prompt message to the debug output
     *
     * @param id identifier of app
     * @param controlCode code used to control the application and/or test harness
     * @param message information to log
     */

    public static void prompt(String id, int controlCode, String message) throws IOException
    {
        nu.outputDebugString("=== App[Thread]ID : " + id + " Control Code : " + controlCode + " Message : " + message + "\n");
    }
}
