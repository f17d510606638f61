/* Stand-in of the integration platform's adapter SDK: kind of credentials kept in the credential store. */
package oracle.cloud.connectivity;

public enum SecurityPolicy {
    USERNAME_PASSWORD_TOKEN
}
