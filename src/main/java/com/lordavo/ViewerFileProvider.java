package com.lordavo;

import android.support.v4.content.FileProvider;

/**
 * Serves the authority com.lordavo_dianan that the image viewers hand to the camera. A second
 * provider entry needs a class name of its own.
 */
public class ViewerFileProvider extends FileProvider {
}
