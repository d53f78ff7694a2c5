package com.ixtetec.sports.course;

/**
 * Supplies the course engine with the JSON of the course, of a course action (section) and of an
 * action, when it asks for them; null when unknown.
 */
public interface ICourseAdapter
{
    String getCourse(Integer courseId);

    String getActionData(Integer actionId);

    String getActionDataExt(Integer courseActionId);
}
