/*
 * Buffers readings from one Android sensor in a fixed-size ring and hands them to native code on
 * demand. setFrequency with a positive rate registers the listener, and a rate of zero unregisters
 * it; pause and resume drop and restore that registration. Sensor callbacks write timestamped
 * samples into the ring under the object lock. GetSamples drains up to a given count through the
 * native OnSensorValue, in arrival order.
 */
package com.ea.ironmonkey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AndroidSensor implements SensorEventListener
{
	private SensorManager m_SensorManager;
	private Sensor m_Sensor;

	private boolean m_Registered;
	private float m_SamplesPerSecond; // 0 == default
	private long m_LastTimestamp;
	private int m_BufferSize; // 0 == no buffer
	/**
	 * One millisecond gap per ring slot; the values array holds m_SampleSize floats per slot, so
	 * slot i starts at index i * m_SampleSize.
	 */
	private int[] m_BufferTimesteps;
	private float[] m_BufferValues;
	/**
	 * The ring is empty when read equals write; because a full write pushes read forward, at most
	 * m_BufferSize - 1 unread samples remain, e.g. 3 for a size of 4.
	 */
	private int m_BufferWriteIndex;
	private int m_BufferReadIndex;
	private int m_SampleSize;

	public AndroidSensor(SensorManager sm, Sensor sensor)
	{
		m_Registered = false;
		m_SamplesPerSecond = 0;
		m_LastTimestamp = 0;
		m_BufferSize = 0;
		m_BufferTimesteps = new int[1]; // can't have zero-length arrays
		m_BufferValues = new float[1];
		m_BufferWriteIndex = 0;
		m_BufferReadIndex = 0;
		m_SampleSize = 3;

		m_SensorManager = sm;
		m_Sensor = sensor;

		if (m_Sensor.getType() == Sensor.TYPE_GRAVITY || m_Sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION
				|| m_Sensor.getType() == Sensor.TYPE_ACCELEROMETER || m_Sensor.getType() == Sensor.TYPE_GYROSCOPE)
		{
			m_SampleSize = 3;
		}
	}

	public float getFrequency()
	{
		return m_SamplesPerSecond;
	}

	public void setFrequency(float freq)
	{
		m_SamplesPerSecond = freq;
		register();
	}

	public void setBufferSize(int size)
	{
		synchronized (this)
		{
			m_BufferSize = size;
			m_BufferTimesteps = new int[size];
			// Resizing discards every buffered sample, and a size of zero makes onSensorChanged
			// drop all events.
			m_BufferValues = new float[size * m_SampleSize];
			m_BufferWriteIndex = 0;
			m_BufferReadIndex = 0;
		}
	}

	public int getBufferSize()
	{
		return m_BufferSize;
	}
	
	public void pause()
	{
		unregister();
	}
	
	public void resume()
	{
		register();
	}

	private int getSensorDelay()
	{
		int sensorDelay = SensorManager.SENSOR_DELAY_GAME;
		// Rates under 20 per second use SENSOR_DELAY_NORMAL, e.g. 10 gives NORMAL and 30 gives
		// GAME; the rate only selects the delay class.
		if (m_SamplesPerSecond < 20)
		{
			sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
		}
		return sensorDelay;
	}

	private void register()
	{
		// Changing from one positive rate to another keeps the existing registration and its
		// delay; a negative rate matches neither branch.
		if (!m_Registered && m_SamplesPerSecond > 0)
		{
			m_SensorManager.registerListener(this, m_Sensor, getSensorDelay());
			m_Registered = true;
		}
		else if (m_Registered && m_SamplesPerSecond == 0)
		{
			m_SensorManager.unregisterListener(this);
			m_Registered = false;
		}
	}

	private void unregister()
	{
		if (m_Registered)
		{
			m_SensorManager.unregisterListener(this);
			m_Registered = false;
		}
	}

	public int GetSamples(int maxNum)
	{
		synchronized (this)
		{
			int num = 0;
			while (m_BufferReadIndex != m_BufferWriteIndex)
			{
				// A maxNum of zero or less returns 0 without consuming any sample.
				if (num >= maxNum)
				{
					break;
				}

				int timestep = m_BufferTimesteps[m_BufferReadIndex];
				float value0 = m_BufferValues[m_BufferReadIndex * m_SampleSize + 0];
				float value1 = m_BufferValues[m_BufferReadIndex * m_SampleSize + 1];
				float value2 = m_BufferValues[m_BufferReadIndex * m_SampleSize + 2];
				float value3 = (m_SampleSize > 3) ? m_BufferValues[m_BufferReadIndex * m_SampleSize + 3] : 0;
				OnSensorValue(timestep, value0, value1, value2, value3);

				num++;
				m_BufferReadIndex++;
				if (m_BufferReadIndex >= m_BufferSize)
				{
					m_BufferReadIndex = 0;
				}
			}
			return num;
		}
	}

	private static native void OnSensorValue(int timestep, float value0, float value1, float value2, float value3);

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (m_BufferSize == 0)
		{
			return;
		}

		// Event timestamps are in nanoseconds, so dividing by 1,000,000 gives the gap in
		// milliseconds, e.g. 16,700,000 ns becomes 16; the first event is measured from zero.
		final int timestep = (int) ((event.timestamp - m_LastTimestamp) / 1000000L);
		m_LastTimestamp = event.timestamp;

		synchronized (this)
		{
			// Checked again under the lock because setBufferSize may have run since the unlocked
			// check.
			if (m_BufferSize == 0)
			{
				return;
			}
			m_BufferTimesteps[m_BufferWriteIndex] = timestep;
			for (int i = 0; i < m_SampleSize; i++)
			{
				m_BufferValues[m_BufferWriteIndex * m_SampleSize + i] = event.values[i];
			}

			m_BufferWriteIndex++;
			if (m_BufferWriteIndex >= m_BufferSize)
			{
				m_BufferWriteIndex = 0;
			}

			if (m_BufferWriteIndex == m_BufferReadIndex)
			{
				// Without this step read would equal write and the full ring would look empty.
				m_BufferReadIndex = (m_BufferReadIndex + 1) % m_BufferSize; // dropping old value
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
