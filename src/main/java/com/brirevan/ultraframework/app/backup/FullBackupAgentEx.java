package com.brirevan.ultraframework.app.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FullBackupDataOutput;

import java.io.File;

/**
 * Backup agent whose full backup can take whole folders of shared storage, such as DCIM, file by
 * file. Key-value backup is left to BackupAgentHelper, with no helpers added.
 */
public class FullBackupAgentEx extends BackupAgentHelper {

    /**
     * Backs up every file under root, going down into its folders; a missing root backs up nothing.
     */
    protected void fullBackupSdcardFileTree(File root, FullBackupDataOutput output) {
        File[] children = root.listFiles();
        // listFiles gives null for a missing path, a plain file or an unreadable folder; each
        // backs up nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Recursion goes as deep as the folder tree.
                fullBackupSdcardFileTree(child, output);
            } else {
                fullBackupFile(child, output);
            }
        }
    }
}
