/*
 * Event service plugin that works out message receivers by asking each registered IParseEvtSource
 * parser. Both calculating methods take the part of the event number before the first dot as the
 * bill key. They pass that key and the event source to every parser and merge the results. The
 * parser list starts empty, and subclasses supply parsers through setiParseEvtSources.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 空事件分配器
 */
@SdkDeprecated()
public class SendMsgToNobody implements IEventServicePlugin {

    private final static Log log = LogFactory.getLog(SendMsgToNobody.class);

    private List<IParseEvtSource> iParseEvtSources = new ArrayList<>();

    //获取事件中的收信人
    @Deprecated
    public List<Long> calcUserIds(KDBizEvent evt) {
        String source = evt.getSource();
        // The bill key is the part before the first dot, so "pur_order.audit" gives "pur_order"; a
        // number with no dot is used whole.
        String billKey = evt.getEventNumber().split("\\.")[0];
        Set<Long> userIds = new HashSet<>();
        // With no parser set nobody is found. Collecting into a set lists a user found by several
        // parsers only once.
        for (IParseEvtSource iParseEvtSource : iParseEvtSources) {
            Set<Long> otherIds = iParseEvtSource.parseSourceToOthers(billKey, source);
            userIds.addAll(otherIds);
        }
        log.info("add user ids: " + userIds);
        return new ArrayList<>(userIds);
    }

    /**
     * 计算事件分派的信息。
     * @param evt 根据bussinessKey与接收人id
     * @return 一系列业务数据，与他们的业务关联信息（供应商信息等），关联业务数据的接收人id
     */
    public Map<String, List<Long>> calculateUserIds(KDBizEvent evt) {
        String source = evt.getSource();
        // With no parsers registered the map stays empty.
        Map<String, List<Long>> map = new HashMap<>();
        String billKey = evt.getEventNumber().split("\\.")[0];
        for (IParseEvtSource iParseEvtSource : iParseEvtSources) {
            Map<String, List<Long>> otherIds = iParseEvtSource.parseSourceToBussinessKeyOthers(billKey, source);
            // putAll means that when two parsers return the same business key, the later parser's
            // list replaces the earlier one instead of being merged with it.
            map.putAll(otherIds);
        }
        return map;
    }

    protected void setiParseEvtSources(List<IParseEvtSource> iParseEvtSources) {
        // The given list is stored as passed, not copied, and is read on each calculating call.
        this.iParseEvtSources = iParseEvtSources;
    }

}
