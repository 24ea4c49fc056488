// Stand-in for the platform's TempFileCache: files kept under a temp folder, reached by the download url it gives.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class TempFileCache {
	private static final String URL_PREFIX = "tempfile/download.do?configKey=tempfile&id=";
	private Path folder;

	/** Stores the stream as a file named after fileName and returns its download url; timeout (seconds) is not enforced. */
	public String saveAsUrl(String fileName, InputStream in, int timeout) {
		String id = UUID.randomUUID().toString().replace("-", "");
		try {
			Path dir = Files.createDirectories(folder().resolve(id));
			Files.copy(in, dir.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return URL_PREFIX + id;
	}

	/** saveAsUrl, with the domain address in front. */
	public String saveAsFullUrl(String fileName, InputStream in, int timeout) {
		return kd.bos.url.UrlService.getDomainContextUrl() + saveAsUrl(fileName, in, timeout);
	}

	/** The stored file behind a url given by saveAsUrl. */
	public InputStream getInputStream(String url) {
		String id = url.substring(url.indexOf(URL_PREFIX) + URL_PREFIX.length());
		try (java.util.stream.Stream<Path> files = Files.list(folder().resolve(id))) {
			return Files.newInputStream(files.findFirst().orElseThrow(() -> new IOException("no file for " + url)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private synchronized Path folder() throws IOException {
		if (folder == null) {
			folder = Files.createTempDirectory("tempfilecache");
		}
		return folder;
	}
}
