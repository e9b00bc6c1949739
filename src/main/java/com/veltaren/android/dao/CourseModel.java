/*
 * Caches courses in SQLite as Gson JSON text. The my_courses table keeps the user's list in order
 * by position, and the courses table keeps one row per course id. Both tables are created the
 * first time the database is opened.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CourseModel extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    @Inject
    public CourseModel(UdemyApplication udemyApplication) {
        super(udemyApplication, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE my_courses (position INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE courses (id INTEGER PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Course> getMyCourses() {
        List<Course> courses = new ArrayList<>();
        // An empty table gives an empty list, never null.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM my_courses ORDER BY position", null);
        try {
            while (cursor.moveToNext()) {
                courses.add(gson.fromJson(cursor.getString(0), Course.class));
            }
        } finally {
            cursor.close();
        }
        return courses;
    }

    public void setMyCourses(List<Course> courses) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all the inserts share one transaction. If anything fails before
        // setTransactionSuccessful, everything rolls back and the old list stays whole.
        db.beginTransaction();
        try {
            db.delete("my_courses", null, null);
            for (int i = 0; i < courses.size(); i++) {
                ContentValues values = new ContentValues();
                // The position is the list index, so [A, B, C] is stored as rows 0, 1 and 2 and
                // read back in that order.
                values.put("position", i);
                values.put("json", gson.toJson(courses.get(i)));
                db.insert("my_courses", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setCourseWithCurriculum(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("json", gson.toJson(course));
        // replace is INSERT OR REPLACE, so storing a course whose id already exists overwrites its
        // earlier JSON.
        getWritableDatabase().replace("courses", null, values);
    }
}
