/*
 * Holds the fields of a FlexPay request or callback as plain strings and turns them into a
 * parameter map keyed by FlexPay's parameter names. Each field is set through the constructor,
 * often via FlexpayRequestBuilder, or changed later through its setter, and toMap reads the
 * current values through the getters. The map it returns has the shape FlexpayPaymentClient works
 * on: validateSignature removes its "signature" entry and hashes the rest, while getPurchaseUrl
 * adds shop, type and version entries before signing.
 */
package uk.co.renvovex.verotel;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a request object from Verotel.
 */
public final class FlexpayRequest {
    /**
     * These keys must keep their exact spelling and case, such as "saleID" and "backURL" rather
     * than the field names, because the signature string is built from keys sorted in
     * case-sensitive order and generateUrl keeps only keys that match its case-sensitive pattern.
     */
    private static final String SIGNATURE = "signature";
    private static final String SALE_ID = "saleID";
    private static final String CUSTOM_1 = "custom1";
    private static final String CUSTOM_2 = "custom2";
    private static final String CUSTOM_3 = "custom3";
    private static final String SUBSCRIPTION_TYPE = "subscriptionType";
    private static final String PERIOD = "period";
    private static final String NAME = "name";
    private static final String TRIAL_AMOUNT = "trialAmount";
    private static final String TRIAL_PERIOD = "trialPeriod";
    private static final String REFERENCE_ID = "referenceID";
    private static final String DESCRIPTION = "description";
    private static final String PRICE_AMOUNT = "priceAmount";
    private static final String PRICE_CURRENCY = "priceCurrency";
    private static final String BACK_URL = "backURL";
    private static final String DECLINE_URL = "declineURL";
    private static final String CANCEL_DISCOUNT_PERCENTAGE = "cancelDiscountPercentage";
    /**
     * Any field may be null; nothing here checks presence or format, and amounts, periods and
     * percentages stay unparsed strings.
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
     * All seventeen parameters are Strings, so the compiler cannot catch two arguments passed in
     * swapped positions; FlexpayRequestBuilder.build depends on this exact order.
     */
    public FlexpayRequest(String signature, String saleId, String custom1, String custom2, String custom3,
                          String subscriptionType, String period, String name, String trialAmount, String trialPeriod,
                          String referenceId, String description, String priceAmount, String priceCurrency,
                          String backUrl, String declineUrl, String cancelDiscountPercentage) {
        this.signature = signature;
        this.saleId = saleId;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.custom3 = custom3;
        this.subscriptionType = subscriptionType;
        this.period = period;
        this.name = name;
        this.trialAmount = trialAmount;
        this.trialPeriod = trialPeriod;
        this.referenceId = referenceId;
        this.description = description;
        this.priceAmount = priceAmount;
        this.priceCurrency = priceCurrency;
        this.backUrl = backUrl;
        this.declineUrl = declineUrl;
        this.cancelDiscountPercentage = cancelDiscountPercentage;
    }

    /**
     * Builds a new HashMap on every call, so a caller that changes the map leaves this object
     * unchanged. validateSignature removes the signature from it, and generateUrl adds entries to
     * it. Unset fields become null values rather than absent keys. FlexpayPaymentClient drops them
     * when hashing because its blank-value filter skips null and whitespace-only entries, so a
     * null custom2 and an empty custom2 give the same signature.
     */
    public Map<String, String> toMap() {
        final Map<String, String> map = new HashMap<>();

        // The signature goes into the map too. validateSignature needs it there to compare
        // against, while generateUrl discards it, because "signature" is not among its allowed
        // keys, and then computes a fresh one.
        map.put(SIGNATURE, getSignature());
        map.put(SALE_ID, getSaleId());
        map.put(CUSTOM_1, getCustom1());
        map.put(CUSTOM_2, getCustom2());
        map.put(CUSTOM_3, getCustom3());
        map.put(SUBSCRIPTION_TYPE, getSubscriptionType());
        map.put(PERIOD, getPeriod());
        map.put(NAME, getName());
        map.put(TRIAL_AMOUNT, getTrialAmount());
        map.put(TRIAL_PERIOD, getTrialPeriod());
        map.put(REFERENCE_ID, getReferenceId());
        map.put(DESCRIPTION, getDescription());
        map.put(PRICE_AMOUNT, getPriceAmount());
        map.put(PRICE_CURRENCY, getPriceCurrency());
        map.put(BACK_URL, getBackUrl());
        map.put(DECLINE_URL, getDeclineUrl());
        map.put(CANCEL_DISCOUNT_PERCENTAGE, getCancelDiscountPercentage());

        return map;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The setters let an object be adjusted after building, for example clearing the signature,
     * and the next toMap call reflects the change.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrialAmount() {
        return trialAmount;
    }

    public void setTrialAmount(String trialAmount) {
        this.trialAmount = trialAmount;
    }

    public String getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(String trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getDeclineUrl() {
        return declineUrl;
    }

    public void setDeclineUrl(String declineUrl) {
        this.declineUrl = declineUrl;
    }

    public String getCancelDiscountPercentage() {
        return cancelDiscountPercentage;
    }

    public void setCancelDiscountPercentage(String cancelDiscountPercentage) {
        this.cancelDiscountPercentage = cancelDiscountPercentage;
    }
}
