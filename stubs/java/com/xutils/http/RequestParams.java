// Replacement for xUtils3's RequestParams (com.xutils, not served): the URL, its query
// parameters and the files of a multipart body.
package com.xutils.http;

import com.xutils.common.util.KeyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final String uri;
    private final List<KeyValue> queryParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getQueryStringParams() {
        return queryParams;
    }

    /** Bodies are always sent as multipart here. */
    public void setMultipart(boolean multipart) {
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
