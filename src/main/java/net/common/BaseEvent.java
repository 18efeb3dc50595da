package net.common;

public class BaseEvent {
    public Object type;
    public Object data;

    public BaseEvent(Object type, Object data) {
        this.type = type;
        this.data = data;
    }
}
