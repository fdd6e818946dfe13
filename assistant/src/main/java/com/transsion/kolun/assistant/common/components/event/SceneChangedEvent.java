/*
 * Immutable event holding a scene code and an integer activity flag, both stored as passed.
 */
package com.transsion.kolun.assistant.common.components.event;

public class SceneChangedEvent extends EventBus.Event {

    public final int scene;
    public final int active;

    public SceneChangedEvent(int scene, int active) {
        this.scene = scene;
        this.active = active;
    }
}
