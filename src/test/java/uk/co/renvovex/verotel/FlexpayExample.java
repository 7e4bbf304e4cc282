package uk.co.renvovex.verotel;

import java.util.HashMap;
import java.util.Map;

import uk.co.renvovex.verotel.brand.Verotel;

/**
 * The README's example: a caller's use of the client. Arguments: shop ID, signature key, then
 * key=value pairs. Each call gets its own copy of the pairs, since the client writes into the map.
 */
public final class FlexpayExample {

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: <shopID> <signatureKey> [key=value ...]");
            System.exit(2);
        }
        // Integer.valueOf throws NumberFormatException when the shop ID is not a whole number.
        final FlexpayPaymentClient client = new FlexpayPaymentClient(Integer.valueOf(args[0]), args[1], new Verotel());
        final Map<String, String> pairs = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            // The limit of 2 keeps any later '=' in the value, and a pair without '=' gets an
            // empty value.
            final String[] pair = args[i].split("=", 2);
            pairs.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        System.out.println("Purchase URL: " + client.getPurchaseUrl(new HashMap<>(pairs)));
        System.out.println("Status URL:   " + client.getStatusUrl(new HashMap<>(pairs)));
        System.out.println("Signature:    " + client.generateSignature(new HashMap<>(pairs)));
        System.out.println("Signature accepted: " + client.validateSignature(new HashMap<>(pairs)));
    }
}
