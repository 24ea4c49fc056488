/*
 * Compresses a string's UTF-8 bytes with GZIP, and decompresses GZIP bytes back to raw bytes that
 * the caller decodes as UTF-8 to recover the text. Both directions work entirely in memory and
 * wrap IOException in UncheckedIOException.
 */
package kd.scm.common.costmodel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * GZIP压缩与解压：电子表格模型json以UTF-8压缩后传给控件，控件返回的内容解压后读取
 */
public class ScmGZIPUtils {

	public static byte[] compress(String str) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Try-with-resources closes the GZIP stream, which writes its trailer before out is read.
		// Reading out inside the try would give an incomplete stream.
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(str.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	public static byte[] uncompress(byte[] bytes) {
		try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
			return IOUtils.toByteArray(gzip);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
