/*
 * Carries one message through an event bus: an int id in what, plus an optional object, int and
 * long argument set by whichever constructor fits. Two events are equal only when all four fields
 * match, with two null objects counting as equal, and hashCode mixes the same four fields, so
 * equal events hash alike.
 */
package com.lanlania.yidongsufu.application;

import java.util.Objects;

/**
 * 事件总线对象
 */
public class EventBusEvent implements Cloneable {

    /**
     * Zero, the value what keeps when the no-argument constructor is used.
     */
    public static final int EVENT_NONE = 0;

    public static final int EVENT_test = 1;

    public int what; // 事件id
    public Object obj; // 信息
    public int intArg;
    public long longArg;

    public EventBusEvent(){}

    public EventBusEvent(int what){
        this.what = what;
    }

    public EventBusEvent(int what, int arg1){
        this.what = what;
        this.intArg = arg1;
    }

    public EventBusEvent(int what, long arg2){
        this.what = what;
        this.longArg = arg2;
    }

    public EventBusEvent(int what, Object obj){
        this.what = what;
        this.obj = obj;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, so the assignments below change nothing, and obj
        // is shared by both events rather than copied.
        EventBusEvent event = (EventBusEvent) super.clone();
        event.what = what;
        event.obj = obj;
        event.intArg = intArg;
        event.longArg = longArg;
        return event;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || getClass() != obj.getClass()){
            return false;
        }

        EventBusEvent mOther = (EventBusEvent) obj;
        if(what != mOther.what || intArg != mOther.intArg || longArg != mOther.longArg){
            return false;
        }

        // Handles null payloads: true only when both are null, so equals is never called on a null
        // receiver.
        if(this.obj == null || mOther.obj == null){
            return this.obj == null && mOther.obj == null;
        }

        return this.obj.equals(mOther.obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(what, obj, intArg, longArg);
    }

    @Override
    public String toString() {

        // For example, new EventBusEvent(1, 5) gives
        // "EventBusEvent,what=1,obj=null,arg1=5,arg2=0".
        return String.format("%s,what=%d,obj=%s,arg1=%d,arg2=%d", getClass().getSimpleName(),
                what, obj == null ? "null" : obj.toString(), intArg, longArg);
    }

}
