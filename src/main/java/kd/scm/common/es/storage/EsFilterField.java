/*
 * Describes one search condition: a field name with an optional path, an operator string in cp,
 * the keyword values, a boost, and a flag for whether the keywords combine with and or with or.
 * Conditions can form a tree. and() and or() append another EsFilterField to this one's nests
 * list, wrapping it in a FilterFieldNest that records the joining word, and return this so calls
 * can chain. Both the outer class and FilterFieldNest implement Serializable, so a whole tree can
 * be serialized together.
 */
package kd.scm.common.es.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EsFilterField implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Optional level prefix for the field; the name-first constructor leaves it null.
     */
    String path;
    /**
     * 名称
     */
    String name;
    /**
     * 条件参数
     */
    String cp;
    /**
     * 关键字
     */
    Object[] keywords;

    /**
     * 使用and?还是or 默认是true 使用and，否则使用or
     */
    private boolean allAnd = true;

    private float boost = 1.0f;

    public EsFilterField() {
    }

    /**
     * Takes cp before the keywords as varargs, while the constructor below takes the same values
     * with the keyword array before cp, so argument order differs between the two.
     */
    @Deprecated
    public EsFilterField(String path, String name, String cp, Object... keywords) {
        this.path = path;
        this.name = name;
        this.cp = cp;
        // The array reference is stored as passed, so later changes the caller makes to it show
        // through getKeywords.
        this.keywords = keywords;
    }

    /**
     * 增加path字段，对其级别进行区分
     * @param path 路径
     * @param name 参数名称
     * @param keywords 参数值
     * @param cp 条件操作符
     */
    public EsFilterField(String path, String name, Object[] keywords, String cp) {
        this.path = path;
        this.name = name;
        this.cp = cp;
        this.keywords = keywords;
    }

    /**
     * Leaves path null, for a condition without a level.
     */
    public EsFilterField(String name, String cp, Object... keywords) {
        this.name = name;
        this.cp = cp;
        this.keywords = keywords;
    }

    public String getName() {
        return name;
    }

    public Object[] getKeywords() {
        return keywords;
    }

    public String getCp() {
        return cp;
    }

    public float getBoost() {
        return boost;
    }

    /**
     * Replaces the default weight of 1.0 and returns this so it can follow a constructor in one
     * expression.
     */
    public EsFilterField setBoost(float boost) {
        this.boost = boost;
        return this;
    }

    @SdkDeprecated
    public static class FilterFieldNest implements Serializable {
        /**
         * and/or
         */
        String nestRw;
        EsFilterField filter;

        FilterFieldNest() {
        }

        /**
         * Package-private, so code outside this package gets nests through and(), or() or
         * setNests.
         */
        FilterFieldNest(String nestRw, EsFilterField filter) {
            this.nestRw = nestRw;
            this.filter = filter;
        }

        FilterFieldNest(EsFilterField filter) {
            this.filter = filter;
        }

        public String getNestRw() {
            return nestRw;
        }

        public EsFilterField getFilter() {
            return filter;
        }

        public void setNestRw(String nestRw) {
            this.nestRw = nestRw;
        }

        public void setFilter(EsFilterField filter) {
            this.filter = filter;
        }

        @Override
        public String toString() {
            // Joins the word and the filter text with no separator, e.g. "and" +
            // "EsFilterField{...}" gives "andEsFilterField{...}"; when nestRw is unset it prints
            // as "null".
            return nestRw + filter;
        }
    }

    /**
     * 增加嵌套类，当参数出现是一个filterfield类套了另一个filterfield类时使用，这个nests字段存储的类就是后添加的合并后的类
     */
    private List<FilterFieldNest> nests = new ArrayList<>();

    public List<FilterFieldNest> getNests() {
        return nests;
    }

    public EsFilterField and(EsFilterField f) {
        return add("and", f);
    }

    public EsFilterField or(EsFilterField f) {
        return add("or", f);
    }

    /**
     * Appends and never replaces, so a.and(b).or(c) leaves nests as [and b, or c] in call order,
     * with b and c held by reference.
     */
    private EsFilterField add(String nestRw, EsFilterField f) {
        nests.add(new FilterFieldNest(nestRw, f));
        return this;
    }

    /**
     * Reads allAnd inverted: true after setKeywordsOr() or setAllAnd(false).
     */
    public boolean isKeywordsOr() {
        return !allAnd;
    }

    /**
     * A one-way switch; only setAllAnd(true) turns and back on.
     */
    public EsFilterField setKeywordsOr() {
        this.allAnd = false;
        return this;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setKeywords(Object[] keywords) {
        this.keywords = keywords;
    }

    public boolean isAllAnd() {
        return allAnd;
    }

    public void setAllAnd(boolean allAnd) {
        this.allAnd = allAnd;
    }

    /**
     * Replaces the list that and() and or() append to; after setNests(null) the next and() or or()
     * throws NullPointerException.
     */
    public void setNests(List<FilterFieldNest> nests) {
        this.nests = nests;
    }

    @Override
    public String toString() {
        // Prints nests, whose elements print their own filters in turn, so a nested tree is
        // rendered recursively.
        return "EsFilterField{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", cp='" + cp + '\'' +
                ", keywords=" + Arrays.toString(keywords) +
                ", allAnd=" + allAnd +
                ", boost=" + boost +
                ", nests=" + nests +
                '}';
    }
}
