/*
 * Immutable EventBus message. A subscriber receives it through a public onEvent method that takes
 * this type, as the test's subscriber does.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

    public final boolean success;
    public final boolean hasMore;
    public final int length;

    public MyCoursesUpdatedEvent(boolean success, boolean hasMore, int length) {
        this.success = success;
        this.hasMore = hasMore;
        this.length = length;
    }
}
