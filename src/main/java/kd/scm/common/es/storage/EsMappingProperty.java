/*
 * Describes one field in an Elasticsearch index mapping: its name, data type, tokenizer, optional
 * language, whether pinyin conversion is wanted, and a string length. Child fields hang off the
 * nests list through addNest and addNests, so a property can carry sub-fields or nested fields. A
 * block of string fields named after mapping parameters holds optional per-field settings, each
 * null until set. The constructors fix the data type and tokenizer; setTokenizerType and setSize
 * return this so they can chain after a constructor.
 */
package kd.scm.common.es.storage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.lang.Lang;

public class EsMappingProperty {

    String propertyName;

    EsDataType dataType;

    /**
     * Defaults to STANDARD; only the constructors taking a tokenizer and setTokenizerType change
     * it.
     */
    EsTokenizerType tokenizerType = EsTokenizerType.STANDARD;

    /**
     * 多语言？中英文支持
     */
    Lang lang;

    /**
     * 是否需要拼音汉字转化
     */
    boolean withPinyin;

    /**
     * 字符串字段长度
     */
    long propertySize = 1024L;
    /**
     * 索引的单据编码
     */
    private String indexEntityNumber;
    /**
     * 映射的字段
     */
    private String mappingField;

    private boolean primaryKey;

    /**
     * A BigDecimal that stays null until set, unlike the float boost of EsFilterField, which
     * starts at 1.0.
     */
    private BigDecimal boost;
    /**
     * 默认值
     */
    private String defaultValue;
    
    /**
     * Optional mapping parameters kept as plain strings, each null unless its setter fills it.
     */
    private String coerce;
    private String copy_to;
    private String doc_values;
    private String dynamic;
    private String eager_global_ordinals;
    private String enabled;
    private String fielddata;
    private String format;
    private String ignore_above;
    private String ignore_malformed;
    private String index_options;
    private String index;
    private String meta;
    private String normalizer;
    private String null_value;
    private String search_analyzer;
    private String similarity;
    private String store;
    private String term_vector;

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getIndexEntityNumber() {
        return indexEntityNumber;
    }

    public String getMappingField() {
        return mappingField;
    }

    public void setIndexEntityNumber(String indexEntityNumber) {
        this.indexEntityNumber = indexEntityNumber;
    }

    public void setMappingField(String mappingField) {
        this.mappingField = mappingField;
    }

    public BigDecimal getBoost() {
        return boost;
    }

    public void setBoost(BigDecimal boost) {
        this.boost = boost;
    }

    /**
     * 增加嵌套字段、子字段类
     */
    private final List<EsMappingProperty> nests = new ArrayList<>();

    /**
     * Stores the child by reference; no name is checked, so adding the same property twice keeps
     * two entries.
     */
    public void addNest(EsMappingProperty esMappingProperty) {
        this.nests.add(esMappingProperty);
    }

    /**
     * Appends the elements in list order; a null list throws NullPointerException from addAll.
     */
    public void addNests(List<EsMappingProperty> esMappingProperties) {
        nests.addAll(esMappingProperties);
    }

    /**
     * Returns the live list, so callers can also add or remove children through it.
     */
    public List<EsMappingProperty> getNests() {
        return nests;
    }

    /**
     * Fixes dataType to STRING; the tokenizer stays STANDARD.
     */
    public EsMappingProperty(String propertyName, Lang lang, boolean withPinyin) {
        this.propertyName = propertyName;
        this.dataType = EsDataType.STRING;
        this.lang = lang;
        this.withPinyin = withPinyin;
    }

    /**
     * Same as the constructor above but with lang set to null.
     */
    public EsMappingProperty(String propertyName, boolean withPinyin) {
        this.propertyName = propertyName;
        this.dataType = EsDataType.STRING;
        this.lang = null;
        this.withPinyin = withPinyin;
    }

    /**
     * Accepts any data type, with no language and pinyin off.
     */
    public EsMappingProperty(String propertyName, EsDataType dataType) {
        this.propertyName = propertyName;
        this.dataType = dataType;
        this.lang = null;
        this.withPinyin = false;
    }

    public EsMappingProperty(String propertyName, EsDataType dataType, EsTokenizerType tokenizerType) {
        this.propertyName = propertyName;
        this.dataType = dataType;
        this.lang = null;
        this.withPinyin = false;
        this.tokenizerType = tokenizerType;
    }

    /**
     * The only constructor that takes data type, tokenizer and pinyin together.
     */
    public EsMappingProperty(String propertyName, EsDataType dataType, EsTokenizerType tokenizerType, boolean withPinyin) {
        this.propertyName = propertyName;
        this.dataType = dataType;
        this.lang = null;
        this.withPinyin = withPinyin;
        this.tokenizerType = tokenizerType;
    }

    public EsMappingProperty setTokenizerType(EsTokenizerType tokenizerType) {
        this.tokenizerType = tokenizerType;
        return this;
    }

    public void setDataType(EsDataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Caps the length at 32766: setSize(50000) stores 32766 and setSize(512) stores 512; negative
     * values are not checked and pass through.
     */
    public EsMappingProperty setSize(long propertySize) {
        if (propertySize > 32766L) {
            this.propertySize = 32766L;
        } else {
            this.propertySize = propertySize;
        }
        return this;
    }

    public long getPropertySize() {
        return propertySize;
    }

    public EsDataType getDataType() {
        return dataType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Lang getLang() {
        return lang;
    }

    public boolean isWithPinyin() {
        return withPinyin;
    }

    public EsTokenizerType getTokenizerType() {
        return tokenizerType;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setWithPinyin(boolean withPinyin) {
        this.withPinyin = withPinyin;
    }

    /**
     * Unlike setSize, stores the value without the 32766 cap, so setPropertySize(50000) keeps
     * 50000.
     */
    public void setPropertySize(long propertySize) {
        this.propertySize = propertySize;
    }
    
    

    public String getCoerce() {
		return coerce;
	}

	public void setCoerce(String coerce) {
		this.coerce = coerce;
	}

	public String getCopy_to() {
		return copy_to;
	}

	public void setCopy_to(String copy_to) {
		this.copy_to = copy_to;
	}

	public String getDoc_values() {
		return doc_values;
	}

	public void setDoc_values(String doc_values) {
		this.doc_values = doc_values;
	}

	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	public String getEager_global_ordinals() {
		return eager_global_ordinals;
	}

	public void setEager_global_ordinals(String eager_global_ordinals) {
		this.eager_global_ordinals = eager_global_ordinals;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getFielddata() {
		return fielddata;
	}

	public void setFielddata(String fielddata) {
		this.fielddata = fielddata;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getIgnore_above() {
		return ignore_above;
	}

	public void setIgnore_above(String ignore_above) {
		this.ignore_above = ignore_above;
	}

	public String getIgnore_malformed() {
		return ignore_malformed;
	}

	public void setIgnore_malformed(String ignore_malformed) {
		this.ignore_malformed = ignore_malformed;
	}

	public String getIndex_options() {
		return index_options;
	}

	public void setIndex_options(String index_options) {
		this.index_options = index_options;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public String getNormalizer() {
		return normalizer;
	}

	public void setNormalizer(String normalizer) {
		this.normalizer = normalizer;
	}

	public String getNull_value() {
		return null_value;
	}

	public void setNull_value(String null_value) {
		this.null_value = null_value;
	}

	public String getSearch_analyzer() {
		return search_analyzer;
	}

	public void setSearch_analyzer(String search_analyzer) {
		this.search_analyzer = search_analyzer;
	}

	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getTerm_vector() {
		return term_vector;
	}

	public void setTerm_vector(String term_vector) {
		this.term_vector = term_vector;
	}

	@Override
    public String toString() {
        // Leaves out primaryKey, defaultValue and the string mapping parameters; each entry in
        // nests prints through its own toString.
        return "EsMappingProperty{" +
                "propertyName='" + propertyName + '\'' +
                ", dataType=" + dataType +
                ", tokenizerType=" + tokenizerType +
                ", lang=" + lang +
                ", withPinyin=" + withPinyin +
                ", propertySize=" + propertySize +
                ", indexEntityNumber='" + indexEntityNumber + '\'' +
                ", mappingField='" + mappingField + '\'' +
                ", boost=" + boost +
                ", nests=" + nests +
                '}';
    }
}
