package uk.co.renvovex.verotel;

/**
 * The payment types a FlexPay URL can carry in its type parameter.
 */
public enum PaymentType {
    /**
     * The only type defined; its lower-case string, not the constant name, is sent.
     */
    PURCHASE("purchase");

    private final String name;

    PaymentType(String name) {
        this.name = name;
    }

    /**
     * @return The value the payment service takes in the type parameter.
     */
    public String getName() {
        return name;
    }
}
