package uk.co.renvovex.verotel;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.renvovex.verotel.brand.Brand;

/**
 * Provides methods to communicate with the Verotel FlexPay API.
 */
public final class FlexpayPaymentClient implements PaymentClient {

    /**
     * The logger is per instance rather than static; every client writes to the same category, so
     * this changes nothing in output.
     */
    private final Logger log = LoggerFactory.getLogger(FlexpayPaymentClient.class);
    private final Brand brand;
    private final Integer shopId;
    private final String signatureKey;
    private static final String PROTOCOL_VERSION = "3.4";
    private static final String SHOP_ID = "shopID";
    private static final String TYPE = "type";
    private static final String VERSION = "version";
    private static final String SIGNATURE = "signature";
    private static final String PARAMETER_DELIMITER = ":";
    private static final String PREPEND_SIGNATURE_KEY = "%s:%s";
    private static final String PARAMETER_ASSIGNER = "=";

    private static final String REQUEST_SIGNATURE_NOT_MATCHED = "Request signature {} did not match " +
            "calculated signature {} using parameter string {}";
    private static final String COULD_NOT_FIND_SIGNATURE = "Could not find signature for {}";
    private static final String ERROR_CREATING_URL_MESSAGE = "Error creating URL";

    /**
     * Only keys matching this whole pattern survive signing, so a new request field must be added
     * here or it is silently dropped from the URL. Anchors make "custom4" or "shopIDx" fail.
     */
    private static final Pattern VALID_FIELDS_PATTERN = Pattern.compile("^("
            + "version|shopID|price(Amount|Currency)|paymentMethod|description|referenceID|saleID|"
            + "custom[123]|subscriptionType|period|name|trialAmount|trialPeriod|cancelDiscountPercentage|"
            + "type|backURL|declineURL|precedingSaleID|upgradeOption)$");

    /**
     * Creates an instance of the FlexpayPaymentClient class.
     *
     * @param shopId       The shop ID.
     * @param signatureKey The signature key used to sign requests.
     * @param brand        The branding object associated with the request.
     */
    public FlexpayPaymentClient(Integer shopId, String signatureKey, Brand brand) {
        // All three are required up front so later calls can use them without checks.
        Objects.requireNonNull(brand);
        Objects.requireNonNull(shopId);
        Objects.requireNonNull(signatureKey);

        this.shopId = shopId;
        this.signatureKey = signatureKey;
        this.brand = brand;
    }

    /**
     * Generates a URL to be used in purchase payment requests. Takes in the URL parameters and signs them and
     * reformats them into a URL using the brand's FlexPay URL.
     *
     * @param parameters The parameters to parse into the URL.
     * @return The URL to be used in the purchase request.
     */
    @Override
    public URL getPurchaseUrl(Map<String, String> parameters) {
        return generateUrl(brand.getFlexPayUrl(), PaymentType.PURCHASE, parameters);
    }

    /**
     * @see PaymentClient interface
     */
    @Override
    public String generateSignature(Map<String, String> parameters) {
        return calculateSignature(parameters);
    }

    /**
     * Generates a URL to be used in status requests. Takes in the URL parameters and signs them and reformats them
     * into a URL using the brand's status URL.
     *
     * @param parameters The parameters to parse into the URL.
     * @return The URL to be used in the status request.
     */
    public URL getStatusUrl(Map<String, String> parameters) {
        return generateUrl(brand.getStatusUrl(), null, parameters);
    }

    /**
     * Generates a URL using the given parameters.
     *
     * @param url         The base URL that the parameters will be appended onto.
     * @param paymentType The type of payment that the URL is for.
     *                    Options are either purchase (PaymentType.PURCHASE) or status (null).
     * @param parameters  The parameters to be used along with the request.
     * @return The URL generated using the given parameters.
     */
    private URL generateUrl(URL url, PaymentType paymentType, Map<String, String> parameters) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(parameters);

        // This writes into the caller's map, so the caller sees shopID, type and version added
        // afterwards. An immutable map makes this throw.
        parameters.put(SHOP_ID, shopId.toString());
        // Status requests carry no payment type
        if (paymentType != null) {
            parameters.put(TYPE, paymentType.getName());
        }
        // Version is set last, overwriting any version the caller supplied, so every URL is signed
        // as protocol 3.4.
        parameters.put(VERSION, PROTOCOL_VERSION);
        try {
            // Parameters are signed before being placed in the builder, so the signature covers
            // exactly the filtered set that ends up in the query.
            final URIBuilder uriBuilder = new URIBuilder(url.toString())
                    .setParameters(signParameters(parameters).entrySet().stream()
                            .map(parameter ->
                                    new BasicNameValuePair(parameter.getKey(), parameter.getValue()))
                            .collect(Collectors.toList()));
            return new URL(uriBuilder.toString());
        } catch (URISyntaxException | MalformedURLException e) {
            log.error(ERROR_CREATING_URL_MESSAGE, e);
            // Callers get null rather than an exception when the base URL cannot be rebuilt; check
            // the result.
            return null;
        }
    }

    /**
     * If the given signature matches the calculated signature of the request parameters, the signature is deemed
     * valid and the method returns true, otherwise false.
     *
     * @param parameters The parameters returned from a Verotel callback.
     * @return A boolean indicating whether or not the signature is valid.
     */
    @Override
    public boolean validateSignature(Map<String, String> parameters) {
        if (parameters.get(SIGNATURE) == null) {
            log.error(COULD_NOT_FIND_SIGNATURE, parameters);
            return false;
        }
        // The signature is removed from the caller's map before hashing, because it must not sign
        // itself. The map is left without it afterwards.
        final String signature = parameters.remove(SIGNATURE);
        final String requestSignature = calculateSignature(parameters);
        // Comparison is case sensitive; sha1Hex yields lowercase hex, so an uppercase signature
        // from the sender never matches.
        if (signature.equals(requestSignature)) {
            return true;
        }
        // Logging the parameter string helps trace a mismatch; it does not include the signature
        // key.
        log.warn(REQUEST_SIGNATURE_NOT_MATCHED, signature, requestSignature, generateParameterString(parameters));
        return false;

    }

    /**
     * Adds a signature parameter to a map of parameters passed in by keeping only the valid parameters
     * (parameters with a known key and a non-empty value).
     *
     * @param unfilteredParameters The parameters to be signed which may or may not be valid (have data).
     * @return The newly created map of valid parameters, including the new signature.
     */
    private Map<String, String> signParameters(Map<String, String> unfilteredParameters) {
        // Unknown keys and null or blank values are dropped before hashing. Unlike validation,
        // which filters only blanks, this also drops keys outside the pattern.
        final Map<String, String> parameters = unfilteredParameters.entrySet().stream()
                .filter(isValidParameter())
                .filter(hasNonBlankValue())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        // Signing runs on the filtered map, so the added signature entry is never part of its own
        // hash.
        parameters.put(SIGNATURE, calculateSignature(parameters));
        return parameters;
    }

    /**
     * Calculates the signature associated with the parameters using SHA-1 hashing.
     * The signature is calculated using the signature key and parameters sorted by natural order.
     *
     * @param parameters The parameters used to calculate the signature.
     * @return The SHA-1 hashed signature.
     */
    private String calculateSignature(Map<String, String> parameters) {
        // The key is joined to the parameters with a colon. With key K and parameters {b=2, a=1}
        // the hashed text is "K:a=1:b=2".
        return DigestUtils.sha1Hex(String.format(PREPEND_SIGNATURE_KEY, signatureKey,
                generateParameterString(parameters)));
    }

    /**
     * Generates a parameter string out of the given parameters.
     * The parameters in the string are sorted by key, and any parameter
     * without data is not included in the string.
     *
     * @param parameters The parameters to be added to the parameter string.
     * @return The parameter string generated from the parameters.
     */
    private static String generateParameterString(Map<String, String> parameters) {
        // Blank values are skipped here too, so a blank field and an absent field yield the same
        // signature.
        return parameters.entrySet().stream()
                .filter(hasNonBlankValue())
                .sorted(Map.Entry.comparingByKey())
                .map(parameter -> parameter.getKey() + PARAMETER_ASSIGNER + parameter.getValue())
                .collect(Collectors.joining(PARAMETER_DELIMITER));
    }

    /**
     * Predicate to test if a parameter key matches the regular expression of valid parameters.
     *
     * @return A predicate testing that a parameter is valid.
     */
    private static Predicate<Map.Entry<String, String>> isValidParameter() {
        return parameter -> VALID_FIELDS_PATTERN.matcher(parameter.getKey()).matches();
    }

    /**
     * Predicate to test if a parameter has data associated with it.
     *
     * @return A predicate testing that a parameter has data.
     */
    private static Predicate<Map.Entry<String, String>> hasNonBlankValue() {
        return parameter -> parameter.getValue() != null && !parameter.getValue().trim().isEmpty();
    }

}
