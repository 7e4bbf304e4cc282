/*
 * Supplies endpoint URLs for starting orders, checking sale status and cancelling subscriptions.
 */
package uk.co.renvovex.verotel.brand;

import java.net.URL;

public interface Brand {
    URL getFlexPayUrl();
    URL getStatusUrl();
    URL getCancelUrl();
}
