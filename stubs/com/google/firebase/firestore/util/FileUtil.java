// Stand-in for com.google.firebase.firestore.util.FileUtil (firebase-firestore is not served). The app only
// names the class (utils/FileUtil.kt takes its simple name as a log tag), so it has no members.
package com.google.firebase.firestore.util;

public final class FileUtil {
    private FileUtil() {
    }
}
