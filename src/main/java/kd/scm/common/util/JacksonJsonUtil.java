/*
 * Converts objects to and from JSON with one shared Jackson ObjectMapper. Serialization errors
 * become KDBizException. Parsing has a throwing variant and a lenient one that returns null.
 */
package kd.scm.common.util;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 基于Jackson的JSON转换工具
 */
public class JacksonJsonUtil {

	private static final Log log = LogFactory.getLog(JacksonJsonUtil.class);

	/**
	 * ObjectMapper is thread-safe once configured, so a single static instance serves all callers.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * 对象转JSON字符串
	 */
	public static String toJSON(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			// The business exception carries the stack trace text as its message.
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
	}

	/**
	 * JSON字符串转对象，不是合法JSON时返回null
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return fromJSON(json, cls);
		} catch (IOException e) {
			// The whole input text is written to the warning log, so large payloads produce large
			// log entries.
			log.warn("not a JSON text: " + json);
			return null;
		}
	}

	/**
	 * JSON字符串转对象，解析失败抛出异常
	 */
	public static <T> T fromJSON(String json, Class<T> cls) throws IOException {
		return MAPPER.readValue(json, cls);
	}
}
