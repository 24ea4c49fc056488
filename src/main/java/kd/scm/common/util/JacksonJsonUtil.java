package kd.scm.common.util;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.exception.KDBizException;

/**
 * Jackson序列化工具
 */
public class JacksonJsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String toJSON(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new KDBizException(e.getMessage());
		}
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return fromJSON(json, cls);
		} catch (IOException e) {
			throw new KDBizException(e.getMessage());
		}
	}

	public static <T> T fromJSON(String json, Class<T> cls) throws IOException {
		return MAPPER.readValue(json, cls);
	}
}
