/*
 * EsAccess.fail uses this code, passing the operation name and the cause's message as the text.
 */
package kd.scm.common.es.storage;

import kd.bos.exception.ErrorCode;

/**
 * ES存储层错误码，消息即调用方给出的说明。
 */
public class BizEsErrorCode {

    public static final ErrorCode esException = new ErrorCode("scm.common.es.esException", "%s");
}
