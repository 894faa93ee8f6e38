/*
 * Creates the device's motion sensors on demand and pauses or resumes them together with the
 * activity lifecycle. onCreate obtains the system SensorManager, which each getter needs when it
 * first builds its AndroidSensor. Each getter caches the sensor it builds, and onPause and
 * onResume act only on sensors that were actually created. A sensor is built only when the
 * hardware exists and ScreenOrientationComponent is registered with the ComponentManager;
 * otherwise the getter returns null.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import com.ea.ironmonkey.AndroidSensor;

public class SensorsComponent extends GameComponent
{
    public static final String TAG = "osiris-android";

    public static SensorsComponent GetInstance()
    {
        if (s_instance == null) s_instance = new SensorsComponent();
        return s_instance;
    }

    SensorsComponent() {}

    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        m_SensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public AndroidSensor getAccelerometer()
    {
        // A null result is not cached, so every later call queries the SensorManager again and
        // logs the warning again.
        if (m_Accelerometer == null)
        {
            m_Accelerometer = CreateSensor(Sensor.TYPE_ACCELEROMETER);
            if (m_Accelerometer == null)
                Log.w(TAG, "No accelerometer on device.");
        }
        return m_Accelerometer;
    }

    public AndroidSensor getGyroscope()
    {
        // Unlike the other getters, this one adds no warning of its own; only CreateSensor's log
        // reports a missing gyroscope.
        if (m_Gyroscope == null)
            m_Gyroscope = CreateSensor(Sensor.TYPE_GYROSCOPE);
        return m_Gyroscope;
    }

    public AndroidSensor getGravity()
    {
        if (m_Gravity == null)
        {
            m_Gravity = CreateSensor(Sensor.TYPE_GRAVITY);
            if (m_Gravity == null)
                Log.w(TAG, "No gravity sensor on device.");
        }
        return m_Gravity;
    }

    public AndroidSensor getLinearAccelerationSensor()
    {
        if (m_LinearAccelerationSensor == null)
        {
            m_LinearAccelerationSensor = CreateSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            if (m_LinearAccelerationSensor == null)
                Log.w(TAG, "No linear acceleration sensor on device.");
        }
        return m_LinearAccelerationSensor;
    }

    public void onPause()
    {
        Log.v(TAG, "OsirisSensorManager: stopping all sensors");
        // Sensors that were never requested, or that could not be created, stay null and are
        // skipped here and in onResume.
        if (m_Accelerometer != null)
            m_Accelerometer.pause();
        if (m_Gyroscope != null)
            m_Gyroscope.pause();
        if (m_Gravity != null)
            m_Gravity.pause();
        if (m_LinearAccelerationSensor != null)
            m_LinearAccelerationSensor.pause();
    }

    public void onResume()
    {
        Log.v(TAG, "OsirisSensorManager: resuming all sensors");
        if(m_Accelerometer != null)
            m_Accelerometer.resume();
        if(m_Gyroscope != null)
            m_Gyroscope.resume();
        if(m_Gravity != null)
            m_Gravity.resume();
        if(m_LinearAccelerationSensor != null)
            m_LinearAccelerationSensor.resume();
    }

    private AndroidSensor CreateSensor(int type)
    {
        // Returns null when the device lacks this sensor type. This also requires onCreate to have
        // set m_SensorManager first.
        Sensor androidSensor = m_SensorManager.getDefaultSensor(type);
        AndroidSensor sensor = null;

        if (androidSensor != null)
        {
            // A sensor exists only while ScreenOrientationComponent is registered. Without it the
            // result is null even on hardware that has the sensor.
            if (ComponentManager.getInstance().hasComponent(ScreenOrientationComponent.class))
            {
                sensor = new AndroidSensor(m_SensorManager, androidSensor);
            } else
            {
                Log.w(TAG, "Not creating a sensor because ScreenOrienationComponent is not present.");
            }

        } else
        {
            Log.w(TAG, "Sensor is not available on this device.");
        }

        // The result is null in both failure cases, and callers must handle that.
        return sensor;
    }

    private static SensorsComponent s_instance = null;
    private AndroidSensor m_Accelerometer = null;
    private AndroidSensor m_Gyroscope = null;
    private AndroidSensor m_Gravity = null;
    private AndroidSensor m_LinearAccelerationSensor = null;
    private SensorManager m_SensorManager = null;
}
