package kd.scm.common.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 业务事件来源解析：从事件的来源内容解析出应接收消息的用户。
 */
public interface IParseEvtSource {

    /**
     * @param billKey 单据标识（事件编码第一个点之前的部分）
     * @param source 事件来源内容
     * @return 接收人用户 id
     */
    Set<Long> parseSourceToOthers(String billKey, String source);

    /**
     * @return 业务标识 → 该业务数据的接收人用户 id
     */
    Map<String, List<Long>> parseSourceToBussinessKeyOthers(String billKey, String source);
}
