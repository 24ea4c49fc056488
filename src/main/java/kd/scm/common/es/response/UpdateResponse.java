/*
 * Typed update result with the same fields and shape as SaveResponse: took, the errors flag, and a
 * list of String-keyed maps to ItemObject. Its fields are boxed, so any that the body lacks stay
 * null.
 */
package kd.scm.common.es.response;

import java.util.List;
import java.util.Map;

/**
 * update索引的返回数据
 */
public class UpdateResponse extends ESResponseData {
    private Integer took;
    private Boolean errors;
    private List<Map<String, ItemObject>> items;

    public UpdateResponse(Integer took, Boolean errors, List<Map<String, ItemObject>> items) {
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
