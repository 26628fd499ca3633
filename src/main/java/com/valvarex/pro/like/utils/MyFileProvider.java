/*
 * Subclasses FileProvider unchanged, and its constructor only calls the parent one.
 */
package com.valvarex.pro.like.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

    public MyFileProvider() {
        super();
    }
}
