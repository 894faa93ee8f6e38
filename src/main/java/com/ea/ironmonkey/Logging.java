/*
 * A static on/off gate in front of android.util.Log that writes every message under the "Osiris"
 * tag, with the source in brackets: IM_ERROR("HttpThread", "x") writes "[HttpThread] x". Both
 * flags start false, so nothing is written until enableLogging or setLogging(true) runs. IM_TRACE
 * and IM_INFO also need debug logging turned on, while IM_WARN and IM_ERROR need only the main
 * switch.
 */
package com.ea.ironmonkey;

import android.util.Log;

public class Logging
{
    private static final String LOG_NAMESPACE = "Osiris";
    
    private static boolean m_Logging = false;
    private static boolean m_Debug = false;
    
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void enableDebugLogging()
    {
        setDebugLogging(true);
    }
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void enableLogging()
    {
        setLogging(true);
    }
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void setDebugLogging(boolean value)
    {
        // Debug alone writes nothing; it only widens output once the main switch is on.
        m_Debug = value;
    }
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void setLogging(boolean value)
    {
        m_Logging = value;
    }
    
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void IM_TRACE(Object source, String msg)
    {
        // Both switches are needed: with logging on and debug off, trace messages are dropped.
        if (!m_Logging || !m_Debug)
            return;
        
        // source is turned into text with toString, so a tag string or any object can be passed.
        Log.v(LOG_NAMESPACE, "[" + source.toString() + "] " + msg);
    }
    
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void IM_INFO(Object source, String msg)
    {
        if (!m_Logging || !m_Debug)
            return;

        Log.i(LOG_NAMESPACE, "[" + source.toString() + "] " + msg);
    }
    
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void IM_WARN(Object source, String msg)
    {
        // Warnings ignore the debug flag and are written whenever logging is on.
        if (!m_Logging)
            return;

        Log.w(LOG_NAMESPACE, "[" + source.toString() + "] " + msg);
    }
    
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public static void IM_ERROR(Object source, String msg)
    {
        // Errors, like warnings, depend only on the main switch.
        if (!m_Logging)
            return;

        Log.e(LOG_NAMESPACE, "[" + source.toString() + "] " + msg);
    }
}
