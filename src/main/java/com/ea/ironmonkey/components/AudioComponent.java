/*
 * Tracks whether music from another app is playing, and takes permanent music-stream audio focus
 * when it isn't or when asked to stop that music. GetInstance lazily creates the single instance,
 * and onCreate must run first, since it stores the AudioManager in a static field that the other
 * calls read. Focus changes after that keep m_UserMusicPlaying up to date.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.ea.ironmonkey.GameActivity;

public class AudioComponent extends GameComponent implements AudioManager.OnAudioFocusChangeListener
{
    private static final String TAG = "osiris-android-audio";
    private static AudioComponent s_instance;
    private static AudioManager m_AudioManager;
    private Activity m_activity = null;
    private boolean m_UserMusicPlaying = false;
    
    public static AudioComponent GetInstance()
    {
        if(s_instance == null)
            s_instance = new AudioComponent();
        return s_instance;
    }
    
    private AudioComponent()
    {
    }
    
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        m_activity = activity;
        
        m_AudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        
        // Checked before requesting focus, so music already playing when the game starts is left
        // alone.
        m_UserMusicPlaying = m_AudioManager.isMusicActive();
        
        if(!m_UserMusicPlaying)
        {
            Log.v(TAG, "AudioComponent::onCreate - requesting music focus as no user music is playing");
            requestAudioFocus();
        }
    }
    
    public static boolean isUserMusicPlaying()
    {
        return GetInstance().m_UserMusicPlaying;
    }
    
    public static void stopUserMusic()
    {
        Log.v(TAG, "AudioComponent::stopUserMusic");
        
        if(!GetInstance().m_UserMusicPlaying)
            return;

        // Taking permanent focus tells the other player it lost focus, which is how its music gets
        // stopped.
        GetInstance().requestAudioFocus();
    }
    
    public static int getAudioFramesPerBuffer()
    {
        // Below API 17 these output properties aren't available and -1 is returned; otherwise the
        // property string is parsed, so "256" gives 256.
        if(GameActivity.isAtLeastAPI(17))
        {
            GetInstance();
            String framesPerBuffer = m_AudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            return Integer.parseInt(framesPerBuffer);
        }
        else
            return -1;
    }
    
    public static int getAudioSampleRate()
    {
        if(GameActivity.isAtLeastAPI(17))
        {
            GetInstance();
            String sampleRate = m_AudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            return Integer.parseInt(sampleRate);
        }
        else
            return -1;
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        Log.v(TAG, "AudioComponent::onAudioFocusChange - " + focusChange);
        // Any focus loss, even a short or duckable one, is read as user music playing; values not
        // listed leave the flag unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                m_UserMusicPlaying = false;
                break;
            
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                m_UserMusicPlaying = true;
                break;

        }
    }
    
    private void requestAudioFocus()
    {
        // request audio focus
        int result = m_AudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        // A denied request is taken to mean another app keeps the music, so the flag stays true.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            m_UserMusicPlaying = false;
        } else {
            Log.e(TAG, "AudioComponent::requestAudioFocus - unable to get music focus!");
            m_UserMusicPlaying = true;
        }
    }
}
