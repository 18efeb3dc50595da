/*
 * Event kinds carried in BaseEvent.type, posted after a notice is released.
 */
package net.common;

public enum BaseEventType {
    EventType_Update_Teacher_Message_List
}
