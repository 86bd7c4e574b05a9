/*
 * Holds one protocol or article body as HTML in content.
 */
package com.lorvalix.electro.model;

/**
 * 协议/文章
 */
public class Protocol {
    /**
     * 内容(HTML)
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
