package com.ixtetec.ixtetec.http.videocache;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One GET request read from a player's socket: the requested path and the start of its Range
 * header. partial is true when the request carries "Range: bytes=N-"; rangeOffset is N (0 when
 * there is no range).
 */
final class GetRequest {
    private static final Pattern RANGE_PATTERN = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-");
    private static final Pattern URI_PATTERN = Pattern.compile("GET /(.*) HTTP");

    public final String uri;
    public final long rangeOffset;
    public final boolean partial;

    GetRequest(String request) {
        Matcher range = RANGE_PATTERN.matcher(request);
        long offset = -1;
        if (range.find()) {
            String start = range.group(1);
            offset = TextUtils.isEmpty(start) ? 0 : Long.parseLong(start);
        }
        this.rangeOffset = Math.max(0, offset);
        this.partial = offset >= 0;
        Matcher uri = URI_PATTERN.matcher(request);
        if (!uri.find()) {
            throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
        }
        this.uri = uri.group(1);
    }

    /**
     * Reads the request head up to the empty line that ends it.
     */
    static GetRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder request = new StringBuilder();
        String line;
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            request.append(line).append('\n');
        }
        return new GetRequest(request.toString());
    }
}
