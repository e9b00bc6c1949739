/*
 * User data that Gson fills from the me and fraud-user responses.
 */
package com.veltaren.android.dao.model;

public class User {

    private Long id;
    private String email;

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
