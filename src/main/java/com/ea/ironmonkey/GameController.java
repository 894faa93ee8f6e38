/*
 * Turns Android gamepad input into bit-flag codes and dead-zone filtered axis values for one
 * controller. processEvent writes the six analog axes into the current state, getDpadState turns
 * the hat axes into d-pad bits, and getKeyCode maps button key codes to flags. updateState copies
 * the current values into the previous state, so callers compare the two to spot changes. It
 * should be called once per update, after both states have been read.
 */
package com.ea.ironmonkey;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class GameController
{
    private static final String TAG = "osiris-android";

    /**
     * Button flags use bits 0 to 9 and 12 to 15 of one mask; the d-pad bits come from hat axes and
     * the others from key codes.
     */
    public static final int
     BUTTON_DPAD_UP           = BIT(0);
    public static final int BUTTON_DPAD_DOWN         = BIT(1);
    public static final int BUTTON_DPAD_LEFT         = BIT(2);
    public static final int BUTTON_DPAD_RIGHT        = BIT(3);
    public static final int BUTTON_START             = BIT(4);
    public static final int BUTTON_BACK              = BIT(5);
    public static final int BUTTON_LEFT_THUMB        = BIT(6);
    public static final int BUTTON_RIGHT_THUMB       = BIT(7);
    public static final int BUTTON_LEFT_SHOULDER     = BIT(8);
    public static final int BUTTON_RIGHT_SHOULDER    = BIT(9);

    public static final int BUTTON_A                 = BIT(12);
    public static final int BUTTON_B                 = BIT(13);
    public static final int BUTTON_X                 = BIT(14);
    public static final int BUTTON_Y                 = BIT(15);

    /**
     * Axis flags restart at bit 0, so AXIS_X equals BUTTON_DPAD_UP; axis masks and button masks
     * must be kept apart.
     */
    public static final int AXIS_X                 = BIT(0);
    public static final int AXIS_Y                 = BIT(1);
    public static final int AXIS_Z                 = BIT(2);
    public static final int AXIS_RZ                = BIT(3);
    public static final int AXIS_LTRIGGER          = BIT(4);
    public static final int AXIS_RTRIGGER          = BIT(5);

    /**
     * Axis magnitudes up to and including this value read as zero.
     */
    public static final float DEAD_ZONE = 0.05f;

    /**
     * Non-static inner class, so each State belongs to a GameController instance; it holds
     * filtered axis values only, while d-pad bits live in separate fields.
     */
    public class State
    {
        public float axisX;
        public float axisY;
        public float axisZ;
        public float axisRZ;
        public float axisLTrigger;
        public float axisRTrigger;
    }

    private State m_CurrentState;
    private State m_PreviousState;
    private int m_ControllerIndex;
    private int m_CurrentDpadState = 0;
    private int m_PreviousDpadState = 0;

    public GameController(int index)
    {
        m_ControllerIndex = index;
        m_CurrentState = new State();
        m_PreviousState = new State();
    }

    public void processEvent(MotionEvent event)
    {
        // Each event overwrites all six axes, so an axis the event does not report reads as 0 from
        // getAxisValue.
        m_CurrentState.axisX = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_X));
        m_CurrentState.axisY = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_Y));
        m_CurrentState.axisZ = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_Z));
        m_CurrentState.axisRZ = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_RZ));
        m_CurrentState.axisLTrigger = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_LTRIGGER));
        m_CurrentState.axisRTrigger = filterDeadZone(event.getAxisValue(MotionEvent.AXIS_RTRIGGER));
    }

    public int getDpadState(MotionEvent event)
    {
        int state = 0;
        float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

        // Hat values beyond ±0.5 count as pressed, and each hat axis yields at most one direction,
        // e.g. hatX = -1 and hatY = 1 give LEFT | DOWN = 4 | 2 = 6.
        if( hatX < -0.5 )
        {
            state |= BUTTON_DPAD_LEFT;
        }
        else if( hatX > 0.5 )
        {
            state |= BUTTON_DPAD_RIGHT;
        }

        if( hatY < -0.5 )
        {
            state |= BUTTON_DPAD_UP;
        }
        else if( hatY > 0.5 )
        {
            state |= BUTTON_DPAD_DOWN;
        }
        // Stored so that updateState can carry it into the previous d-pad state.
        m_CurrentDpadState = state;

        return state;
    }

    public int getPreviousDpadState()
    {
        return m_PreviousDpadState;
    }

    public int getKeyCode(int keyCode)
    {
        // D-pad key codes and other unmapped keys return 0, meaning no flag.
        switch( keyCode )
        {
            case KeyEvent.KEYCODE_BUTTON_START:
            {
                return BUTTON_START;
            }
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            {
                return BUTTON_BACK;
            }
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
            {
                return BUTTON_LEFT_THUMB;
            }
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
            {
                return BUTTON_RIGHT_THUMB;
            }
            case KeyEvent.KEYCODE_BUTTON_A:
            {
                return BUTTON_A;
            }
            case KeyEvent.KEYCODE_BUTTON_B:
            {
                return BUTTON_B;
            }
            case KeyEvent.KEYCODE_BUTTON_X:
            {
                return BUTTON_X;
            }
            case KeyEvent.KEYCODE_BUTTON_Y:
            {
                return BUTTON_Y;
            }
            case KeyEvent.KEYCODE_BUTTON_L1:
            {
                return BUTTON_LEFT_SHOULDER;
            }
            case KeyEvent.KEYCODE_BUTTON_R1:
            {
                return BUTTON_RIGHT_SHOULDER;
            }
            default:
            {
                return 0;
            }

        }
    }

    /**
     * Returns the live object, which later processEvent calls keep changing.
     */
    public State getCurrentState() { return m_CurrentState; }

    public State getPreviousState() { return m_PreviousState; }

    public void updateState()
    {
        m_PreviousState.axisX = m_CurrentState.axisX;
        m_PreviousState.axisY = m_CurrentState.axisY;
        m_PreviousState.axisZ = m_CurrentState.axisZ;
        m_PreviousState.axisRZ = m_CurrentState.axisRZ;
        m_PreviousState.axisLTrigger = m_CurrentState.axisLTrigger;
        m_PreviousState.axisRTrigger = m_CurrentState.axisRTrigger;
        m_PreviousDpadState = m_CurrentDpadState;
    }

    public float filterDeadZone(float value)
    {
        // For example, 0.05 and -0.03 become 0, while 0.2 and -0.06 pass through unchanged.
        return (Math.abs(value) > DEAD_ZONE ? value : 0.0f);
    }
    public int getControllerIndex()
    {
        return m_ControllerIndex;
    }

    private static final int BIT(int bit)
    {
        return 1 << bit;
    }

}
