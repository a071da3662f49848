/*
 * Guesses a MIME type from a file path using the JDK's file-name map, returning
 * application/octet-stream when no type is known.
 */
package com.ralverel.lib.net.helper;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 帮助获取Mime的类
 */
public final class MimeHelper {
    /**
     * 判断path指定文件的mime类型
     * @param path 文件路径
     * @return mime类型
     */
    public static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = null;
        try {
            // The path is URL-encoded as UTF-8 before the lookup, so separators and spaces become
            // percent escapes.
            contentType = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }
}
