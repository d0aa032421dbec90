package com.norvabex.sspsdk.net;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields and files of a multipart/form-data request, in the order they were added.
 */
public class RequestParams {
    final List<String[]> fields = new ArrayList<>();
    final List<Object[]> files = new ArrayList<>();

    public RequestParams add(String name, String value) {
        fields.add(new String[] {name, value});
        return this;
    }

    public RequestParams addFile(String name, String fileName, File file) {
        files.add(new Object[] {name, fileName, file});
        return this;
    }
}
