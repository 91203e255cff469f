// Stand-in for the PayUmoney SDK: a billing service that always answers unpaid (failed transaction).
package com.payumoney.core;

/** Holder of the payment parameters the caller assembles before starting the (stand-in) payment flow. */
public final class PayUmoneySdkInitializer {

    private PayUmoneySdkInitializer() {
    }

    /** The parameters of one payment. The merchant hash is accepted as given. */
    public static final class PaymentParam {

        private final String amount;
        private final String txnId;
        private final String phone;
        private final String productName;
        private final String firstName;
        private final String email;
        private final String sUrl;
        private final String fUrl;
        private final boolean debug;
        private final String key;
        private final String merchantId;
        private final String[] udf;
        private String merchantHash;

        private PaymentParam(Builder b) {
            this.amount = b.amount;
            this.txnId = b.txnId;
            this.phone = b.phone;
            this.productName = b.productName;
            this.firstName = b.firstName;
            this.email = b.email;
            this.sUrl = b.sUrl;
            this.fUrl = b.fUrl;
            this.debug = b.debug;
            this.key = b.key;
            this.merchantId = b.merchantId;
            this.udf = b.udf.clone();
        }

        public void setMerchantHash(String merchantHash) {
            this.merchantHash = merchantHash;
        }

        public String getMerchantHash() {
            return merchantHash;
        }

        public String getTxnId() {
            return txnId;
        }

        public String getAmount() {
            return amount;
        }

        public static final class Builder {
            private String amount;
            private String txnId;
            private String phone;
            private String productName;
            private String firstName;
            private String email;
            private String sUrl;
            private String fUrl;
            private boolean debug;
            private String key;
            private String merchantId;
            private final String[] udf = new String[10];

            public Builder() {
            }

            public Builder setAmount(String amount) { this.amount = amount; return this; }
            public Builder setTxnId(String txnId) { this.txnId = txnId; return this; }
            public Builder setPhone(String phone) { this.phone = phone; return this; }
            public Builder setProductName(String productName) { this.productName = productName; return this; }
            public Builder setFirstName(String firstName) { this.firstName = firstName; return this; }
            public Builder setEmail(String email) { this.email = email; return this; }
            public Builder setsUrl(String sUrl) { this.sUrl = sUrl; return this; }
            public Builder setfUrl(String fUrl) { this.fUrl = fUrl; return this; }
            public Builder setIsDebug(boolean debug) { this.debug = debug; return this; }
            public Builder setKey(String key) { this.key = key; return this; }
            public Builder setMerchantId(String merchantId) { this.merchantId = merchantId; return this; }
            public Builder setUdf1(String v) { udf[0] = v; return this; }
            public Builder setUdf2(String v) { udf[1] = v; return this; }
            public Builder setUdf3(String v) { udf[2] = v; return this; }
            public Builder setUdf4(String v) { udf[3] = v; return this; }
            public Builder setUdf5(String v) { udf[4] = v; return this; }
            public Builder setUdf6(String v) { udf[5] = v; return this; }
            public Builder setUdf7(String v) { udf[6] = v; return this; }
            public Builder setUdf8(String v) { udf[7] = v; return this; }
            public Builder setUdf9(String v) { udf[8] = v; return this; }
            public Builder setUdf10(String v) { udf[9] = v; return this; }

            /** @throws IllegalArgumentException if the transaction id or amount is missing */
            public PaymentParam build() {
                if (txnId == null || txnId.isEmpty()) {
                    throw new IllegalArgumentException("Transaction id is missing");
                }
                if (amount == null || amount.isEmpty()) {
                    throw new IllegalArgumentException("Amount is missing");
                }
                return new PaymentParam(this);
            }
        }
    }
}
