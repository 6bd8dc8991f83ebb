/*
 * Unpacks a zip archive into a folder and keeps its directory layout. Each directory entry becomes
 * a folder, and each file entry is copied in 8 KB chunks to a file at the same relative path under
 * targetDir.
 */
package codec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ProgressState {

	// Extracts every file of the archive into targetDir
	public void unzip(File zip, String targetDir) throws IOException {
		File target = new File(targetDir);
		try (ZipFile archive = new ZipFile(zip)) {
			for (ZipEntry entry : java.util.Collections.list(archive.entries())) {
				File out = new File(target, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made first, since a file entry may come before its directory
				// entry or have none.
				out.getParentFile().mkdirs();
				try (InputStream in = archive.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) > 0) {
						os.write(buffer, 0, read);
					}
				}
			}
		}
	}
}
