/*
 * Opens named resources relative to a base URL by joining the base, a slash and the name, and
 * returns null whenever the URL cannot be formed or opened, since MalformedURLException is an
 * IOException.
 */
package com.daltevex.data.reader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class URLResourceLoader implements FileLoader {
    private final URL url;

    public URLResourceLoader(URL url) {
        this.url = url;
    }

    public InputStream load(String filename) {
        try {
            return new URL(url.toExternalForm() + "/" + filename).openStream();
        } catch (IOException e) {
            return null;
        }
    }
}
