/*
 * Reads a raw resource as text, line by line, and returns it with every line ended by '\n',
 * including the last line and any that ended in \r\n. A missing resource or a read failure becomes
 * a RuntimeException naming the resource id, and an empty resource gives an empty string.
 */
package com.brirevan.ui.panorama;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TextResourceReader {

    public static String readTextFromResource(Resources resources, int resourceId) {
        StringBuilder body = new StringBuilder();
        try {
            InputStream inputStream = resources.openRawResource(resourceId);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine).append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException(
                    "Could not open resource: " + resourceId, e);
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException("Resource not found: " + resourceId, nfe);
        }

        return body.toString();
    }

    private TextResourceReader() {

    }
}
