/*
 * Holds one per-document entry of a bulk-style result: index name, document id, status code and an
 * ItermError; these sit inside the String-keyed maps of the items lists of SaveResponse and
 * UpdateResponse.
 */
package kd.scm.common.es.response;

/**
 * item对象对应的JavaBean
 */
public class ItemObject {
    /**
     * The underscored names line up with the get_/set_ accessors, which fastjson uses to bind the
     * matching JSON keys.
     */
    private String _index;
    private String _id;
    private Integer status;
    private ItermError error;

    public String get_index() {
        return _index;
    }

    public String get_id() {
        return _id;
    }

    public Integer getStatus() {
        return status;
    }

    public ItermError getError() {
        return error;
    }

    public ItemObject(String _index, String _id, Integer status, ItermError error) {
        this._index = _index;
        this._id = _id;
        this.status = status;
        this.error = error;
    }

    public void set_index(String _index) {
        this._index = _index;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setError(ItermError error) {
        this.error = error;
    }
}
