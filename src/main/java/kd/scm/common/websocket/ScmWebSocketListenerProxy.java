/*
 * Fans platform WebSocket events out to ScmWebSocketListener implementations discovered with
 * ServiceLoader. Discovery happens once, in the constructor. Listeners are grouped by their bizKey
 * into a concurrent map of copy-on-write sets. For each event, the connection's identify type is
 * cut at the first "_", and that prefix selects the group to notify. Listener calls are isolated
 * from each other: an Exception from one is logged and the remaining listeners still run.
 */
package kd.scm.common.websocket;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.msgjet.websocket.WebSocketListener;
import kd.bos.msgjet.websocket.WebSocketObject;

/**
 * Enhanced proxy class for ScmWebSocketListener implementations
 * Provides automatic registration of all listeners found via SPI
 */
public class ScmWebSocketListenerProxy implements WebSocketListener {
    // 使用 Kingdee 标准日志框架
    private static final Log log = LogFactory.getLog(ScmWebSocketListenerProxy.class);
    /**
     * Separator inside the identify type; only the text before its first occurrence is the
     * business key, so "order_42" selects the "order" group.
     */
    public static final String SPLIT = "_";
    // 按业务标识分组的监听器
    private final Map<String, Set<ScmWebSocketListener>> typedListeners = new ConcurrentHashMap<>();
    // ServiceLoader用于遍历SPI实现
    private final ServiceLoader<ScmWebSocketListener> serviceLoader;

    /**
     * Proxy class constructor that automatically initializes with all available listeners from SPI
     */
    public ScmWebSocketListenerProxy() {
        // 初始化ServiceLoader
        this.serviceLoader = ServiceLoader.load(ScmWebSocketListener.class);
        // 自动从SPI加载并注册所有监听器
        initializeFromSPI();
    }

    /**
     * Initialize proxy with all available listeners from SPI
     */
    private void initializeFromSPI() {
        try {
            int totalLoaded = 0;
            // The iterator instantiates providers lazily, so a broken provider entry surfaces as
            // ServiceConfigurationError from hasNext or next.
            Iterator<ScmWebSocketListener> iterator = serviceLoader.iterator();
            // 遍历所有SPI实现并注册
            while (iterator.hasNext()) {
                ScmWebSocketListener listener = iterator.next();
                // 使用内部注册方法，但不抛出异常
                if (registerListenerInternal(listener)) {
                    totalLoaded++;
                }
            }
            // The count includes only listeners that were newly added, not nulls or duplicates.
            log.info("SPI auto-registration completed. Total listeners loaded: " + totalLoaded);
        } catch (ServiceConfigurationError e) {
            log.info("Failed to initialize SPI: " + e.getMessage());
            // Rethrowing lets the error escape the constructor, so no proxy object is produced.
            throw e; // 服务加载器错误需要上报
        }
    }

    /**
     * 内部注册方法，简化验证逻辑
     * @param listener 监听器实例
     * @return 是否成功注册
     */
    private boolean registerListenerInternal(ScmWebSocketListener listener) {
        if (listener == null) {
            return false;
        }

        // bizKey() must not return null, because ConcurrentHashMap rejects null keys; the first
        // listener for a key creates that key's set.
        Set<ScmWebSocketListener> listeners = typedListeners.computeIfAbsent(listener.bizKey(),
            k -> new CopyOnWriteArraySet<>());
        // add returns false when an equal listener is already in the set; it is then neither
        // stored twice nor counted.
        boolean added = listeners.add(listener);
        if (added) {
            log.info("Auto-registered listener: " + listener.getClass().getSimpleName() + " for type: " + listener.bizKey());
        } else {
            log.info("Listener already registered: " + listener.getClass().getSimpleName());
        }
        return added;
    }

    /**
     * Identifies this listener by the proxy's fully qualified class name.
     */
    public String getType() {
        return ScmWebSocketListenerProxy.class.getName();
    }

    @Override
    public void onConnect(WebSocketObject object) {
        // 从WebSocketObject中提取类型信息
        String bizKey = extractBizKeyFromWebSocketObject(object);
        // A blank key, including the empty string returned when the identify type is blank, drops
        // the event without calling any listener.
        if (StringUtils.isNotBlank(bizKey)) {
            Set<ScmWebSocketListener> listeners = typedListeners.get(bizKey);
            if (listeners != null && !listeners.isEmpty()) {
                // The loop walks a snapshot of the copy-on-write set, so a listener added
                // meanwhile does not break it; an Error, unlike an Exception, is not caught and
                // ends the dispatch.
                for (ScmWebSocketListener listener : listeners) {
                    try {
                        listener.onConnect(object);
                    } catch (Exception e) {
                        // 防止单个监听器异常影响其他监听器
                        handleListenerError(listener, "onConnect", e);
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocketObject object, String msg) {
        // 从WebSocketObject中提取类型信息
        String bizKey = extractBizKeyFromWebSocketObject(object);
        if (StringUtils.isNotBlank(bizKey)) {
            Set<ScmWebSocketListener> listeners = typedListeners.get(bizKey);
            // Dispatch works the same as in onConnect: a key with no group is ignored, and each
            // listener receives the raw message text.
            if (listeners != null && !listeners.isEmpty()) {
                for (ScmWebSocketListener listener : listeners) {
                    try {
                        listener.onMessage(object, msg);
                    } catch (Exception e) {
                        // 防止单个监听器异常影响其他监听器
                        handleListenerError(listener, "onMessage", e);
                    }
                }
            }
        }
    }

    @Override
    public void onClose(WebSocketObject object) {
        // 从WebSocketObject中提取类型信息
        String bizKey = extractBizKeyFromWebSocketObject(object);
        if (StringUtils.isNotBlank(bizKey)) {
            Set<ScmWebSocketListener> listeners = typedListeners.get(bizKey);
            // Listeners run in the order they were added; one failure is logged and the rest still
            // receive the close event.
            if (listeners != null && !listeners.isEmpty()) {
                for (ScmWebSocketListener listener : listeners) {
                    try {
                        listener.onClose(object);
                    } catch (Exception e) {
                        // 防止单个监听器异常影响其他监听器
                        handleListenerError(listener, "onClose", e);
                    }
                }
            }
        }
    }

    /**
     * 从WebSocketObject中提取类型信息
     *
     * @param webSocketObject WebSocketObject实例
     * @return 提取的类型
     */
    private String extractBizKeyFromWebSocketObject(WebSocketObject webSocketObject) {
        String identifyType = webSocketObject.getIdentifyType();
        if (StringUtils.isNotBlank(identifyType)) {
            // split takes a regex, but "_" has no special meaning in one. "_42" yields an empty
            // first part, so that event is skipped, while "order" without a separator is used
            // whole.
            return identifyType.split(SPLIT)[0];
        }
        return "";
    }

    /**
     * 处理监听器执行过程中的异常
     *
     * @param listener 出错的监听器
     * @param method 出错的方法名
     * @param e 异常信息
     */
    private void handleListenerError(ScmWebSocketListener listener, String method, Exception e) {
        // Records the listener's simple class name and the callback name along with the exception,
        // then returns so the dispatch loop can continue.
        log.error("Error in listener {} method {}", listener.getClass().getSimpleName(), method, e);
    }
}
