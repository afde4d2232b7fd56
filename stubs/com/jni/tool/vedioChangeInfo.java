// Stands in for the camera device's native SDK (com.jni): the picture-shift info the device reports.
package com.jni.tool;

public class vedioChangeInfo {
}
