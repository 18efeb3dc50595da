/*
 * Posted through EventBus; type picks the event and data carries its payload.
 */
package net.common;

public class BaseEvent {
    public Object type, data;

    public BaseEvent(Object type, Object data) {
        this.type = type;
        this.data = data;
    }
}
