/*
 * An empty event that receivers identify by class only.
 */
package com.transsion.kolun.assistant.common.components.event;

public class UserForegroundEvent extends EventBus.Event {

}
