package com.transsion.kolun.assistant.smartwidget.theme.observer;

import com.transsion.kolun.assistant.smartwidget.bean.LauncherScreenInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * Adapts java.util.Observer to a typed callback for launcher screen changes; updates from any
 * other Observable are ignored.
 */
public abstract class OnScreenChangeObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        if (!(o instanceof LauncherScreenInfo)) {
            return;
        }
        LauncherScreenInfo launcherScreenInfo = (LauncherScreenInfo) o;
        // The argument is expected to be the change type (LauncherScreenInfo.UPDATE_*) as an Integer;
        // it is unboxed into an int for the callback.
        Integer changeType = (Integer) arg;
        onScreenChangeChange(launcherScreenInfo, changeType);
    }

    public abstract void onScreenChangeChange(LauncherScreenInfo o, int changeType);
}
