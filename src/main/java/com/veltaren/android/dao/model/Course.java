/*
 * Course filled by Gson; its id is the key of the courses table.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class Course {

    private Long id;
    private String title;
    private List<Lecture> curriculum;

    public Long getId() {
        return id;
    }
}
