// Stand-in for the platform's FileService: files stored under a local folder (setting 'fileservice.root', default <tmp>/fileservice).
package kd.bos.fileservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileService {
	/** Writes the item's content at its path under the folder and returns that path. */
	public String upload(FileItem item) {
		Path root = Paths.get(System.getProperty("fileservice.root", System.getProperty("java.io.tmpdir") + "/fileservice"))
				.toAbsolutePath().normalize();
		Path target = root.resolve(item.getPath().replaceFirst("^/+", "")).normalize();
		if (!target.startsWith(root)) {
			throw new IllegalArgumentException("path outside the file service: " + item.getPath());
		}
		try {
			Files.createDirectories(target.getParent());
			Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return item.getPath();
	}
}
