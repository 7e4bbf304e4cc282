/*
 * Checks the FlexPay client against the Verotel brand: signed purchase and status URLs, signature
 * generation from an arbitrary map, and signature checks on callback requests built with
 * FlexpayRequestBuilder. URL tests parse the query back into a map with query() and compare it
 * whole, so any extra, missing or renamed parameter fails. Each expected signature is the hash of
 * the text in the comment just above it.
 */
package uk.co.renvovex.verotel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.junit.jupiter.api.Test;

import uk.co.renvovex.verotel.brand.Verotel;

/**
 * Expected signatures are SHA-1 hex of the text the client documents, "KEY:a=1:b=2", worked out
 * once by hand and written here as literals.
 */
class FlexpayPaymentClientTest {

    /**
     * JUnit Jupiter makes a new test instance per method, so each test gets its own client with
     * shop 68849 and key "secret".
     */
    private final FlexpayPaymentClient client = new FlexpayPaymentClient(68849, "secret", new Verotel());

    /**
     * Collectors.toMap throws on a repeated name, so a URL carrying the same parameter twice fails
     * here; parameter order is ignored.
     */
    private static Map<String, String> query(URL url) {
        return URLEncodedUtils.parse(URI.create(url.toString()), StandardCharsets.UTF_8).stream()
                .collect(Collectors.toMap(NameValuePair::getName, NameValuePair::getValue));
    }

    @Test
    void purchaseUrlSignsOnlyKnownNonBlankParametersWithShopTypeAndVersion() {
        final Map<String, String> parameters = new HashMap<>();
        parameters.put("priceAmount", "2.95");
        parameters.put("priceCurrency", "EUR");
        parameters.put("description", "Test item");
        // An unknown key must not reach the URL or the signature.
        parameters.put("foo", "bar");
        // A whitespace-only value counts as blank and is dropped, though referenceID is a known
        // key.
        parameters.put("referenceID", " ");
        // The caller's version is replaced by the client's own 3.4.
        parameters.put("version", "1.0");

        final URL url = client.getPurchaseUrl(parameters);

        // Splitting at the first "?" leaves the endpoint without its query.
        assertEquals("https://secure.verotel.com/startorder", url.toString().split("\\?")[0]);
        // secret:description=Test item:priceAmount=2.95:priceCurrency=EUR:shopID=68849:type=purchase:version=3.4
        final Map<String, String> expected = new HashMap<>();
        expected.put("description", "Test item");
        expected.put("priceAmount", "2.95");
        expected.put("priceCurrency", "EUR");
        expected.put("shopID", "68849");
        expected.put("type", "purchase");
        expected.put("version", "3.4");
        expected.put("signature", "18bd5f1ba8970e64748ee2b461ca3d3c1e22f33b");
        assertEquals(expected, query(url));
    }

    @Test
    void statusUrlIsSignedWithoutTypeOnTheStatusEndpoint() {
        final Map<String, String> parameters = new HashMap<>();
        // Only saleID is given; the client adds shopID and version but no type for a status
        // request.
        parameters.put("saleID", "123");

        final URL url = client.getStatusUrl(parameters);

        assertEquals("https://secure.verotel.com/salestatus", url.toString().split("\\?")[0]);
        // secret:saleID=123:shopID=68849:version=3.4
        final Map<String, String> expected = new HashMap<>();
        expected.put("saleID", "123");
        expected.put("shopID", "68849");
        expected.put("version", "3.4");
        expected.put("signature", "291b622b6776d6e6d56328382083a5acfa2906bc");
        assertEquals(expected, query(url));
    }

    @Test
    void signatureHashesKeyAndNonBlankParametersSortedByKey() {
        // Insertion order b, c, d, a differs from key order, so the expected hash proves the
        // client sorts rather than relying on map order.
        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("b", "2");
        // Both the blank c and the null d are left out, giving "KEY:a=1:b=2".
        parameters.put("c", " ");
        parameters.put("d", null);
        parameters.put("a", "1");

        // KEY:a=1:b=2
        assertEquals("dbe69fc2ff186f8112ca47a1d79d96f4f9abd35a",
                new FlexpayPaymentClient(1, "KEY", new Verotel()).generateSignature(parameters));
    }

    @Test
    void callbackCheckAcceptsOnlyTheMatchingSignature() {
        // The same builder is reused, so each later build keeps the sale, price and reference and
        // only the signature changes.
        final FlexpayRequestBuilder builder = FlexpayRequestBuilder.newInstance()
                .setSaleId("123").setPriceAmount("2.95").setReferenceId("ref-7");

        // No signature: toMap() holds the signature key with a null value.
        assertFalse(client.validateSignature(builder.build().toMap()));
        // A signature of the right length that does not match is rejected.
        assertFalse(client.validateSignature(
                builder.setSignature("0000000000000000000000000000000000000000").build().toMap()));
        // secret:priceAmount=2.95:referenceID=ref-7:saleID=123
        assertTrue(client.validateSignature(
                builder.setSignature("35e6a1aae7f788c9d55788ff8a8e50ef15bd29e0").build().toMap()));
    }

    @Test
    void callbackRequestNamesEveryFieldAsTheServiceDoes() {
        // Every builder field is set, so the passing check shows toMap names each field exactly as
        // the signed text spells it, such as backURL, declineURL and referenceID.
        final FlexpayRequest request = FlexpayRequestBuilder.newInstance()
                .setSaleId("123").setCustom1("c1").setCustom2("c2").setCustom3("c3")
                .setSubscriptionType("recurring").setPeriod("P30D").setName("Gold")
                .setTrialAmount("0.99").setTrialPeriod("P3D").setReferenceId("ref-7")
                .setDescription("Gold plan").setPriceAmount("9.95").setPriceCurrency("EUR")
                .setBackUrl("https://shop.example/back").setDeclineUrl("https://shop.example/decline")
                .setCancelDiscountPercentage("20")
                // secret:backURL=https://shop.example/back:cancelDiscountPercentage=20:custom1=c1:custom2=c2:
                // custom3=c3:declineURL=https://shop.example/decline:description=Gold plan:name=Gold:period=P30D:
                // priceAmount=9.95:priceCurrency=EUR:referenceID=ref-7:saleID=123:subscriptionType=recurring:
                // trialAmount=0.99:trialPeriod=P3D
                .setSignature("e7406a3cc396ea0386f8e62503feedbe69875023")
                .build();

        assertTrue(client.validateSignature(request.toMap()));
    }

    @Test
    void verotelBrandSuppliesItsEndpoints() {
        // These endpoints are what the client's URLs start with in the tests above; the cancel URL
        // is checked here only.
        final Verotel verotel = new Verotel();

        assertEquals("https://secure.verotel.com/startorder", verotel.getFlexPayUrl().toString());
        assertEquals("https://secure.verotel.com/salestatus", verotel.getStatusUrl().toString());
        assertEquals("https://secure.verotel.com/cancel-subscription", verotel.getCancelUrl().toString());
    }
}
