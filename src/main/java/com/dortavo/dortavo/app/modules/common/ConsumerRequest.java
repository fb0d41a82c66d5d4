package com.dortavo.dortavo.app.modules.common;

import b.c.b.a.c_2;

public class ConsumerRequest {

    /**
     * Defaults to "1" unless a caller sets the public field.
     */
    @c_2("consumerID")
    public String consumerId = "1";
}
