// Stand-in for the platform's URL service: the domain context URL is the "domain.contextUrl" configuration.
package kd.bos.url;

public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080/ierp");
    }
}
