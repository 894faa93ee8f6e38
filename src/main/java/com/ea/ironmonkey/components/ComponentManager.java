/*
 * Singleton that forwards each activity and surface lifecycle call to every registered component,
 * in the order they were added. It extends GameComponent, so its hooks match the ones it fans out.
 * add keeps duplicates, so a component added twice gets every call twice, and remove drops only
 * the first match. Components must not add or remove entries during a dispatch, because the
 * for-each iterator then throws ConcurrentModificationException.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ComponentManager extends GameComponent
{
    private ArrayList<GameComponent> m_Components = new ArrayList<GameComponent>();
    private static ComponentManager s_Inst;
    
    private ComponentManager() {}
    
    public static ComponentManager getInstance()
    {
        if(s_Inst == null)
            s_Inst = new ComponentManager();
        return s_Inst;
    }
    
    public void add(GameComponent comp)
    {
        m_Components.add(comp);
    }
    
    public void remove(GameComponent comp)
    {
        m_Components.remove(comp);
    }
    
    /**
     * Matches the exact runtime class only, so a subclass of clazz doesn't count.
     */
    public boolean hasComponent(Class<? extends GameComponent> clazz)
    {
        for(GameComponent comp : m_Components)
        {
            if(comp.getClass() == clazz)
                return true;
        }
        return false;
    }
    
    /**
     * Passes the same surface view and layout to each component so each can attach its own views.
     */
    public void createSurface(SurfaceView surfaceView, ViewGroup layout)
    {
        for(GameComponent comp : m_Components)
            comp.createSurface(surfaceView, layout);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for(GameComponent comp : m_Components)
            comp.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Each component gets the same Activity and Bundle; a component added after this call never
     * sees onCreate.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        for(GameComponent comp : m_Components)
            comp.onCreate(activity, savedInstanceState);
    }
    
    public void onRestart()
    {
        for(GameComponent comp : m_Components)
            comp.onRestart();
    }
    
    public void onStart()
    {
        for(GameComponent comp : m_Components)
            comp.onStart();
    }
    
    public void onStop()
    {
        for(GameComponent comp : m_Components)
            comp.onStop();
    }
    
    /**
     * Components are paused in registration order too, not the reverse of resume.
     */
    public void onPause()
    {
        for(GameComponent comp : m_Components)
            comp.onPause();
    }
    
    public void onResume()
    {
        for(GameComponent comp : m_Components)
            comp.onResume();
    }
    
    public void onDestroy()
    {
        for(GameComponent comp : m_Components)
            comp.onDestroy();
    }
    
    public void onWindowFocusChanged(boolean hasFocus)
    {
        for(GameComponent comp : m_Components)
            comp.onWindowFocusChanged(hasFocus);
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
        for(GameComponent comp : m_Components)
            comp.onConfigurationChanged(newConfig);
    }
    
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        for(GameComponent comp : m_Components)
            comp.onSaveInstanceState(savedInstanceState);
    }
    
    public Object onRetainNonConfigurationInstance()
    {
        for(GameComponent comp : m_Components)
            comp.onRetainNonConfigurationInstance();
        return null;
    }
    
    /**
     * Every component sees the back press; none can stop it from reaching the rest.
     */
    public void onBackPressed()
    {
        for(GameComponent comp : m_Components)
            comp.onBackPressed();
    }

    public void onNewIntent(Intent intent)
    {
        for (GameComponent comp : m_Components)
            comp.onNewIntent(intent);
        
    }

    /**
     * A component that throws stops the dispatch to the ones registered after it.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        for(GameComponent comp : m_Components)
            comp.surfaceCreated(surfaceHolder);
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        for(GameComponent comp : m_Components)
            comp.surfaceChanged(surfaceHolder, format, width, height);
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        for(GameComponent comp : m_Components)
            comp.surfaceDestroyed(surfaceHolder);
    }
}
