/*
 * Finds the major Elasticsearch version behind a low-level or high-level REST client, and builds
 * field maps from property values. Both version methods first look up each node's host:port in
 * versionMap. On a miss they query the cluster and cache the major number for all nodes. After
 * repeated failures counted on the first node, they fall back to 6. execute wraps a raw request
 * and its outcome in an ESResponse rather than throwing for I/O errors. buidPropertyValue formats
 * timestamps and resolves nested values recursively.
 */
package kd.scm.common.es;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.es.request.ESRequest;
import kd.scm.common.es.response.ESInfoResponse;
import kd.scm.common.es.response.ESResponse;
import kd.scm.common.es.response.ESVersion;
import kd.scm.common.es.storage.EsDataType;
import kd.scm.common.es.storage.EsPropertyValue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.action.main.MainResponse;
import org.elasticsearch.client.Node;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.ResponseException;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;

/**
 * @description ES工具类
 */
public class ESUtil {
    private static final Log LOG = LogFactory.getLog(ESUtil.class);

    /**
     * Failure counters keyed by the first node's host:port, shared by both version methods and all
     * threads.
     */
    private static final Map<String, AtomicInteger> errorTimes = new ConcurrentHashMap<>();
    /**
     * Major version per host:port, filled by cacheVersion and by the failure fallback. Nothing
     * here clears it, so one entry serves later calls from any client that includes that node.
     */
    private static Map<String, Integer> versionMap = new ConcurrentHashMap<>();
    /**
     * Has millisecond precision and no time-zone offset; it is used for Timestamp values.
     */
    private static final String strDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * Sends GET / on a cache miss and reads version.number from the body. If the response has no
     * data or no number, nothing is cached and the final check returns 6.
     */
    public static Integer getESMainVersion(RestClient client) {
        List<String> ipPorts = getIpPort(client);
        Integer version = getVersion(ipPorts);
        if (version == null) {
            try {
                ESResponse esResponse = execute(client, new Request(ESRequest.RequestType.GET.name(), "/"), ESInfoResponse.class);
                if (esResponse.getData() != null) {

                    ESVersion esVersion = ((ESInfoResponse) esResponse.getData()).getVersion();
                    if (esVersion != null && esVersion.getNumber() != null) {
                        String number = esVersion.getNumber();
                        // Takes the part before the first dot, e.g. "7.10.2" gives index 1, then
                        // "7", then 7. A number without a dot makes substring throw, which goes to
                        // the failure branch.
                        int index = number.trim().indexOf(".");
                        String versionStr = number.substring(0, index);
                        version = Integer.parseInt(versionStr);

                        cacheVersion(ipPorts, version);

                        return version;
                    }
                }

            } catch (Exception e) {
                // Needs at least one node. With one failing node, the first three failures each
                // throw KDBizException while the counter goes 1, 2, 3. The fourth sees 3, caches 6
                // and returns it, and later calls read 6 from the cache.
                String ipPort = ipPorts.get(0);
                AtomicInteger atomicInteger = errorTimes.get(ipPort);
                if (atomicInteger == null) {
                    // putIfAbsent keeps a single counter when two threads fail at the same moment.
                    errorTimes.putIfAbsent(ipPort, new AtomicInteger(1));
                } else {
                    if (atomicInteger.get() >= 3) {
                        versionMap.put(ipPort, 6);
                        return 6;
                    }
                    atomicInteger.incrementAndGet();
                }
                LOG.info("init version error:" + e.getMessage() + ",stackTrace" + Arrays.toString(e.getStackTrace()));
                throw new KDBizException(BosErrorCode.systemError, e.getMessage());
            }
        }
        if (version == null) {
            return 6;
        }
        return version;
    }


    /**
     * Uses the same cache and failure counting as the RestClient overload, but takes the numeric
     * major field from the high-level info call without parsing a string.
     */
    public static Integer getESMainVersion(RestHighLevelClient esClient) {
        List<String> ipPorts = getIpPort(esClient);
        Integer version = getVersion(ipPorts);
        if (version == null) {
            try {
                MainResponse info = esClient.info(RequestOptions.DEFAULT);

                version = (int) info.getVersion().major;

                cacheVersion(ipPorts, version);

                return version;
            } catch (Exception e) {
                String ipPort = ipPorts.get(0);
                AtomicInteger atomicInteger = errorTimes.get(ipPort);
                if (atomicInteger == null) {
                    errorTimes.putIfAbsent(ipPort, new AtomicInteger(1));
                } else {
                    if (atomicInteger.get() >= 3) {
                        versionMap.put(ipPort, 6);
                        return 6;
                    }
                    atomicInteger.incrementAndGet();
                }
                LOG.info("init version error:" + e.getMessage() + ",stackTrace" + Arrays.toString(e.getStackTrace()));
                throw new KDBizException(BosErrorCode.systemError, e.getMessage());
            }
        }
        if (version == null) {
            return 6;
        }
        return version;
    }


    private static List<String> getIpPort(RestHighLevelClient esClient) {
        List<Node> nodes = esClient.getLowLevelClient().getNodes();
        return getIpPort(nodes);
    }

    private static List<String> getIpPort(RestClient client) {
        List<Node> nodes = client.getNodes();
        return getIpPort(nodes);
    }


    /**
     * putIfAbsent keeps the first version stored for a node, while the failure fallback uses put
     * and can overwrite it.
     */
    private static void cacheVersion(List<String> ipPorts, int version) {
        for (String ipPort : ipPorts) {
            versionMap.putIfAbsent(ipPort, version);
        }
    }

    /**
     * Returns the first cached version in node order, or null if no node is cached. One hit is
     * enough even if the client's other nodes were never queried.
     */
    private static Integer getVersion(List<String> ipPorts) {
        for (String ipPort : ipPorts) {
            Integer version = versionMap.get(ipPort);
            if (version != null) {
                return version;
            }
        }
        return null;
    }

    /**
     * Builds one "host:port" key per node, e.g. a node at es1 on port 9200 becomes "es1:9200".
     */
    private static List<String> getIpPort(List<Node> nodes) {
        List<String> ipPorts = new ArrayList<>(2);
        for (Node node : nodes) {
            HttpHost host = node.getHost();
            String hostName = host.getHostName();
            int port = host.getPort();
            ipPorts.add(hostName + ":" + port);
        }
        return ipPorts;
    }


    /**
     * responseDataCls is handed to ESResponse, and getESMainVersion casts getData() to that class,
     * so the two must agree.
     */
    private static ESResponse execute(RestClient client, Request request, Class responseDataCls) {
        try {
            Response esResponse = client.performRequest(request);
            String rspString = null;
            HttpEntity httpEntity = esResponse.getEntity();
            if (httpEntity != null) {
                rspString = EntityUtils.toString(httpEntity);
            }

            // Only exactly 200 counts as success. Any other status reaching this line, e.g. 201,
            // is reported as a failure with the code in the message.
            if (esResponse.getStatusLine().getStatusCode() == 200) {
                return new ESResponse(true, "success", null, rspString, null,
                        esResponse.getStatusLine(), esResponse.getHost(), responseDataCls);
            } else {
                return new ESResponse(false, "fail,status code: " + esResponse.getStatusLine().getStatusCode(),
                        null, rspString, null, esResponse.getStatusLine(),
                        esResponse.getHost(), responseDataCls);
            }
        } catch (IOException | IllegalStateException e) {
            LOG.info("execute es request error", e);
            // The low-level client raises ResponseException for error statuses, and its response
            // still carries the status line and body, which are copied into the failed result. A
            // body that cannot be read leaves respString null.
            if (e instanceof ResponseException) {
                Response response = ((ResponseException) e).getResponse();
                String respString = null;
                try {
                    if (response.getEntity() != null) {
                        respString = EntityUtils.toString(response.getEntity());
                    }
                } catch (IOException ignored) {
                }
                return new ESResponse(false, e.getMessage(), e, respString, null, response.getStatusLine(), null,
                        responseDataCls);
            }
            return new ESResponse(false, e.getMessage(), e, null, null, null, null, responseDataCls);
        }
    }

    /**
     * Every element must be an EsPropertyValue or the cast throws. An empty array gives an empty
     * map, and a repeated name keeps the last value.
     */
    public static Map<String, Object> buidPropertyValue(Object[] upFields) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Object object : upFields) {
            EsPropertyValue pv = (EsPropertyValue) object;
            String name = pv.getPropertyName();
            Object value = pv.getValue();
            if (value instanceof Timestamp) {
                Timestamp timestamp = (Timestamp) value;
                // A new formatter is made per value because SimpleDateFormat cannot be shared
                // between threads. The JVM default time zone applies.
                SimpleDateFormat df = new SimpleDateFormat(strDateFormat);
                String strDate = df.format(timestamp);
                map.put(name, strDate);
            } else {
                if (EsDataType.NESTED == pv.getDataType()) {
                    // nests must be non-null for NESTED values because it is iterated directly.
                    List<Object> objectList = pv.nests;
                    // 处理嵌套的数据结构，数组中可能存在数组类型，需要再递归进行属性的处理
                    List<Object> nestList = new ArrayList<Object>();
                    Map<String, Object> nestMap = new HashMap<String, Object>();
                    for (Object nestObject : objectList) {
                        // A list element is converted by a recursive call, so its timestamps are
                        // formatted too. A bare EsPropertyValue is stored with its raw value, and
                        // other element types are skipped.
                        if (nestObject instanceof List) {
                            List<?> nestObjectList = (List) nestObject;
                            nestList.add(buidPropertyValue(nestObjectList.toArray()));
                        } else if (nestObject instanceof EsPropertyValue) {
                            EsPropertyValue nestPropertyValue = (EsPropertyValue) nestObject;
                            nestMap.put(nestPropertyValue.getPropertyName(), nestPropertyValue.getValue());
                        }
                    }
                    // 只取一种结构，列表优先
                    if (!nestList.isEmpty()) {
                        // When both kinds are present, the map entries are dropped. When neither
                        // is present, value stays pv.getValue(). E.g. nests [[a, b], [c]] gives a
                        // list of two maps.
                        value = nestList;
                    } else if (!nestMap.isEmpty()) {
                        value = nestMap;
                    }
                }
                map.put(name, value);
            }
        }
        return map;
    }

}
