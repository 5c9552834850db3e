/*
 * Answer with the uptodate flag and a content string, exposed only through getters.
 */
package com.melnebex.authentication.cgu;

public class CguResponse {
    private boolean uptodate;
    private String content;

    public boolean isUptodate() {
        return uptodate;
    }

    public String getContent() {
        return content;
    }
}
