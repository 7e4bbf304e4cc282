/*
 * Builds all three endpoint URLs once in the constructor by joining each path constant to one
 * shared base host. Every getter then returns that same stored URL object.
 */
package uk.co.renvovex.verotel.brand;

import java.net.MalformedURLException;
import java.net.URL;

public final class Verotel implements Brand {

    private static final String BASE_URL = "https://secure.verotel.com";
    private static final String FLEXPAY_URL = "/startorder";
    private static final String STATUS_URL = "/salestatus";
    private static final String CANCEL_URL = "/cancel-subscription";
    private final URL flexpayUrl, statusUrl, cancelUrl;

    public Verotel() {
        try {
            flexpayUrl = new URL(BASE_URL + FLEXPAY_URL);
            statusUrl = new URL(BASE_URL + STATUS_URL);
            cancelUrl = new URL(BASE_URL + CANCEL_URL);
        } catch (MalformedURLException e) {
            // Turns the checked exception into an unchecked one, so callers of the constructor
            // need no try block.
            throw new RuntimeException("Invalid URL", e);
        }
    }

    @Override
    public URL getFlexPayUrl() {
        return flexpayUrl;
    }

    @Override
    public URL getStatusUrl() {
        return statusUrl;
    }

    @Override
    public URL getCancelUrl() {
        return cancelUrl;
    }
}
