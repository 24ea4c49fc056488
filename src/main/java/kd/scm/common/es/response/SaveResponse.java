/*
 * Typed body that ESResponse parses when this class is its target: took, an errors flag, and
 * items, a list of maps from a String key to an ItemObject carrying one document's index, id,
 * status and error.
 */
package kd.scm.common.es.response;

import java.util.List;
import java.util.Map;

/**
 * create索引返回数据
 */
public class SaveResponse extends ESResponseData {
    private Integer took;
    private Boolean errors;
    private List<Map<String, ItemObject>> items;

    public SaveResponse(Integer took, Boolean errors, List<Map<String, ItemObject>> items) {
        this.took = took;
        this.errors = errors;
        this.items = items;
    }

    public Integer getTook() {
        return took;
    }

    public Boolean getErrors() {
        return errors;
    }

    public void setTook(Integer took) {
        this.took = took;
    }

    public void setErrors(Boolean errors) {
        this.errors = errors;
    }

    public void setItems(List<Map<String, ItemObject>> items) {
        this.items = items;
    }

    public List<Map<String, ItemObject>> getItems() {
        return items;
    }
}
