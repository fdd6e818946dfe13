/*
 * Abstract base whose subclasses must implement onDisable; nothing else is required.
 */
package com.transsion.kolun.assistant.card;

public abstract class CardSetBaseController {

    public abstract void onDisable();
}
