package com.unity3d.player;

/**
 * Stand-in for the Unity engine's lifecycle callbacks, which the activity implements.
 */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
