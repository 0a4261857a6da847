/*
 * Keeps static state shared between screens and answers which course comes before or after a given
 * one in the last shown list.
 */
package com.brinotia.learning.data;

import android.graphics.Typeface;

import cn.quavotia.model.data.Course;

import java.util.List;

/**
 * Process-wide state shared between screens: the user's flags, the study font and the course list
 * that the last course list screen opened a course from.
 */
public class Data {
    public static boolean vip = false;
    public static boolean voiceEnable = true;
    public static boolean showAd = true;
    public static Typeface FONT_KAITI;
    /**
     * Must be set before getNextCourse or getPreviousCourse can find anything; while it is null,
     * both give 0.
     */
    public static List<Course> data;

    /** The id of the course after courseId in {@link #data}, or 0 when there is none. */
    public static int getNextCourse(int courseId) {
        return getNeighbour(courseId, 1);
    }

    /** The id of the course before courseId in {@link #data}, or 0 when there is none. */
    public static int getPreviousCourse(int courseId) {
        return getNeighbour(courseId, -1);
    }

    /**
     * Finds the first course with courseId and steps by step. With ids [3, 5, 8], next of 5 is 8
     * and previous of 3 is 0, and an id missing from the list also gives 0, so 0 cannot be told
     * apart from a real course id 0.
     */
    private static int getNeighbour(int courseId, int step) {
        if (data == null) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == courseId) {
                int j = i + step;
                return j >= 0 && j < data.size() ? data.get(j).getId() : 0;
            }
        }
        return 0;
    }
}
