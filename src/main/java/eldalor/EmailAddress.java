package eldalor;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * One email address. Lists of them are map keys, so equal addresses are equal (InternetAddress
 * compares the address ignoring case).
 */
public class EmailAddress extends InternetAddress {
    /**
     * Throws AddressException when indirizzo cannot be parsed as an address.
     */
    public EmailAddress(String indirizzo) throws AddressException {
        super(indirizzo);
    }
}
