package com.elladex.base.eventbus.bean;

/**
 * An event posted on the EventBus: the event code (an APIEventConster value) and its result.
 */
public class APIMessage {
    public int event;
    public boolean success;
    public Object data;

    public APIMessage(int event, boolean success, Object data) {
        this.event = event;
        this.success = success;
        this.data = data;
    }
}
