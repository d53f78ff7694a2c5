package com.ixtetec.ixtetec.http.volley;

import java.io.File;
import java.util.Map;

/**
 * A multipart entity request
 */
public interface MultiPartRequest {
    /**
     * Add a string upload to a multi-part request
     */
    void addStringUpload(String name, String value);

    /**
     * Add a file upload to a multi-part request
     */
    void addFileUpload(String name, File file);

    /**
     * Get the request's string uploads
     */
    Map<String, String> getStringUploads();

    /**
     * Get the request's file uploads
     */
    Map<String, File> getFileUploads();
}
