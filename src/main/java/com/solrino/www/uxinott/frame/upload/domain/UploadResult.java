package com.solrino.www.uxinott.frame.upload.domain;

/**
 * What an upload task reports on success, read from its JSON: the public URL of the stored file.
 */
public class UploadResult {
    /**
     * Set only by reading JSON, under the key "url"; null when the JSON has none.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
