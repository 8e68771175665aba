package com.cyvetro.ironman.model;

/**
 * One lesson of assets/lessons.json: its id, its name, which is also its asset folder, and its
 * number of steps.
 */
public class LessonItem {
    private final int id;
    private final String lessonNameEn;
    private final int stepsNumber;

    public LessonItem(int id, String lessonNameEn, int stepsNumber) {
        this.id = id;
        this.lessonNameEn = lessonNameEn;
        this.stepsNumber = stepsNumber;
    }

    public String getLessonNameEn() {
        return lessonNameEn;
    }

    public int getStepsNumber() {
        return stepsNumber;
    }
}
