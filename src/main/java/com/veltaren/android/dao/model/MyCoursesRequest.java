/*
 * Body of the my-courses response as Gson reads it. A key missing from the JSON leaves its field
 * null, or total at 0.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest {

    private List<Course> courses;
    private Pagination pagination;

    public List<Course> getCourses() {
        return courses;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Pagination {

        private int total;

        public int getTotal() {
            return total;
        }
    }
}
