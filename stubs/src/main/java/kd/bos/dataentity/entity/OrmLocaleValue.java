// Stand-in for the platform's OrmLocaleValue: a multi-language value as the ORM stores it.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
	private static final long serialVersionUID = 1L;

	public OrmLocaleValue() {
	}

	public OrmLocaleValue(String value) {
		super(value);
	}
}
