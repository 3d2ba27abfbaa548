/*
 * Writes one zip archive from a list of paths. compress opens the output and walks each source,
 * and the recursive add writes either a directory entry followed by entries for its children, or
 * one entry holding a file's bytes.
 */
package com.lanrero.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件或文件夹
 */
public class ZipUtil {

    /**
     * Each source is stored under its own name (a folder with its contents); a source that does
     * not exist is skipped.
     */
    public static void compress(List<String> srcPaths, String zipFile) throws Exception {
        File zip = new File(zipFile);
        // zipFile must contain a parent folder, because getParentFile returns null for a bare file
        // name.
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            for (String path : srcPaths) {
                File src = new File(path);
                if (src.exists()) {
                    add(out, src, src.getName());
                }
            }
        } finally {
            // Closing in finally finishes the archive and releases the file even when an entry
            // throws.
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws Exception {
        if (file.isDirectory()) {
            // The trailing slash marks a directory entry, which also keeps empty folders in the
            // archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null when a folder cannot be listed; that folder is then stored
            // empty.
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
