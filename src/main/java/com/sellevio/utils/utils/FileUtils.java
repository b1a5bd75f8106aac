/*
 * Extracts a zip archive into a folder by walking ZipFile's entry list and copying each file in 8
 * KB chunks. Folders are made as they are met, and each file's parent folders are made before it
 * is written, so entries need not come in any order.
 */
package com.sellevio.utils.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	/**
	 * Extracts every entry of zip under destDir, creating folders and overwriting files.
	 */
	public static void unzipFiles(File zip, String destDir) throws IOException {
		File root = new File(destDir);
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved against destDir, so the archive's folder layout is
				// kept.
				File out = new File(root, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				// FileOutputStream truncates an existing file, so a repeated extract replaces the
				// old contents.
				try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				}
			}
		}
	}
}
