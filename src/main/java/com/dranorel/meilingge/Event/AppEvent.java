/*
 * Tags an event with a view and an action, both compared by equals, plus an optional payload
 * attached through chained addObject calls.
 */
package com.dranorel.meilingge.Event;

/**
 * 同一个页面，可能有多个事件，app事件，比较好统一管理
 * view代表当前触发事件的页面；action代表当前的动作；
 */
public class AppEvent {

    private String view;
    private String action;
    private Object object;

    public static AppEvent create(String view, String action) {
        AppEvent appEvent = new AppEvent();
        appEvent.view = view;
        appEvent.action = action;
        return appEvent;
    }

    public AppEvent addObject(Object object) {
        this.object = object;
        return this;
    }

    /**
     * Returns whether this event came from the given view; throws NullPointerException if the
     * event's own view is null.
     */
    public boolean getView(String view) {
        return this.view.equals(view);
    }

    public boolean getAction(String action) {
        return this.action.equals(action);
    }

    public Object getObject() {
        return object;
    }
}
