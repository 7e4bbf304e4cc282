/*
 * Collects the same seventeen FlexPay fields as FlexpayRequest one setter at a time and then
 * creates the request object in a single call. Each setter stores its value and returns the
 * builder so calls chain, and build copies the current values into a new FlexpayRequest.
 */
package uk.co.renvovex.verotel;

public final class FlexpayRequestBuilder {
    /**
     * Every field starts as null, so a setter that is never called leaves that parameter null in
     * the built request and in its toMap output.
     */
    private String signature;
    private String saleId;
    private String custom1;
    private String custom2;
    private String custom3;
    private String subscriptionType;
    private String period;
    private String name;
    private String trialAmount;
    private String trialPeriod;
    private String referenceId;
    private String description;
    private String priceAmount;
    private String priceCurrency;
    private String backUrl;
    private String declineUrl;
    private String cancelDiscountPercentage;

    /**
     * Works the same as the implicit constructor; each call yields an empty builder that shares no
     * state with others.
     */
    public static FlexpayRequestBuilder newInstance() {
        return new FlexpayRequestBuilder();
    }

    public FlexpayRequestBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public FlexpayRequestBuilder setSaleId(String saleId) {
        this.saleId = saleId;
        return this;
    }

    public FlexpayRequestBuilder setCustom1(String custom1) {
        this.custom1 = custom1;
        return this;
    }

    public FlexpayRequestBuilder setCustom2(String custom2) {
        this.custom2 = custom2;
        return this;
    }

    public FlexpayRequestBuilder setCustom3(String custom3) {
        this.custom3 = custom3;
        return this;
    }

    public FlexpayRequestBuilder setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
        return this;
    }

    public FlexpayRequestBuilder setPeriod(String period) {
        this.period = period;
        return this;
    }

    public FlexpayRequestBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public FlexpayRequestBuilder setTrialAmount(String trialAmount) {
        this.trialAmount = trialAmount;
        return this;
    }

    public FlexpayRequestBuilder setTrialPeriod(String trialPeriod) {
        this.trialPeriod = trialPeriod;
        return this;
    }

    public FlexpayRequestBuilder setReferenceId(String referenceId) {
        this.referenceId = referenceId;
        return this;
    }

    public FlexpayRequestBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public FlexpayRequestBuilder setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
        return this;
    }

    public FlexpayRequestBuilder setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
        return this;
    }

    public FlexpayRequestBuilder setBackUrl(String backUrl) {
        this.backUrl = backUrl;
        return this;
    }

    public FlexpayRequestBuilder setDeclineUrl(String declineUrl) {
        this.declineUrl = declineUrl;
        return this;
    }

    public FlexpayRequestBuilder setCancelDiscountPercentage(String cancelDiscountPercentage) {
        this.cancelDiscountPercentage = cancelDiscountPercentage;
        return this;
    }

    /**
     * Passes the fields positionally in the order FlexpayRequest's constructor declares them.
     * Since every argument is a String, reordering either list still compiles but moves values
     * between fields. The builder keeps its values afterwards, so calling build again after
     * changing one setter gives a second, independent request.
     */
    public FlexpayRequest build() {
        return new FlexpayRequest(signature, saleId, custom1, custom2, custom3, subscriptionType, period, name,
                trialAmount, trialPeriod, referenceId, description, priceAmount, priceCurrency, backUrl, declineUrl,
                cancelDiscountPercentage);
    }
}
