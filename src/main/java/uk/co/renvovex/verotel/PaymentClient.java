package uk.co.renvovex.verotel;

import java.net.URL;
import java.util.Map;

/**
 * Provides methods to communicate with the Verotel payment API.
 */
public interface PaymentClient {

    /**
     * Builds the Verotel purchase URL using the given payment parameters.
     *
     * @param parameters The payment parameters.
     * @return              The URL generated for the purchase page.
     */
    URL getPurchaseUrl(Map<String, String> parameters);

    /**
     * Validates the request signature by comparison to the calculated signature.
     *
     * @param parameters The payment parameters.
     * @return True for signature validation, false for signature doesn't match.
     */
    boolean validateSignature(Map<String, String> parameters);

    /**
     * Generates the signature for the request.
     *
     * @param parameters The payment parameters.
     * @return The signature for the request.
     */
    String generateSignature(Map<String, String> parameters);

}
