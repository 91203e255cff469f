// Stand-in for the PayUmoney SDK: a billing service that always answers unpaid (failed transaction).
package com.payumoney.core;

/** Process-wide settings for the stand-in payment screen. */
public final class PayUmoneyConfig {

    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    private String payUmoneyActivityTitle;

    private PayUmoneyConfig() {
    }

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    public void setPayUmoneyActivityTitle(String title) {
        this.payUmoneyActivityTitle = title;
    }

    public String getPayUmoneyActivityTitle() {
        return payUmoneyActivityTitle;
    }
}
