/*
 * Exposes a shared constant array of four domain name strings.
 */
package unnamed;

/**
 * 域名
 */
public interface DomainConfig {

    String[] domains = new String[]{
            "dsu.example",
            "dsc.example",
            "dsu-test.example",
            "dsc-test.example"
    };
}
