// Stand-in for the platform's UrlService: the domain address from the setting 'domain.contextUrl'.
package kd.bos.url;

public class UrlService {
	public static String getDomainContextUrl() {
		return System.getProperty("domain.contextUrl", "http://127.0.0.1:8080/ierp/");
	}
}
