package com.ixmetia.zipperlock.customComponents;

/**
 * Holds whether the app is in front: the screens set it visible on resume and not visible when
 * the user leaves them.
 */
public class AppState {
    private static AppState instance;
    private boolean visible;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public void SetVisible(boolean visible) {
        this.visible = visible;
    }
}
