package com.ixtetec.sports.course;

import org.json.JSONObject;

/**
 * Receives the course engine's events (Course9Axis.ON_*) with their JSON payload.
 */
public interface ICourseListener
{
    void on_event(int event, JSONObject jo);
}
